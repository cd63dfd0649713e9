package com.bratevia.rasters;

/**
 * Average this noise with another noise at a specific detail level.
 */
public class AverageNoiseMod implements INoiseMod {

	private INoise otherNoise;
	private double detail;
	
	/**
	 * Specify the other noise to average with and the detail to use.
	 * 
	 * @param otherNoise
	 * @param detail
	 */
	public AverageNoiseMod(INoise otherNoise, double detail) {
		this.otherNoise = otherNoise;
		this.detail = detail;
	}
	
	/**
	 * Blend this noise with another noise generator.
	 */
	@Override
	public double mod(double x, double y, double n, EquirectangularProjection proj) {
		// The other noise is sampled with no mod of its own, so mods do not chain into it.
		double n2 = this.otherNoise.getNoise(x, y, proj, this.detail, null);
		
		// Plain mean, so two inputs in 0-1 give a result in 0-1.
		return (n2 + n) / 2;
	}

}
