/*
 * Maps a noise value at a projection location to a changed value.
 */
package com.bratevia.rasters;

public interface INoiseMod {

	public double mod(double x, double y, double n, EquirectangularProjection proj);
}
