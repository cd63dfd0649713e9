package com.bratevia.rasters;

/**
 * Turns noise into horizontal bands using the sin curve.
 */
public class HorizontalWavesNoiseMod implements INoiseMod {

	private int width;
	
	private int height;
	
	private double xPeriod;
	
	private double yPeriod;
	
	private double turbPower;
	
	/**
	 * Make detail 'wave' horizontally.
	 * 
	 * @param mx Width to squash horizontal detail to.
	 * @param my Height to squash vertical detail to.
	 * @param detail Number of wave periods along the y axis.
	 * @param rough Amount of turbulence the noise adds.
	 */
	public HorizontalWavesNoiseMod(int mx, int my, double detail, double rough) {
		this.width = mx;
		this.height = my;
		this.yPeriod = detail;
		// With xPeriod 0 the bands depend only on y and the noise, so they stay horizontal.
		this.xPeriod = 0;
		this.turbPower = rough;
	}

	@Override
	public double mod(double x, double y, double n, EquirectangularProjection proj) {
		// turbPower shifts the phase by the noise, bending the bands; detail sets how many
		// half-periods span the height.
		double xyValue = x * xPeriod / this.width + y * yPeriod / this.height + turbPower * n;
		
		// convert to 0-1 range
		double m = (1 + Math.sin(xyValue * Math.PI)) / 2;
		
		return m;
	}

}
