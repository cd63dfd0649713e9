package com.bratevia.rasters;

/**
 * This builds an array of points along a sphere representing how pixels would map to an equirectangular projection. 
 */
public class EquirectangularProjection {

	private int width;

	private int height;

	private double[][] points;

	public EquirectangularProjection(int width, int height) {
		super();
		this.width = width;
		this.height = height;
		this.points = new double[width * height][];

		// calculate x,y,z points for every pixel along an equirectangular
		// projection
		for (int x = 0; x < width; x++) {
			// Longitude runs 0-360 degrees across the width; x = width would wrap back to 0.
			double longitude = Math.toRadians((x / (double) width) * 360);

			for (int y = 0; y < height; y++) {
				// (y - (height / 2.0)) offsets from middle to get latitude

				int index = y * width + x;
				// Latitude goes from +90 at the top row toward -90 at the bottom; for height 100,
				// y = 0 gives 90 and y = 50 gives 0.
				double latitude = Math.toRadians(-(y - (height / 2.0)) / height * 180);

				// Points lie on a sphere of radius 100 with y as the polar axis.
				double xx = 100 * Math.cos(latitude) * Math.cos(longitude);
				double zz = 100 * Math.cos(latitude) * Math.sin(longitude);
				double yy = 100 * Math.sin(latitude);

				this.points[index] = new double[] { xx, yy, zz };
			}
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Return x,y,z point along sphere that corresponds to pixel values x,y. Non
	 * integer values for x,y are truncated to the pixel.
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public double[] getXYZ(double x, double y) {
		// make sure y value is inside map
		y = Math.min(this.height - 1, Math.max(0, y));

		// make sure x value is inside map
		if (x < 0) {
			// Only a single wrap is applied, so x must stay within one width of the map.
			x += this.width;
		}

		if (x >= this.width) {
			x -= this.width;
		}

		int xx = (int) x;
		int yy = (int) y;

		return this.points[(yy * this.width) + xx];
	}

}
