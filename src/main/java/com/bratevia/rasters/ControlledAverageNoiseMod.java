package com.bratevia.rasters;

/**
 * Takes two noise generator and a control generator and combines them (or
 * inverts them) based on their 'control' factor.
 * 
 * noise = (control^2 * noiseB) + (1 - control)^2 * noiseC)
 * 
 */
public class ControlledAverageNoiseMod implements INoiseMod {
	
	private double controlDetail;
	
	private double maxWithDetail;
	
	private OpenSimplexNoise controlNoise;
	
	private OpenSimplexNoise maxWithNoise;

	/**
	 * Specify the extra noise to combine with specific detail level.
	 * 
	 * @param mx
	 *            Unused.
	 * @param my
	 *            Unused.
	 * @param controlDetail
	 *            Detail of control noise drives the 'mix' control rate.
	 * @param maxWithDetail
	 *            Detail of maxWith noise to pull value from when control is
	 *            low.
	 * @param controlSeed
	 *            Seed for control generator.
	 * @param maxWithSeed
	 *            Seead for maxWith generator.
	 */
	public ControlledAverageNoiseMod(int mx, int my, double controlDetail, double maxWithDetail, int controlSeed, int maxWithSeed) {
		this.controlDetail = controlDetail;
		this.maxWithDetail = maxWithDetail;
		this.controlNoise = new OpenSimplexNoise(controlSeed);
		this.maxWithNoise = new OpenSimplexNoise(maxWithSeed);
	}

	/**
	 * Modify noise with generator.
	 */
	@Override
	public double mod(double x, double y, double n, EquirectangularProjection proj) {
		// Squared weights do not sum to 1: at c = 0.5 the result is 0.25n + 0.25m, so the middle
		// of the control range is darker.
		double c = controlNoise.getNoise(x, y, proj, controlDetail, null);
		
		double m = maxWithNoise.getNoise(x, y, proj, maxWithDetail, null);
		
		// When c is 1 the input noise passes through; when c is 0 the maxWith noise replaces it.
		double f = c * c * n + ((1 - c) * (1 - c) * m);
		
		return f;
	}

}
