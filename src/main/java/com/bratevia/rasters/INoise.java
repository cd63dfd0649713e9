package com.bratevia.rasters;

/**
 * INoise implementation generate noise value for equirectangular location.
 */
public interface INoise {
	
	/**
	 * Return noise for specific equirectangular projection location.
	 * 
	 * @param x
	 * @param y
	 * @param proj
	 * @param detail
	 * @param noiseMod Provide an optional INoiseMod that acts as a function to modify the noise value.
	 * @return Return noise value as number between 0-1.
	 */
	public double getNoise(double x, double y, EquirectangularProjection proj, double detail, INoiseMod noiseMod);
}
