package com.bratevia.rasters;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

/**
 * This class stores a rasterized terrain map.
 */
public class GrayscalePlanetaryRaster {

	private int width;

	private int height;

	/**
	 * Gray values 0-255 are stored offset by -128 to fit in signed bytes; reads add 128 back.
	 */
	private byte[] pixels;

	public GrayscalePlanetaryRaster(int width, int height) {
		super();
		this.width = width;
		this.height = height;
		pixels = new byte[width * height];

		for (int i = 0; i < pixels.length; i++) {
			// Fills every pixel with gray 0.
			pixels[i] = (byte) (0 - 128);
		}
	}

	/**
	 * Create noise raster of supplied equirectangular projection.
	 * 
	 * @param proj
	 */
	public GrayscalePlanetaryRaster(EquirectangularProjection proj, INoise noise, INoiseMod noiseMod, double detail) {
		super();
		this.width = proj.getWidth();
		this.height = proj.getHeight();
		pixels = new byte[width * height];

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				double n = noise.getNoise(x, y, proj, detail, noiseMod);

				// build pixel
				this.setGray(x, y, (int) (255 * n));
			}
		}
	}

	public GrayscalePlanetaryRaster(BufferedImage image) {
		super();
		this.width = image.getWidth();
		this.height = image.getHeight();
		pixels = new byte[width * height];

		// initialize
		for (int x = 0; x < this.width; x++) {
			for (int y = 0; y < this.height; y++) {
				// convert color to gray value
				this.setGray(x, y, new Color(image.getRGB(x, y)).getRed());
			}
		}
	}

	/**
	 * Get pixel index associated with equirectangular location.
	 * 
	 * @param x
	 * @param y
	 * @return Return index into the pixel array.
	 */
	private int getPixelIndex(int x, int y) {
		// make sure y value is inside map
		y = Math.min(this.height - 1, Math.max(0, y));

		// make sure x value is inside map
		if (x < 0) {
			// One wrap only here, unlike setGray which loops, so callers must stay within one
			// width.
			x += this.width;
		}

		if (x > this.width - 1) {
			x -= this.width;
		}

		return (y * this.width) + x;
	}

	/**
	 * Set pixel associated with specified equirectangular location.
	 * 
	 * @param x
	 * @param y
	 * @param c
	 *            Color to set, expecting gray scale value (0-255).
	 */
	public void setGray(int x, int y, int c) {
		// make sure y value is inside map
		y = Math.min(this.height - 1, Math.max(0, y));

		// make sure x value is inside map
		while (x < 0) {
			x += this.width;
		}

		while (x > this.width - 1) {
			x -= this.width;
		}

		// store pixel
		pixels[getPixelIndex(x, y)] = (byte) (c - 128);
	}

	/**
	 * Get pixel associated with specified equirectangular location.
	 * 
	 * @param x
	 * @param y
	 * @return Return gray scale value (0-255).
	 */
	public int getGray(int x, int y) {
		return (this.pixels[getPixelIndex(x, y)] + 128);
	}

	/**
	 * Set pixel at specific index.
	 * 
	 * @param index
	 * @param c
	 *            Color to set, expecting gray scale value (0-255).
	 */
	public void setGray(int index, int c) {
		// store pixel
		pixels[index] = (byte) (c - 128);
	}

	/**
	 * Get pixel value at index.
	 * 
	 * @param index
	 * @return Return gray scale value (0-255).
	 */
	public int getGray(int index) {
		return (this.pixels[index] + 128);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Return latitude of equirectangular point.
	 * 
	 * @param y
	 * @return
	 */
	public double getLatitude(int y) {
		// Latitude is 90 at y = 0 and reaches -90 only at y = height.
		double lat = 90 - (y / (double) this.height) * 180;

		return lat;
	}

	/**
	 * Return longitude of equirectangular point.
	 * 
	 * @param x
	 *            Pixel x value.
	 * @return Longitude in degrees.
	 */
	public double getLongitude(int x) {
		double lon = (x / (double) this.width) * 360;

		return lon;
	}

	public BufferedImage createBufferedImage() {
		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int n = this.getGray(x, y);
				int color = n;
				// Repeats the gray value into red, green and blue, so n = 200 gives 0xC8C8C8.
				color = (color << 8) + n;
				color = (color << 8) + n;

				// store results in bitmap
				image.setRGB(x, y, color);
			}
		}

		return image;
	}

	public BufferedImage createBufferedImage(BufferedImage colours) {
		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);

		// find maximum warmness
		double max = 0.0;
		for (int i = 0; i < this.pixels.length; i++) {
			// Normalises by the brightest pixel so it maps to the top of the colour table; an
			// all-zero raster gives max 0 and n / max is NaN.
			max = Math.max(max, this.pixels[i] + 128);
		}

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int n = this.getGray(x, y);

				// lookup color
				// translate latitude to x location
				double xx = 0;

				// A square colour table is read as mirrored from its centre, so the equator maps
				// to column 0 and both poles to the right edge.
				if (colours.getWidth() == colours.getHeight()) {
					xx = ((colours.getWidth() / 2.0) - ((y / (double) getHeight()) * colours.getWidth()));
					xx = Math.abs(2 * xx);
				} else {
					xx = (y / (double) this.height) * colours.getWidth();
				}

				// translate noise value to y location
				double yy = ((1 - (n / max)) * colours.getHeight());

				// constrain to size of colors image
				xx = Math.max(0, Math.min(colours.getWidth() - 1, xx));
				yy = Math.max(0, Math.min(colours.getHeight() - 1, yy));

				image.setRGB(x, y, colours.getRGB((int) xx, (int) yy));
			}
		}

		return image;
	}

	/**
	 * Create copy of raster.
	 * 
	 * @return
	 */
	public GrayscalePlanetaryRaster copy() {
		GrayscalePlanetaryRaster raster = new GrayscalePlanetaryRaster(
				this.width, this.height);

		// copy pixels
		for (int i = 0; i < this.pixels.length; i++) {
			raster.pixels[i] = this.pixels[i];
		}

		// return
		return raster;
	}

	/**
	 * Dim each pixel to reduce brightness by specified factor.
	 * 
	 * @param f
	 */
	public void dim(double f) {
		// loop over all pixels
		for (int i = 0; i < this.pixels.length; i++) {
			// get original pixel
			int c = this.pixels[i] + 128;

			// reduce
			c = (int) (c * f - 128);

			// store
			this.pixels[i] = (byte) c;
		}
	}

	/**
	 * Take the maximum of this and the supplied raster, scaled by the control
	 * raster.
	 * 
	 * @param maxRaster
	 * @param controlRaster
	 */
	public void maxWithControl(GrayscalePlanetaryRaster maxRaster,
			GrayscalePlanetaryRaster controlRaster) {
		// loop over all pixels
		for (int i = 0; i < this.pixels.length; i++) {
			int pixel1 = this.getGray(i);
			int pixel2 = maxRaster.getGray(i);
			int control = controlRaster.getGray(i);

			// combine as per control
			int combined = (int) (Math.round((control / 255.0)
					* Math.max(pixel1, pixel2)));

			// store results
			this.setGray(i, combined);
		}
	}

	/**
	 * Return a BufferedImage that draws vector lines.
	 */
	public BufferedImage drawVectors() {
		BufferedImage image = new BufferedImage(this.getWidth(),
				this.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D) image.getGraphics();

		// draw terrain
		g.drawImage(this.createBufferedImage(), 0, 0, null);

		// set color
		g.setPaint(Color.RED);

		// define storage
		int index = 0;

		// storm movement vector
		double n1 = 0.0, n2 = 0.0, nx = 0.0, ny = 0.0;

		// storm speed
		double ss = 1.0;

		// storm velocity field
		double[] vx = new double[this.getWidth() * this.getHeight()];
		double[] vy = new double[this.getWidth() * this.getHeight()];

		// build velocity field
		for (int x = 0; x < this.getWidth(); x++) {
			for (int y = 0; y < this.getHeight(); y++) {
				// get index
				index = this.getPixelIndex(x, y);

				// calulate rate of change in y axis
				n1 = this.getGray(Math.round(x - 1), Math.round(y - 1)) / 255.0;
				n2 = this.getGray(Math.round(x + 1), Math.round(y - 1)) / 255.0;
				ny = -1 * ss * (n2 - n1);

				// calulate rate of change in x axis
				n1 = this.getGray(Math.round(x - 1), Math.round(y - 1)) / 255.0;
				n2 = this.getGray(Math.round(x - 1), Math.round(y + 1)) / 255.0;
				nx = -1 * ss * (n2 - n1);

				// normalize
				double l = Point.distance(0, 0, nx, ny);

				// store
				vx[index] = (l == 0) ? 0.0 : (nx / l);
				vy[index] = (l == 0) ? 0.0 : (ny / l);
			}
		}

		// draw using field
		for (int x = 10; x < this.getWidth(); x += 10) {
			for (int y = 10; y < this.getHeight(); y += 10) {
				// get storm vector
				index = this.getPixelIndex(x, y);

				double dx = vx[index];
				double dy = vy[index];

				// With ss = 1 each drawn line is at most one pixel long.
				g.draw(new Line2D.Double(x, y, x + dx * ss, y + dy * ss));
			}
		}

		// clean up
		g.dispose();

		// done
		return image;
	}

	/**
	 * Darken raster if supplied raster is less than 50% light.
	 * 
	 * @param r
	 *            Raster to use.
	 */
	public void ifDarker(GrayscalePlanetaryRaster r) {
		// loop over all pixels
		for (int i = 0; i < this.pixels.length; i++) {
			int c = this.getGray(i);
			int lightness = r.getGray(i);

			// determine how much join to apply
			double factor = (1 + Math.sin(Math.toRadians(90 + ((255 - lightness) / 255.0) * 180))) / 2;

			// constrain
			int c2 = (int) Math.round(c * factor);

			// now and color to pixel
			this.setGray(i, c2);
		}
	}

	/**
	 * Lighten raster if supplied raster is great than 50% light.
	 * 
	 * @param r
	 *            Raster to use.
	 */
	public void ifLighter(GrayscalePlanetaryRaster r) {
		// loop over all pixels
		for (int i = 0; i < this.pixels.length; i++) {
			int c = this.getGray(i);
			int lightness = r.getGray(i);

			// determine how much join to apply
			double factor = c / 255.0;
			// Effectively multiplies the two rasters: 128 and 255 give 128.
			int c2 = (int) Math.round(lightness * factor);

			// now and color to pixel
			this.setGray(i, c2);
		}
	}

	/**
	 * Average this raster with supplied raster.
	 * 
	 * @param r
	 *            Raster to avearge with.
	 */
	public void average(GrayscalePlanetaryRaster r) {
		// loop over all pixels
		for (int i = 0; i < this.pixels.length; i++) {
			int c = this.getGray(i);
			int c2 = r.getGray(i);

			// constrain
			c = (int) Math.round((c + c2) / 2.0);

			// now and color to pixel
			this.setGray(i, c);
		}
	}

	/**
	 * Chop off bottom value and stretch the rest back to full range.
	 */
	public void reduce(int value) {
		// loop over all pixels
		for (int i = 0; i < this.pixels.length; i++) {
			int c = this.getGray(i);

			// chop off
			c = Math.max(0, (c - value));

			// linearize
			c = (int) Math.round(255 * (c / (255.0 - value)));

			// constrain
			c = Math.round(c);

			// now and color to pixel
			this.setGray(i, c);
		}
	}

	/**
	 * Blur this raster using a 3x3 blur matrix.
	 */
	public void blur() {
		// since the blur has to be performed using the original color
		// values,
		// and they change after each pixel, they have to stored
		// separately so they can be used correctly.
		int rgb[] = new int[3];

		// apply blur vertically first
		for (int x = 0; x < this.getWidth(); x++) {
			for (int y = 0; y < this.getHeight(); y++) {
				// save gray pixels
				rgb[0] = this.getGray(x, Math.max(y - 1, 0));
				rgb[1] = this.getGray(x, y);
				rgb[2] = this.getGray(x, Math.min(y + 1, this.getHeight() - 1));

				// store blurred pixel
				this.setGray(x, y, (int) Math.round(((rgb[0] + rgb[1] + rgb[2]) / 3.0)));
			}
		}

		// apply blur horizontally next
		for (int x = 0; x < this.getWidth(); x++) {
			for (int y = 0; y < this.getHeight(); y++) {
				// save color
				rgb[0] = this.getGray(Math.max(x - 1, 0), y);

				// since image is wrapping, we need to use pixel from the far
				// side
				if (x == 0) {
					rgb[0] = this.getGray(this.getWidth() - 1, y);
				}

				rgb[1] = this.getGray(x, y);
				rgb[2] = this.getGray(Math.min(x + 1, this.getWidth() - 1), y);

				// since image is wrapping, we need to use pixel from the far
				// side
				if (x == this.getWidth() - 1) {
					rgb[2] = this.getGray(0, y);
				}

				// store blurred pixel
				this.setGray(x, y, (int) Math.round(((rgb[0] + rgb[1] + rgb[2]) / 3.0)));
			}
		}
	}

	/**
	 * Blur specified image using 3x3 blur matrix.
	 */
	public static void blur(BufferedImage source) {
		// since the blur has to be performed using the original color
		// values,
		// and they change after each pixel, they have to stored
		// separately so they can be used correctly.
		int rgb[] = new int[3];

		// apply blur vertically first
		for (int x = 0; x < source.getWidth(); x++) {
			for (int y = 0; y < source.getHeight(); y++) {
				// save color
				rgb[0] = source.getRGB(x, Math.max(y - 1, 0));
				rgb[1] = source.getRGB(x, y);
				rgb[2] = source.getRGB(x,
						Math.min(y + 1, source.getHeight() - 1));

				int r = (int) Math.round((getRed(rgb[0]) + getRed(rgb[1]) + getRed(rgb[2])) / 3.0);
				int g = (int) Math
						.round((getGreen(rgb[0]) + getGreen(rgb[1]) + getGreen(rgb[2])) / 3.0);
				int b = (int) Math
						.round((getBlue(rgb[0]) + getBlue(rgb[1]) + getBlue(rgb[2])) / 3.0);
				int a = (int) Math
						.round((getAlpha(rgb[0]) + getAlpha(rgb[1]) + getAlpha(rgb[2])) / 3.0);

				// store blurred pixel
				source.setRGB(x, y, createColour(r, g, b, a));
			}
		}

		// apply blur horizontally next
		for (int x = 0; x < source.getWidth(); x++) {
			for (int y = 0; y < source.getHeight(); y++) {
				// save color
				rgb[0] = source.getRGB(Math.max(x - 1, 0), y);

				// since image is wrapping, we need to use pixel from the far
				// side
				if (x == 0) {
					rgb[0] = source.getRGB(source.getWidth() - 1, y);
				}

				rgb[1] = source.getRGB(x, y);
				rgb[2] = source.getRGB(Math.min(x + 1, source.getWidth() - 1),
						y);

				// since image is wrapping, we need to use pixel from the far
				// side
				if (x == source.getWidth() - 1) {
					rgb[2] = source.getRGB(0, y);
				}

				int r = (int) Math.round((getRed(rgb[0]) + getRed(rgb[1]) + getRed(rgb[2])) / 3.0);
				int g = (int) Math
						.round((getGreen(rgb[0]) + getGreen(rgb[1]) + getGreen(rgb[2])) / 3.0);
				int b = (int) Math
						.round((getBlue(rgb[0]) + getBlue(rgb[1]) + getBlue(rgb[2])) / 3.0);
				int a = (int) Math
						.round((getAlpha(rgb[0]) + getAlpha(rgb[1]) + getAlpha(rgb[2])) / 3.0);

				// store blurred pixel
				source.setRGB(x, y, createColour(r, g, b, a));
			}
		}
	}

	public static int createColour(int r, int g, int b, int a) {

		// Each channel is masked to 8 bits before packing as ARGB.
		return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8)
				| ((b & 0xFF) << 0);
	}

	public static int getRed(int rgb) {
		return ((rgb >> 16) & 0xFF);
	}

	public static int getGreen(int rgb) {
		return ((rgb >> 8) & 0xFF);
	}

	public static int getBlue(int rgb) {
		return ((rgb >> 0) & 0xFF);
	}

	public static int getAlpha(int rgb) {
		return ((rgb >> 24) & 0xFF);
	}

}
