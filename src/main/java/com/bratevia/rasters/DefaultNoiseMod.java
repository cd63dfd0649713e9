package com.bratevia.rasters;

/**
 * Default noise modifier ensures chaining of mod calls.
 * 
 */
public class DefaultNoiseMod implements INoiseMod {

	@Override
	public double mod(double x, double y, double n, EquirectangularProjection proj) {
		// Identity mod, returning the noise unchanged.
		return n;
	}

}
