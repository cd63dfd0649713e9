package com.bratevia.rasters;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public class NormalMapPlanetaryRaster 
{
	private BufferedImage image;
	private int[] vertexCount;
	private int wrapWidth;
	
	public NormalMapPlanetaryRaster(BufferedImage image, int wrapWidth)
	{
		this.image = image;
		this.wrapWidth = wrapWidth;
		vertexCount = new int[image.getWidth() * image.getHeight()];
		for (int i=0; i < vertexCount.length; i++)
		{
			vertexCount[i] = 0;
		}
	}
	
	public BufferedImage getImage() 
	{
		return image;
	}

	
	/**
	 * Set a pixel colour on image to represent individual normal map vector
	 * @param p 2D point to be set, clamped to the image bounds
	 * @param c Colour to be set at index
	 */
	public void setNormal(Point2D.Double p, int c)
	{
		int x = (int)Math.round(p.x); 
		int y = (int)Math.round(p.y);
		x = Math.min(image.getWidth() - 1, Math.max(0, x));
		y = Math.min(image.getHeight() - 1, Math.max(0, y));
		// create band at top and bottom to facilitate artificial poles
		if (y == 0 || y == image.getHeight()- 1)
		{
			for (x = 0; x < image.getWidth(); x++)
			{
				setNormal(x, y, c);
			}
			
			return;
		}
		// handle wrapped pixels (both left and right will occur here)
		if (x == 0)
		{
			setNormal(x + wrapWidth, y, c);
		}
		if (x >= wrapWidth)
		{
			setNormal(x - wrapWidth, y, c);
		}
		// set pixel as mean of existing colour and new colour (existing colour may be black)
		setNormal(x, y, c);
	}
	
	/**
	 * Set a pixel colour on image to represent individual normal map vector
	 * Must only be called by private method due to lack method to deal with wrapped pixels.
	 * @param x Pixel x
	 * @param y Pixel y
	 * @param c Colour to be set at index
	 */
	private void setNormal(int x, int y, int c)
	{
		int index = getPixelIndex(x, y);
		// if pixel index is uncounted then just set, don't use mean
		if (vertexCount[index] == 0)
		{
			vertexCount[index] = 1;
			image.setRGB(x, y, c);
		}
		else
		{
			// Running mean: each channel is weighted by how many vectors have already landed here,
			// so every contribution counts equally regardless of order.
			int rgba = image.getRGB(x, y);
			int prevR = GrayscalePlanetaryRaster.getRed(rgba);
			int prevG = GrayscalePlanetaryRaster.getGreen(rgba);
			int prevB = GrayscalePlanetaryRaster.getBlue(rgba);
			// Integer division truncates before Math.round sees the value, so the mean rounds
			// down; e.g. new red 100 on a pixel with count 2 and red 50 gives (100 + 100) / 3 =
			// 66.
			int r = Math.round((GrayscalePlanetaryRaster.getRed(c) + vertexCount[index] * prevR) / (vertexCount[index] + 1));
			int g = Math.round((GrayscalePlanetaryRaster.getGreen(c) + vertexCount[index] * prevG) / (vertexCount[index] + 1));
			int b = Math.round((GrayscalePlanetaryRaster.getBlue(c) + vertexCount[index] * prevB) / (vertexCount[index] + 1));
			// set the pixel in the normal map image
			image.setRGB(x, y, GrayscalePlanetaryRaster.createColour(r, g, b, 255));
			vertexCount[index]++;
		}
	}
	
	/**
	 * Draw a quad in a normal map, assumes that the quad points 
	 * are always specified in the order UL, UR, LL, LR
	 * @param point1 Upper left point
	 * @param point2 Upper right point
	 * @param point3 Lower left point
	 * @param point4 Lower right point
	 * @param faceColour Colour set at the centre of the quad
	 */
	public void fillRectangle(Point2D.Double point1, Point2D.Double point2, Point2D.Double point3, Point2D.Double point4, int faceColour)
	{
		// get a graphics object to use when gouraud shading
		Graphics2D g = (Graphics2D)image.getGraphics();
        // fill the rectangle and return
		fillRectangle(g, point1, point2, point3, point4, faceColour);
		g.dispose();
	}
	
	private void fillRectangle(Graphics2D graphics, Point2D.Double point1, Point2D.Double point2, Point2D.Double point3, Point2D.Double point4, int faceColour)
	{
		int top = Math.min(image.getHeight() - 1, Math.max(0,(int)Math.round(point1.y)));
		int left = Math.min(image.getWidth() - 1, Math.max(0, (int)Math.round(point1.x)));
		int right = Math.min(image.getWidth() - 1, Math.max(0, (int)Math.round(point2.x)));
		int bottom = Math.min(image.getHeight() - 1, Math.max(0, (int)Math.round(point3.y)));
		horizontalGradient(graphics, left, right, top);
		horizontalGradient(graphics, left, right, bottom);
		// Centre is rounded down; the face colour is placed there and blended toward the top and
		// bottom edges and both sides.
		int centreX = left + (right - left) / 2;
		int centreY = top + (bottom - top) / 2;
		image.setRGB(centreX, centreY, faceColour);
		verticalGradient(graphics, centreX, top, centreY);
		verticalGradient(graphics, centreX, centreY, bottom);
		verticalGradient(graphics, left, top, bottom);
		verticalGradient(graphics, right, top, bottom);
	}
	
	private void horizontalGradient(Graphics2D g, int x1, int x2, int y)
	{
		// get the two colours and make a gradient paint object
		Color c1 = new Color(findColour(x1, y));
		Color c2 = new Color(findColour(x2, y));
		GradientPaint gradient = new GradientPaint(x1, y, c1, x2, y, c2);
		g.setPaint(gradient);
		g.drawLine(x1, y, x2, y);
	}
	
	private void horizontalWrapGradient(Graphics2D g, int lastX, int firstX, int y)
	{
		// get the two colours and make a gradient paint object
		Color c1 = new Color(findColour(lastX, y));
		Color c2 = new Color(findColour(firstX, y));
		// Gradient span measured across the seam; e.g. width 100, lastX 90, firstX 5 gives 5 + 10
		// = 15 pixels.
		int length = firstX + (image.getWidth() - lastX);
		GradientPaint gradient = new GradientPaint(lastX, y, c1, lastX + length, y, c2);
		g.setPaint(gradient);
		// Drawn in two pieces, from lastX to the right edge and from the left edge to firstX, each
		// with a paint offset by length so the colours join at the seam.
		g.drawLine(lastX, y, image.getWidth() - 1, y);
		gradient = new GradientPaint(firstX - length, y, c1, firstX, y, c2);
		g.setPaint(gradient);
		g.drawLine(0, y, firstX, y);
	}
	
	private void verticalGradient(Graphics2D g, int x, int y1, int y2)
	{
		// get the two colours and make a gradient paint object
		Color c1 = new Color(findColour(x, y1));
		Color c2 = new Color(findColour(x, y2));
		GradientPaint gradient = new GradientPaint(x, y1, c1, x, y2, c2);
		g.setPaint(gradient);
		g.drawLine(x, y1, x, y2);
	}
	
	private void arbitraryGradient(Graphics2D g, double x1, double y1, double x2, double y2)
	{
		// get the two colours and make a gradient paint object
		Color c1 = new Color(findColour(x1, y1));
		Color c2 = new Color(findColour(x2, y2));
		GradientPaint gradient = new GradientPaint(new Point2D.Double(x1, y1), c1, new Point2D.Double(x2, y2), c2);
		g.setPaint(gradient);
		g.draw(new Line2D.Double(x1, y1, x2, y2));
	}
	
	private int findColour(double x, double y)
	{
		int ix = (int)Math.round(x);
		// A point in the lower half of the last row rounds to the row below it, which the image lacks.
		int iy = Math.min(image.getHeight() - 1, (int)Math.round(y));
		// call the integer version
		return findColour(ix, iy);
	}
	
	/**
	 * Private function to look for first found valid colour. Will go up, then left, then right then down in order of preference.
	 * @param x has to be within bounds of image already tested upstream
	 * @param y has to be within bounds of image already tested upstream
	 * @return the colour found
	 */
	private int findColour(int x, int y)
	{
		int c = image.getRGB(x, y);
		// A value of 0 (fully transparent black) marks a pixel that has not been drawn; any drawn
		// pixel carries non-zero alpha.
		if (c == 0)
		{
			int up = (y > 0)?image.getRGB(x, y - 1):0;
			int left = (x > 0)?image.getRGB(x - 1, y):0;
			int right = (x < image.getWidth() - 1)?image.getRGB(x + 1, y):0;
			int down = (y < image.getHeight() - 1)?image.getRGB(x, y + 1):0;
			// this will throw a runtime error if no colours can be found, interrupt of other app logic
			if (up != 0) return up;
			if (left != 0) return left;
			if (right != 0) return right;
			if (down != 0) return down;
			throw new RuntimeException("No Colour Found");
		}
		return c;
	}
	
	
	/**
	 * Draw a triangle on the normal map, shading from each corner to the centre
	 * @param a Triangle point A
	 * @param b Triangle point B
	 * @param c Triangle point C
	 * @param faceColour Colour set at the centre of the triangle
	 */
	
	public void fillTriangle(Point2D.Double a, Point2D.Double b, Point2D.Double c, int faceColour)
	{
		GeneralPath path = new GeneralPath();
		path.moveTo(a.getX(), a.getY());
		path.lineTo(b.getX(), b.getY());
		path.lineTo(c.getX(), c.getY());
		path.closePath();
		Graphics2D graphics = (Graphics2D)image.getGraphics();
		// find the central intersection point
		Point2D.Double centre = intersection(a.getX(), a.getY(), (b.getX()+c.getX())/2.0, (b.getY()+c.getY())/2.0, 
				b.getX(), b.getY(),(a.getX()+c.getX())/2.0, (a.getY()+c.getY())/2.0);
		// Medians of a flat triangle do not cross at one point; its centroid is used instead.
		if (centre == null)
			centre = new Point2D.Double((a.getX() + b.getX() + c.getX()) / 3.0, (a.getY() + b.getY() + c.getY()) / 3.0);
		int centreX = (int)Math.round(centre.x);
		int centreY = Math.min(image.getHeight() - 1, (int)Math.round(centre.y));
		image.setRGB(centreX, centreY, faceColour);
		arbitraryGradient(graphics, a.getX(), a.getY(), centreX, centreY);
		arbitraryGradient(graphics, b.getX(), b.getY(), centreX, centreY);
		arbitraryGradient(graphics, c.getX(), c.getY(), centreX, centreY);
		graphics.dispose();
	}
	
	public void fillHoles()
	{
		Graphics2D g = (Graphics2D)image.getGraphics();
		for (int y = 0; y < image.getHeight(); y++)
		{
			// -1 means no drawn pixel has been met yet on this row.
			int firstValidX = -1;
			int lastValidX = -1;
			for (int x = 0; x < image.getWidth(); x++)
			{
				if (image.getRGB(x, y) != 0)
				{
					// set the first valid X if we have not got one
					if (firstValidX == -1)
					{
						firstValidX = x;
					}
					// update the last valid X
					if (lastValidX == -1)
					{
						lastValidX = x;
					}
					else
					{
						// Each gap between two successive drawn pixels on the row is filled with a
						// linear blend between them.
						horizontalGradient(g, lastValidX, x, y);
						lastValidX = x;
					}
				}
			}
			// When the row does not end on a drawn pixel, the gap between the last and first drawn
			// pixels is filled across the wrap; a row with no drawn pixel is left as it is.
			if (lastValidX != -1 && lastValidX < image.getWidth() - 1)
			{
				horizontalWrapGradient(g, lastValidX, firstValidX, y);
			}
			
			// Column 0 copies the last column so the seam matches when still empty after the wrap
			// fill.
			if (image.getRGB(0, y) == 0)
			{
				image.setRGB(0, y, image.getRGB(image.getWidth() - 1, y));
			}
		}
		g.dispose();
	}
	
	public Point2D.Double intersection(double x1, double y1, double x2, double y2,
            double x3, double y3, double x4, double y4)
	{
		double d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
		// Parallel or coincident lines have no single intersection, so null is returned.
		if (d == 0)
			return null;
		double xi = ((x3 - x4) * (x1 * y2 - y1 * x2) - (x1 - x2) * (x3 * y4 - y3 * x4)) / d;
		double yi = ((y3 - y4) * (x1 * y2 - y1 * x2) - (y1 - y2) * (x3 * y4 - y3 * x4)) / d;
		return new Point2D.Double(xi, yi);
	}
	
	/**
	 * Get pixel in image colour array from x, y coordinates
	 * @param x Pixel x to index 
	 * @param y Pixel y to index
	 * @return index into the pixel arrays
	 */
	private int getPixelIndex(int x, int y)
	{
		// Rows are clamped while columns wrap by one image width, which covers x from -width to
		// 2*width-1 only.
		y = Math.min(image.getHeight() - 1, Math.max(0, y));
		// do horizontal wrapping in case x jumps from -ve 
		// to +ve 
		if (x < 0)
		{
			x += image.getWidth();
		}
		if (x > image.getWidth() - 1)
		{
			x -= image.getWidth();
		}
		return y * image.getWidth() + x;
	}	
}
