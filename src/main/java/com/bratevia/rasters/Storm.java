/*
 * Advects a grayscale raster along a velocity field built from noise plus latitude bands, giving a
 * swirled copy of the source. The constructor builds the field once and starts every pixel's
 * tracked position at its own coordinates. Each iterate call moves every tracked position by the
 * velocity at its rounded current location and stamps that pixel's source gray value there in the
 * output raster. Positions build up across calls, and getOutput stamps the final positions again
 * before returning the same output raster.
 */
package com.bratevia.rasters;

import java.util.Random;

public class Storm 
{
	private GrayscalePlanetaryRaster source;
	private GrayscalePlanetaryRaster output;
	private INoise noise;
	private INoiseMod noiseMod;
	private double noiseDetail;
	private EquirectangularProjection projection;
	private double stormSpeed;
	private double[] velocityFieldX;
	private double[] velocityFieldY;
	private double bandSpeed;
	private double numberOfBands;
	private double[] newX;
	private double[] newY;
	
	
	public Storm(Random random, GrayscalePlanetaryRaster raster, INoise noise, INoiseMod noiseMod, 
			EquirectangularProjection projection, double stormSpeed, double numberOfBands, double bandSpeed, double noiseScale)
	{
		source = raster;
		output = new GrayscalePlanetaryRaster(raster.getWidth(), raster.getHeight());
		this.numberOfBands = numberOfBands;
		// Speeds scale with raster width per 1000 pixels, so a 2000-wide raster with stormSpeed 3
		// gives 6; band speed is also divided by ten.
		this.stormSpeed = (raster.getWidth() / 1000.0) * stormSpeed;
		this.bandSpeed = (raster.getWidth() / 1000.0) * (bandSpeed / 10);
		this.noise = noise;
		this.noiseMod = noiseMod;
		noiseDetail = noiseScale;
		this.projection = projection;
		
		velocityFieldX = new double[raster.getWidth() * raster.getHeight()];
		velocityFieldY = new double[raster.getWidth() * raster.getHeight()];
		newX = new double[raster.getWidth() * raster.getHeight()];
		newY = new double[raster.getWidth() * raster.getHeight()];
		
		for (int x = 0; x < raster.getWidth(); x++)
		{
			for (int y = 0; y < raster.getHeight(); y++)
			{
				int i = getPixelIndex(x, y);
				newX[i] = x;
				newY[i] = y;
			}
		}
		
		updateVelocityField();
	}
	
	private void updateVelocityField()
	{
		int index = 0;
		int width = source.getWidth();
		int height = source.getHeight();
		double modBase = (2.0 * (this.projection.getWidth() / 1000.0));
		
		for (int y = 0; y < height; y++)
		{		
			// Band flow changes with latitude; with numberOfBands 2, row 0 gets cos(0) =
			// +bandSpeed and the middle row gets cos(pi) = -bandSpeed.
			double band = bandSpeed * Math.cos(((double)y / height) * numberOfBands * Math.PI);

			for (int x = 0; x < width; x++)
			{
				index = (y * width) + x;
				
				int fx1 = (int)(x - modBase);
				int fy1 = (int)(y - modBase);
				int fx2 = (int)(x + modBase);
				int fy2 = (int)(y + modBase);
				
				double n1y = noise.getNoise(fx1, fy1, projection, noiseDetail, noiseMod);
				double n2y = noise.getNoise(fx2, fy1, projection, noiseDetail, noiseMod);
				// Noise differences across the sample square give a swirling flow: y velocity
				// comes from the change along x, and x velocity from the change along y, with
				// opposite signs.
				double ny = -stormSpeed * (n2y - n1y);
				// Shares the corner (fx1, fy1) with the y difference, so that sample is reused.
				double n1x = n1y;
				double n2x = noise.getNoise(fx1, fy2, projection, noiseDetail, noiseMod);
				double nx = stormSpeed * (n2x - n1x);

 				velocityFieldX[index] = nx;
				velocityFieldY[index] = ny;
				
 				velocityFieldX[index] += band;
			}
		}
		
		
	}
	
	public void iterate(int step)
	{
		for (int x = 0; x < source.getWidth(); x++)
		{			
			for (int y = 0; y < source.getHeight(); y++)
			{				
				int index = getPixelIndex(x, y);
				// Velocity is read where the pixel has drifted to, not where it started, so each
				// step follows the field along its path.
				int newIndex = getPixelIndex((int)(0.5 + newX[index]), (int)(0.5 + newY[index]));
				
				newX[index] += velocityFieldX[newIndex];
				newY[index] += velocityFieldY[newIndex];
				
				output.setGray((int)(0.5 + newX[index]), (int)(0.5 + newY[index]), source.getGray(x, y));
			}
			
		}
		
		output.dim(0.999);
	}
	
	/**
	 * Get resulting storm image
	 * @return the output raster
	 */
	public GrayscalePlanetaryRaster getOutput()
	{
		for (int x = 0; x < source.getWidth(); x++)
		{
			for (int y = 0; y < source.getHeight(); y++)
			{
				int index = getPixelIndex(x, y);
				output.setGray((int)Math.round(newX[index]), (int)Math.round(newY[index]), source.getGray(x, y));
			}
		}
		return output;
	}
	
	private int getPixelIndex(int x, int y)
	{
		y = Math.min(source.getHeight() - 1, Math.max(0, y));
		
		// Loops, not a single adjustment, so positions that drift more than a full width still
		// wrap; x = -105 on width 100 gives 95.
		while (x < 0)
		{
			x += source.getWidth();
		}
		while (x > source.getWidth() - 1)
		{
			x -= source.getWidth();
		}
		
		return (y * source.getWidth()) + x;
	}
	
	
}
