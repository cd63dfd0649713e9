/*
 * Renders a planet as an unfolded icosahedron net. The map is first rendered equirectangularly by
 * EquirectangularRenderer. convertToIco then paints a black mask of 20 triangles on a template
 * image and uses it to resample rows of the equirectangular image into the net. Each of the five
 * top and five bottom triangles receives one fifth of the source width, squeezed row by row to the
 * triangle's width, while each middle-band row gets a full turn of the source from a widened copy
 * that repeats its left edge. Outside previews, copyAndFill then pads transparent pixels from
 * masked ones on the same row, and longitudeToX and latitudeToY convert coordinates into the same
 * eleven-unit layout.
 */
package com.bratevia.renderer;

import com.bratevia.model.Icosahedron;
import com.bratevia.model.Output;
import com.bratevia.strategies.RenderStrategy;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class IcosahedralRenderer extends AbstractRenderer implements IRenderer {

	@Override
	public BufferedImage render(Icosahedron ico, Output output, BufferedImage colourImage, BufferedImage cloudImage, RenderStrategy strategy, boolean isPreview) {
		// The equirectangular image is reused at its own size, so source and target sizes match
		// inside convertToIco; a null result there is passed straight back.
		BufferedImage equi = new EquirectangularRenderer().render(ico, output, colourImage, cloudImage, strategy, isPreview);
		if (equi == null)
			return null;
		return convertToIco(equi.getWidth(), equi.getHeight(), equi, isPreview);
	}

	private static void drawIcosahedralOutline(Graphics2D g, int width, int height)
	{
		// The fraction splits the height into three bands; with height 900 the top band ends at
		// (int)317.2 = 317 and bottomTrianglesY is 583, so the middle band is symmetric.
		int topTrianglesY = (int)(0.35244444444444445 * height);
		int bottomTrianglesY = height - topTrianglesY;
		// Eleven half-triangle units fit the width because the lower rows are shifted by half a
		// triangle: width 1100 gives triangles 200 wide, top apexes at x 100, 300, ..., 900 and
		// bottom apexes at 200, ..., 1000.
		double triangleWidth = (width / (10.0 + 1.0)) * 2.0;
		g.setPaint(Color.BLACK);
		// top
		fillTriangle(g, new Point2D.Double((triangleWidth / 2.0), 0), new Point2D.Double(0, topTrianglesY), new Point2D.Double(triangleWidth, topTrianglesY));
		fillTriangle(g, new Point2D.Double((triangleWidth / 2.0) + (triangleWidth * 1.0), 0), new Point2D.Double(0 + (triangleWidth * 1.0), topTrianglesY), new Point2D.Double(triangleWidth * 1.0 + triangleWidth, topTrianglesY));
		fillTriangle(g, new Point2D.Double((triangleWidth / 2.0) + (triangleWidth * 2.0), 0), new Point2D.Double(0 + (triangleWidth * 2.0), topTrianglesY), new Point2D.Double(triangleWidth * 2.0 + triangleWidth, topTrianglesY));
		fillTriangle(g, new Point2D.Double((triangleWidth / 2.0) + (triangleWidth * 3.0), 0), new Point2D.Double(0 + (triangleWidth * 3.0), topTrianglesY), new Point2D.Double(triangleWidth * 3.0 + triangleWidth, topTrianglesY));
		fillTriangle(g, new Point2D.Double((triangleWidth / 2.0) + (triangleWidth * 4.0), 0), new Point2D.Double(0 + (triangleWidth * 4.0), topTrianglesY), new Point2D.Double(triangleWidth * 4.0 + triangleWidth, topTrianglesY));
		// middle
		fillTriangle(g, new Point2D.Double((triangleWidth / 2.0), bottomTrianglesY), new Point2D.Double(0, topTrianglesY), new Point2D.Double(triangleWidth, topTrianglesY));
		fillTriangle(g, new Point2D.Double((triangleWidth / 2.0) + (triangleWidth * 1.0), bottomTrianglesY), new Point2D.Double(0 + (triangleWidth * 1.0), topTrianglesY), new Point2D.Double(triangleWidth * 1.0 + triangleWidth, topTrianglesY));
		fillTriangle(g, new Point2D.Double((triangleWidth / 2.0) + (triangleWidth * 2.0), bottomTrianglesY), new Point2D.Double(0 + (triangleWidth * 2.0), topTrianglesY), new Point2D.Double(triangleWidth * 2.0 + triangleWidth, topTrianglesY));
		fillTriangle(g, new Point2D.Double((triangleWidth / 2.0) + (triangleWidth * 3.0), bottomTrianglesY), new Point2D.Double(0 + (triangleWidth * 3.0), topTrianglesY), new Point2D.Double(triangleWidth * 3.0 + triangleWidth, topTrianglesY));
		fillTriangle(g, new Point2D.Double((triangleWidth / 2.0) + (triangleWidth * 4.0), bottomTrianglesY), new Point2D.Double(0 + (triangleWidth * 4.0), topTrianglesY), new Point2D.Double(triangleWidth * 4.0 + triangleWidth, topTrianglesY));
		// These five point up with apexes on the top band's base and fill the gaps between the
		// downward ones; the last base runs from 4.5 to 5.5 triangle widths, which is exactly the
		// full width.
		fillTriangle(g, new Point2D.Double(triangleWidth * 0.0 + triangleWidth, topTrianglesY), new Point2D.Double(triangleWidth * 0.0 + triangleWidth / 2.0, bottomTrianglesY), new Point2D.Double(triangleWidth * 1.0 + triangleWidth / 2.0, bottomTrianglesY));
		fillTriangle(g, new Point2D.Double(triangleWidth * 1.0 + triangleWidth, topTrianglesY), new Point2D.Double(triangleWidth * 1.0 + triangleWidth / 2.0, bottomTrianglesY), new Point2D.Double(triangleWidth * 2.0 + triangleWidth / 2.0, bottomTrianglesY));
		fillTriangle(g, new Point2D.Double(triangleWidth * 2.0 + triangleWidth, topTrianglesY), new Point2D.Double(triangleWidth * 2.0 + triangleWidth / 2.0, bottomTrianglesY), new Point2D.Double(triangleWidth * 3.0 + triangleWidth / 2.0, bottomTrianglesY));
		fillTriangle(g, new Point2D.Double(triangleWidth * 3.0 + triangleWidth, topTrianglesY), new Point2D.Double(triangleWidth * 3.0 + triangleWidth / 2.0, bottomTrianglesY), new Point2D.Double(triangleWidth * 4.0 + triangleWidth / 2.0, bottomTrianglesY));
		fillTriangle(g, new Point2D.Double(triangleWidth * 4.0 + triangleWidth, topTrianglesY), new Point2D.Double(triangleWidth * 4.0 + triangleWidth / 2.0, bottomTrianglesY), new Point2D.Double(triangleWidth * 5.0 + triangleWidth / 2.0, bottomTrianglesY));
		// bottom
		fillTriangle(g, new Point2D.Double(triangleWidth * 0.0 + triangleWidth, height), new Point2D.Double(triangleWidth * 0.0 + triangleWidth / 2.0, bottomTrianglesY), new Point2D.Double(triangleWidth * 1.0 + triangleWidth / 2.0, bottomTrianglesY));
		fillTriangle(g, new Point2D.Double(triangleWidth * 1.0 + triangleWidth, height), new Point2D.Double(triangleWidth * 1.0 + triangleWidth / 2.0, bottomTrianglesY), new Point2D.Double(triangleWidth * 2.0 + triangleWidth / 2.0, bottomTrianglesY));
		fillTriangle(g, new Point2D.Double(triangleWidth * 2.0 + triangleWidth, height), new Point2D.Double(triangleWidth * 2.0 + triangleWidth / 2.0, bottomTrianglesY), new Point2D.Double(triangleWidth * 3.0 + triangleWidth / 2.0, bottomTrianglesY));
		fillTriangle(g, new Point2D.Double(triangleWidth * 3.0 + triangleWidth, height), new Point2D.Double(triangleWidth * 3.0 + triangleWidth / 2.0, bottomTrianglesY), new Point2D.Double(triangleWidth * 4.0 + triangleWidth / 2.0, bottomTrianglesY));
		fillTriangle(g, new Point2D.Double(triangleWidth * 4.0 + triangleWidth, height), new Point2D.Double(triangleWidth * 4.0 + triangleWidth / 2.0, bottomTrianglesY), new Point2D.Double(triangleWidth * 5.0 + triangleWidth / 2.0, bottomTrianglesY));
		// Disposing here releases the caller's Graphics2D, so nothing more can be drawn with it
		// after this call.
		g.dispose();
	}
	
	private static void fillTriangle(Graphics2D g, Point2D.Double a, Point2D.Double b, Point2D.Double c)
	{
		GeneralPath triangle = new GeneralPath();
		triangle.moveTo(a.getX(), a.getY());
		triangle.lineTo(b.getX(), b.getY());
		triangle.lineTo(c.getX(), c.getY());
		triangle.closePath();
		// Pixels covered by the path take the current paint; those outside keep the template's
		// zero value, which firstX and lastX test for.
		g.fill(triangle);
	}
	
	public BufferedImage convertToIco(int width, int height, BufferedImage overImage, boolean isPreview)
	{
		// Pixels that no mapping reaches stay at zero, fully transparent.
		BufferedImage icoImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g = (Graphics2D)icoImage.getGraphics();
		
		// The template is only a mask: its non-zero pixels mark where the net lies, and every
		// later row span is measured against it.
		BufferedImage templateImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D graphics = (Graphics2D)templateImage.getGraphics();
		drawIcosahedralOutline(graphics, width, height);
		graphics.dispose();
		
		// The source is drawn twice side by side into an image 1.25 times as wide, so the second
		// copy repeats the first quarter of the source. With width 1100 the widened image is 1375
		// wide and columns 1100 to 1374 repeat columns 0 to 274, letting reads run past the right
		// edge.
		BufferedImage widenedOverImage = new BufferedImage((int)(overImage.getWidth() * 1.25), overImage.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
		graphics = (Graphics2D) widenedOverImage.getGraphics();
		graphics.drawImage(overImage, 0, 0, overImage.getWidth(), overImage.getHeight(), null);
		graphics.drawImage(overImage, overImage.getWidth(), 0, overImage.getWidth(), overImage.getHeight(), null);
		graphics.dispose();
		
		// top set of mappings
		int targetWidth = width;
		int targetHeight = height;
		int sourceWidth = overImage.getWidth();
		int sourceHeight = overImage.getHeight();
		// Each top triangle takes a fifth of the source width and the top band's rows; with width
		// 1100, triangle i reads source columns 220*i to 220*(i+1) and writes into target columns
		// 200*i to 200*(i+1).
		for (int i = 0; i < 5; i++)
		{
			double h = 0.35244444444444445;
			Rectangle2D.Double clouds = new Rectangle2D.Double(
					i * ((sourceWidth / (9.0 + 1.0)) * 2.0),
					0, 
					(sourceWidth / (9.0 + 1.0)) * 2.0,
					h * sourceHeight);
			Rectangle2D.Double ground = new Rectangle2D.Double(
					i * ((targetWidth / (10.0 + 1.0)) * 2.0),
					0, 
					(targetWidth / (10.0 + 1.0)) * 2.0,
					h * targetHeight);
			mapTriangle(g, templateImage, overImage, clouds, ground);
		}

		// The second fraction equals one minus the first, so y2 is sourceHeight - y1 up to
		// rounding; the band runs from the base of the top triangles to the base of the bottom
		// ones.
		int y1 = (int)Math.round(0.35244444444444445 * sourceHeight);
		int y2 = (int)Math.round(0.6475555555555556 * sourceHeight);
		for (int y = y1; y <= y2; y++)
		{
			// Each row's filled mask span gets one full source width: widened columns x1 to x1 +
			// sourceWidth are scaled into target columns x1 to x2 + 1. At the bottom of the band
			// with width 1100, x1 is 100, so columns 100 to 1200 are read and the last hundred
			// come from the repeated copy.
			int x1 = firstX(templateImage, 0, y);
			int x2 = lastX(templateImage, width - 1, y);
			double cloudsX1 = x1;
			double cloudsX2 = x1 + overImage.getWidth();
			// Scales the target row into the source height; when called from render both heights
			// are equal, so the source row is y itself.
			double cloudsY1 = (double) y / height * overImage.getHeight();
			double cloudsY2 = cloudsY1 + 1.0;
			g.drawImage(widenedOverImage, x1, y, x2 + 1, y + 1, (int)Math.round(cloudsX1), (int)Math.round(cloudsY1), (int)Math.round(cloudsX2), (int)Math.round(cloudsY2), null);
		}

		// bottom set of mappings
		for (int i = 0; i < 5; i++)
		{
			double h = 0.35244444444444445;
			// Bottom triangles start half a triangle in, using sourceWidth/11 as the offset in the
			// source. The last slice (i = 4, width 1100) reads columns 980 to 1200, past the
			// source edge, which is why this loop reads the widened image. Ground rows beyond the
			// image bottom are skipped in mapTriangle.
			Rectangle2D.Double clouds = new Rectangle2D.Double(
					((sourceWidth / (10.0 + 1.0)) * 1.0) + i * ((sourceWidth / (9.0 + 1.0)) * 2.0),
					y2, 
					(sourceWidth / (9.0 + 1.0)) * 2.0,
					h * sourceHeight);
			Rectangle2D.Double ground = new Rectangle2D.Double(
					((targetWidth / (10.0 + 1.0)) * 1.0) + i * ((targetWidth / (10.0 + 1.0)) * 2.0),
					y2, 
					(targetWidth / (10.0 + 1.0)) * 2.0,
					h * targetHeight);
			mapTriangle(g, templateImage, widenedOverImage, clouds, ground);
		}
		
		// Previews return the net with transparent surroundings; otherwise the gaps are padded.
		if (!isPreview)
			icoImage = copyAndFill(icoImage, templateImage);
		return icoImage;
	}
	
	/**
	 * Scans right from startX, clamped to 0, and returns the first column whose ARGB value is not
	 * zero, or -1 if the rest of the row is empty; the scan is not limited to one triangle, so
	 * mapTriangle clips the result.
	 */
	private static int firstX(BufferedImage image, int startX, int y)
	{
		for (int x = Math.max(0, startX); x < image.getWidth(); x++)
		{
			if (image.getRGB(x, y) != 0)
			{
				return x;
			}
		}
		return -1;
	}
	
	/**
	 * Mirror of firstX: scans left from startX, clamped to the last column, and returns the first
	 * non-zero column met, or -1.
	 */
	private static int lastX(BufferedImage image, int startX, int y)
	{
		for (int x = Math.min(image.getWidth() - 1, startX); x >= 0; x--) {
			if (image.getRGB(x, y) != 0) {
				return x;
			}
		}
		return -1;
	}

	/**
	 * For each row of the ground rectangle, finds the mask's filled span and stretches the whole
	 * width of the clouds rectangle, one source row high, across it, so the slice is squeezed near
	 * an apex and shown at full triangle width at the base. With width 1100 and height 900, top
	 * triangle 0 at row 158 spans roughly x 50 to 150 and receives source columns 0 to 220.
	 */
	private static void mapTriangle(Graphics2D g, BufferedImage groundImage, BufferedImage cloudsImage,
			Rectangle2D.Double clouds, Rectangle2D.Double ground) {
		for (int i = 0; i <= ground.height; i++) {
			// The row's fraction of the rectangle's height, so source rows advance proportionally
			// even when the two heights differ.
			double percent = i / ground.height;
			int targetY = (int) Math.round(ground.y + i);
			if (targetY >= 0 && targetY < groundImage.getHeight()) {
				int targetX1 = firstX(groundImage, (int) ground.x, targetY);
				// lastX returns an inclusive column; the +1 makes targetX2 the exclusive right
				// edge drawImage expects.
				int targetX2 = lastX(groundImage, (int) (ground.x + ground.width), targetY) + 1;
				if (targetX1 == -1 || targetX2 == -1) {
					continue;
				}
				// The mask scan can reach into a neighbouring triangle, so the span is clipped to
				// the rectangle; rows whose span is still wider than the rectangle or inverted are
				// skipped.
				if (targetX2 > ground.x + ground.width)
					targetX2 = (int) Math.round(ground.x + ground.width);
				if (targetX1 < ground.x)
					targetX1 = (int) Math.round(ground.x);
				if (targetX2 - targetX1 > Math.ceil(ground.width) || targetX2 < targetX1)
					continue;
				int cloudsY = (int) Math.round(clouds.y + percent * clouds.height);
				g.drawImage(cloudsImage, targetX1, targetY, targetX2, targetY + 1,
						(int) Math.round(clouds.x), cloudsY, (int) Math.round(clouds.x + clouds.width), cloudsY + 1, null);
			}
		}
	}
	
	/**
	 * Sections 0 to 4 are top triangles and 15 to 19 bottom ones; the triangle is chosen from the
	 * 72-degree column that all three longitudes fit in, and x is that triangle's apex column plus
	 * the longitude's offset from the column centre, scaled by the triangle's width at the given
	 * latitude. Any other section maps longitude linearly onto ten units of width.
	 */
	public static double longitudeToX(int section, double latitude, double longitude, int width, double longitude2, double longitude3)
	{
		if (section >= 0 && section <= 4)
		{
			// top set
			double baseCentreX = 0.0;
			double percentFromCentre = 0.0;
			if (longitude <= 72.0 && longitude2 <= 72.0 && longitude3 <= 72.0) { baseCentreX = (width / (10.0 + 1.0))  * 1.0; percentFromCentre = (longitude / 72.0) - 0.5; }
			else if (longitude <= 144.0 && longitude2 <= 144.0 && longitude3 <= 144.0) { baseCentreX = (width / (10.0 + 1.0)) * 3.0; percentFromCentre = ((longitude - 72.0) / 72.0) - 0.5; }
			else if (longitude <= 216.0 && longitude2 <= 216.0 && longitude3 <= 216.0) { baseCentreX = (width / (10.0 + 1.0)) * 5.0; percentFromCentre = ((longitude - 144.0) / 72.0) - 0.5; }
			else if (longitude <= 288.0 && longitude2 <= 288.0 && longitude3 <= 288.0) { baseCentreX = (width / (10.0 + 1.0)) * 7.0; percentFromCentre = ((longitude - 216.0) / 72.0) - 0.5; }
			else { baseCentreX = (width / (10.0 + 1.0)) * 9.0; percentFromCentre = ((longitude - 288.0) / 72.0) - 0.5; }

			// Width grows linearly away from the pole: with width 1100, longitude 144 and latitude
			// 26.56 give percentOfTriangleHeight 1, widthAtHeight 200, percentFromCentre 0.5 and x
			// = 300 + 100 = 400, the right corner of the base.
			double percentOfTriangleHeight = ((90.0 - latitude) / 63.44);
			double widthAtHeight = (percentOfTriangleHeight * ((width / (10.0 + 1.0)) * 2.0));
			double x = baseCentreX + (percentFromCentre * widthAtHeight);
			return x;
		}
		else if (section >= 15 && section <= 19)
		{
			// bottom set
			double baseCentreX = 0.0;
			double percentFromCentre = 0.0;
			// Longitudes that straddle 0, all at most 36 or at least 300, go to the column centred
			// at 10 units after shifting by 360; with width 1100, longitude 0 gives
			// percentFromCentre 0 and x = 1000.
			if (longitude <= 36.0 && (longitude2 <= 36.0 || longitude2 >= 300.0) && (longitude3 <= 36.0 || longitude3 >= 300.0)) { baseCentreX = (width / (10.0 + 1.0)) * 10.0; percentFromCentre = ((360 + longitude - 324.0) / 72.0) - 0.5; }
			else if (longitude <= 108.0 && longitude2 <= 108.0 && longitude3 <= 108.0) { baseCentreX = (width / (10.0 + 1.0)) * 2.0; percentFromCentre = ((longitude - 36.0) / 72.0) - 0.5; }
			else if (longitude <= 180.0 && longitude2 <= 180.0 && longitude3 <= 180.0) { baseCentreX = (width / (10.0 + 1.0)) * 4.0; percentFromCentre = ((longitude - 108.0) / 72.0) - 0.5; }
			else if (longitude <= 252.0 && longitude2 <= 252.0 && longitude3 <= 252.0) { baseCentreX = (width / (10.0 + 1.0)) * 6.0; percentFromCentre = ((longitude - 180.0) / 72.0) - 0.5; }
			else if (longitude <= 324.0 && longitude2 <= 324.0 && longitude3 <= 324.0) { baseCentreX = (width / (10.0 + 1.0)) * 8.0; percentFromCentre = ((longitude - 252.0) / 72.0) - 0.5; }
			else { baseCentreX = (width / (10.0 + 1.0)) * 10.0; percentFromCentre = ((longitude - 324.0) / 72.0) - 0.5; }

			// Math.abs makes southern latitudes measure distance from the south pole the same way.
			double percentOfTriangleHeight = ((90.0 - Math.abs(latitude)) / 63.44);
			double widthAtHeight = (percentOfTriangleHeight * ((width / (10.0 + 1.0)) * 2.0));
			double x = baseCentreX + (percentFromCentre * widthAtHeight);
			return x;

		}
		else if (longitude == 0.0)
		{
			return 0;
		}
		else
		{
			// With width 1100, longitude 180 gives x = 500.
			return (longitude / 360.0) * ((width / (10.0 + 1.0)) * 10.0);
		}
	}
	
	protected double latitudeToY(double latitude, int height)
	{
		// Maps latitude 90 to 0, 0 to height/2 and -90 to height.
		return (180.0 - (latitude + 90.0)) / 180.0 * height;
	}
	
	/**
	 * Returns a copy in which each fully transparent pixel takes the colour at the first masked
	 * column to its right on the same row, or, if there is none, the first masked column to its
	 * left; rows with no masked pixel stay transparent. On a row whose first masked column is 100,
	 * columns 0 to 99 take the colour at column 100. Colours are read from the copy as it fills,
	 * so a leftward lookup can pick up a colour already padded in.
	 */
	private static BufferedImage copyAndFill(BufferedImage image, BufferedImage templateImage)
	{
		BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g = (Graphics2D)newImage.getGraphics();
		g.drawImage(image, 0, 0, null);
		for (int x = 0; x < image.getWidth(); x++)
		{
			for (int y = 0; y < image.getHeight(); y++)
			{
				Color c = new Color(newImage.getRGB(x, y), true);
				if (c.getAlpha() == 0)
				{
					Color rightColour = null;
					int xx;
					for (xx = x + 1;
						 xx < newImage.getWidth() && new Color(templateImage.getRGB(xx, y), true).getAlpha() == 0;
						 xx++)
					{
					}
					// The rightward loop ends either past the edge or on a masked pixel; this test
					// tells the two apart before falling back to a leftward search.
					if (xx >= newImage.getWidth() || new Color(templateImage.getRGB(xx, y), true).getAlpha() == 0)
					{
						for (xx = x - 1;
							 xx >= 0 && new Color(templateImage.getRGB(xx, y), true).getAlpha() == 0;
							 xx--)
						{
						}
					}
					if (xx >= 0 && xx < newImage.getWidth() && new Color(templateImage.getRGB(xx, y), true).getAlpha() != 0)
					{
						rightColour = new Color(newImage.getRGB(xx >= newImage.getWidth() ? xx - newImage.getWidth() : xx, y), true);
					}
					else
					{
						rightColour = new Color(0, 0, 0, 0);
					}
					g.setColor(rightColour);
					g.fillRect(x, y, 1, 1);
				}
			}
		}
		g.dispose();
		return newImage;
	}
}
