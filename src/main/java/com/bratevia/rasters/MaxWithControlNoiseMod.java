package com.bratevia.rasters;

/**
 * Takes two noise generator and a control generator and combines them (or
 * inverts them) based on their 'control' factor.
 *
 */
public class MaxWithControlNoiseMod implements INoiseMod {
	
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
	 *            Detail of maxWith noise to combine with.
	 * @param controlSeed
	 *            Seed for control generator.
	 * @param maxWithSeed
	 *            Seead for maxWith generator.
	 */
	public MaxWithControlNoiseMod(int mx, int my, double controlDetail, double maxWithDetail, int controlSeed, int maxWithSeed) {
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
		double c = controlNoise.getNoise(x, y, proj, controlDetail, null);
		// Stretches the upper control values: 1 stays 1, and below 1 the original c is kept since
		// it is larger.
		c = Math.max(c, c * 1.25 - 0.25);
		double m = maxWithNoise.getNoise(x, y, proj, maxWithDetail, null);

		// The input noise is weighted three to one against the maxWith noise, then scaled by
		// control; with c, n and m all 1 the result is 1.
		double f = (c * (n * 3.0 + m)) / 4.0;
		
		return f;
	}

}
