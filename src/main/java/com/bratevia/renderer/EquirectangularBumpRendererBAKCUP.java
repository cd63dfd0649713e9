/*
 * Rasterises an icosahedron's triangles into an equirectangular image coloured by each triangle's
 * surface normal. render projects the three vertices of every triangle from latitude and longitude
 * to pixels through latitudeToY and longitudeToX, picks one colour from the normal, and paints it
 * with the inherited drawTriangle or, when a vertex sits on a pole, as a quadrilateral through
 * drawRectangle. Drawing happens on a canvas twice the output width so that x values pushed past
 * width by wrapped longitudes are kept, and that canvas is then folded back onto a single-width
 * image that is returned.
 */
package com.bratevia.renderer;

import com.bratevia.model.Icosahedron;
import com.bratevia.model.Vector;
import com.bratevia.strategies.BumpMapStrategy;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class EquirectangularBumpRendererBAKCUP extends AbstractRenderer {
	
	
	/**
	 * Sizes come from the strategy and differ by isPreview; the returned image is width by height
	 * even though drawing uses a canvas twice as wide.
	 */
	public BufferedImage render(Icosahedron ico, BumpMapStrategy strategy, boolean isPreview)  {
		
		int width = strategy.getWidth(isPreview);
		int height = strategy.getHeight(isPreview);
		
		// The extra width holds x values beyond width produced by longitudes above 360; they are
		// folded back onto the image at the end.
		BufferedImage canvasImage = new BufferedImage(width*2, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = (Graphics2D) canvasImage.getGraphics();

		for(int i = 0; i < ico.getTriangleCount(); i++) {

			
			
			// Prints progress to standard output at triangles 0, 1000, 2000 and so on.
			if(i%1000 == 0) {
				System.out.println(i);
			}
			
			int section = ico.getSection(i);

			double latitude1 = ico.getLatitude(i, Icosahedron.ETrianglePoint.POINT1);
			double longitude1 = ico.getLongitude(i, Icosahedron.ETrianglePoint.POINT1);
			
			double latitude2 = ico.getLatitude(i, Icosahedron.ETrianglePoint.POINT2);
			double longitude2 = ico.getLongitude(i, Icosahedron.ETrianglePoint.POINT2);
			
			double latitude3 = ico.getLatitude(i, Icosahedron.ETrianglePoint.POINT3);
			double longitude3 = ico.getLongitude(i, Icosahedron.ETrianglePoint.POINT3);
			
			if(
				section == 4 ||
				section == 9 ||
				section == 14 ||
				section == 19) {
					// In sections 4, 9, 14 and 19 any vertex longitude under 180 gains 360, so a
					// triangle with vertices at 350 and 10 gets 350 and 370 and stays contiguous
					// instead of spanning the whole map.
					if(longitude1 < 180) longitude1 += 360;
					if(longitude2 < 180) longitude2 += 360;
					if(longitude3 < 180) longitude3 += 360;
			}
			
			//Deals with the Poles
			if(section >= 0 && section <= 4) {
				//If the triangle is connected to the north pole
				if(latitude2 == 90.0) {
					// A pole vertex has no usable longitude, so it is placed midway between the
					// other two; e.g. 0 and 72 give 36.
					longitude2 = longitude1 + ((longitude3 - longitude1)/2.0);
				}
			}
			
			// latitudeToY maps 90 to 0, 0 to height/2 and -90 to height.
			double y1 = latitudeToY(latitude1, height);
			double y2 = latitudeToY(latitude2, height);
			double y3 = latitudeToY(latitude3, height);
			
			// Each vertex is given the other two longitudes so longitudeToX picks one band for the
			// whole triangle.
			double x1 = longitudeToX(latitude1, longitude1, width, longitude2, longitude3);
			double x2 = longitudeToX(latitude2, longitude2, width, longitude1, longitude3);
			double x3 = longitudeToX(latitude3, longitude3, width, longitude1, longitude2);
			
			Point2D.Double p1 = new Point2D.Double(x1, y1);
			Point2D.Double p2 = new Point2D.Double(x2, y2);
			Point2D.Double p3 = new Point2D.Double(x3, y3);
			
			Vector normal = ico.getSurfaceNormal(i);
			// Each normal component in -1..1 is mapped to 0..255; e.g. 0 gives 127.5, rounded to
			// 128, and 1 gives 255.
			int r = (int)Math.round(((normal.getX()+1.0)/2.0)*255.0);
			int gr= (int)Math.round(((normal.getY()+1.0)/2.0)*255.0);
			int b = (int)Math.round(((normal.getZ()+1.0)/2.0)*255.0);
			Color col = new Color(r,gr,b);
			
			// All three vertices share the normal's colour, so each triangle is shaded by its
			// normal alone.
			Color colour1 = col;
			Color colour2 = col;
			Color colour3 = col;
			
			if(y2 == 0) {
				// y2 of 0 means vertex 2 is the north pole; it is widened into points at p1's and
				// p3's x so the fill reaches the top edge across the triangle's whole width.
				Point2D.Double p2a = new Point2D.Double(p1.x,p2.y);
				Point2D.Double p2b = new Point2D.Double(p3.x,p2.y);
				drawRectangle(g2d, 
						p1, colour1, 
						p2a, colour2,
						p2b, colour2,
						p3, colour3);
			} else if(y1 == height){
				// y1 equal to height means vertex 1 is the south pole; it is split the same way
				// into points under p2 and p3, giving the quad p1a, p2, p3, p1b.
				Point2D.Double p1a = new Point2D.Double(p2.x,p1.y);
				Point2D.Double p1b = new Point2D.Double(p3.x,p1.y);
				drawRectangle(g2d, 
						p1a, colour1, 
						p2, colour2, 
						p3, colour3, 
						p1b, colour1);
				
			} else {
			
				drawTriangle(g2d, p1, colour1, p2, colour2, p3, colour3);
			}
		}
		g2d.dispose();
		
		
		BufferedImage mainImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		g2d = (Graphics2D) mainImage.getGraphics();
		g2d.drawImage(canvasImage, 0, 0, null);
		// The second copy, shifted left by width, wraps x in width..2*width onto 0..width; e.g. x
		// = 1.028*width reappears at 0.028*width.
		g2d.drawImage(canvasImage, -width, 0, null);
		
		
		
		g2d.dispose();
		return mainImage;
		
		
	}
	
	/**
	 * Returns x for a vertex: linear over 0..width between latitudes -26.56 and 26.56, otherwise
	 * through five 72-degree bands; longitude2 and longitude3 only decide the band, so all three
	 * vertices of a triangle land in the same one.
	 */
	public static double longitudeToX (double latitude, double longitude, int width, double longitude2, double longitude3) {

		// Band j covers 72j to 72j+72 and is centred at (2j+1)/10 of width with 2/10 of width
		// span; e.g. 100 in band 1 gives 0.3w + (28/72 - 0.5)*0.2w = 0.2778w.
		if(latitude > 26.56) {

			double baseCentreX = 0;
			double percentFromCentre = 0;
			if(longitude <= 72 && longitude2 <= 72 && longitude3 <= 72) { 
				baseCentreX = ((width/10.0)*1.0);
				percentFromCentre = ((longitude / 72.0) - 0.5);
			} else if(longitude <= 144 && longitude2 <= 144 && longitude3 <= 144) { 
				baseCentreX = ((width/10.0)*3.0);
				percentFromCentre = (((longitude - 72) / 72.0) - 0.5);
			} else if(longitude <= 216 && longitude2 <= 216 && longitude3 <= 216) { 
				baseCentreX = ((width/10.0)*5.0);
				percentFromCentre = (((longitude - 144) / 72.0) - 0.5);
			} else if(longitude <= 288 && longitude2 <= 288 && longitude3 <= 288) { 
				baseCentreX = ((width/10.0)*7.0);
				percentFromCentre = (((longitude - 216) / 72.0) - 0.5);
			} else {
				// Taken when any vertex exceeds 288, including longitudes raised past 360, which
				// then give x beyond width.
				baseCentreX = ((width/10.0)*9.0);
				percentFromCentre = (((longitude - 288) / 72.0) - 0.5);
			}

			double widthAtHeight = (width/10.0)*2;

			double x = baseCentreX + (percentFromCentre*widthAtHeight);
			return x;

		} else if(latitude < -26.56) {
			
			// Southern band edges sit at 36, 108, 180, 252 and 324, with centres from 2/10 to
			// 10/10 of width.
			double baseCentreX = 0;
			double percentFromCentre = 0;
			// A triangle straddling 0 (this vertex at most 36, the others at most 36 or at least
			// 300) is put in the last band with 360 added; e.g. 10 gives w + (46/72 - 0.5)*0.2w =
			// 1.028w, folded back later.
			if(longitude <= 36 && (longitude2 <= 36 || longitude2 >= 300) && (longitude3 <= 36 || longitude3 >= 300)) { 
				baseCentreX = ((width/10.0)*10.0);
				percentFromCentre = (((360 + longitude - 324) / 72.0) - 0.5);
			} else if(longitude <= 108 && longitude2 <= 108 && longitude3 <= 108) { 
				baseCentreX = ((width/10.0)*2.0);
				percentFromCentre = (((longitude - 36) / 72.0) - 0.5);
			} else if(longitude <= 180 && longitude2 <= 180 && longitude3 <= 180) { 
				baseCentreX = ((width/10.0)*4.0);
				percentFromCentre = (((longitude - 108) / 72.0) - 0.5);
			} else if(longitude <= 252 && longitude2 <= 252 && longitude3 <= 252) { 
				baseCentreX = ((width/10.0)*6.0);
				percentFromCentre = (((longitude - 180) / 72.0) - 0.5);
			} else if(longitude <= 324 && longitude2 <= 324 && longitude3 <= 324) { 
				baseCentreX = ((width/10.0)*8.0);
				percentFromCentre = (((longitude - 252) / 72.0) - 0.5);
			} else {
				baseCentreX = ((width/10.0)*10.0);
				percentFromCentre = (((longitude - 324) / 72.0) - 0.5);
			}

			double widthAtHeight = (width/10.0)*2;

			double x = baseCentreX + (percentFromCentre*widthAtHeight);
			return x;
			
		} else {
			// Longitude 0 is treated as 360, so the point sits at x = width beside neighbours near
			// 360 rather than at 0.
			if(longitude == 0) longitude += 360;
			return ((longitude / 360.0) * ((width/10.0)*10.0)) ;
		}
		
		
	}
	
	
	/**
	 * Fills the closed quad point1, point2, point3, point4 pixel by pixel, each pixel blending the
	 * four corner colours by inverse distance.
	 */
	private void drawRectangle(Graphics2D g2d,
			Point2D.Double point1, Color c1, 
			Point2D.Double point2, Color c2, 
			Point2D.Double point3, Color c3,
			Point2D.Double point4, Color c4) {
		
		// floor and ceil widen the bounding box so every pixel the quad touches is tested.
		int minY = (int)Math.floor(Math.min(point1.getY(), Math.min(point2.getY(), Math.min(point3.getY(), point4.getY()))));
		int minX = (int)Math.floor(Math.min(point1.getX(), Math.min(point2.getX(), Math.min(point3.getX(), point4.getX()))));
		
		int maxX = (int)Math.ceil(Math.max(point1.getX(), Math.max(point2.getX(), Math.max(point3.getX(), point4.getX()))));
		int maxY = (int)Math.ceil(Math.max(point1.getY(), Math.max(point2.getY(), Math.max(point3.getY(), point4.getY()))));
		
		GeneralPath poly = new GeneralPath();
		poly.moveTo(point1.getX(), point1.getY());
		poly.lineTo(point2.getX(), point2.getY());
		poly.lineTo(point3.getX(), point3.getY());
		poly.lineTo(point4.getX(), point4.getY());
		
		poly.closePath();
		
		for(int x = minX; x <= maxX; x++) {
			for(int y = minY; y <= maxY; y++) {
				// Tests the pixel's integer corner, not its centre.
				if(poly.contains(x,y)) {
					
					double dist1 = Point2D.Double.distance(x, y, point1.getX(), point1.getY());
					double dist2 = Point2D.Double.distance(x, y, point2.getX(), point2.getY());
					double dist3 = Point2D.Double.distance(x, y, point3.getX(), point3.getY());
					double dist4 = Point2D.Double.distance(x, y, point4.getX(), point4.getY());
					
					double totalDist = dist1 + dist2 + dist3 + dist4;
					
					// Weight is total distance over corner distance, so nearer corners weigh more;
					// e.g. distances 1, 1, 1, 1 give 4 each.
					double percent1 = totalDist / dist1;
					double percent2 = totalDist / dist2;
					double percent3 = totalDist / dist3;
					double percent4 = totalDist / dist4;
					
					// A pixel exactly on a corner gives a distance of 0 and an infinite weight,
					// which is reset to 0 here.
					if(Double.isNaN(percent1) || Double.isInfinite(percent1)) {
						percent1 = 0;
					} 
					if(Double.isNaN(percent2) || Double.isInfinite(percent2)) {
						percent2 = 0;
					}
					if(Double.isNaN(percent3) || Double.isInfinite(percent3)) {
						percent3 = 0;
					}
					if(Double.isNaN(percent4) || Double.isInfinite(percent4)) {
						percent4 = 0;
					}
					
					double totalPercents = percent1 + percent2 + percent3 + percent4;
					
					// After normalising the weights sum to 1; in the example above each becomes
					// 0.25, keeping channels within 0..255.
					percent1 /= totalPercents;
					percent2 /= totalPercents;
					percent3 /= totalPercents;
					percent4 /= totalPercents;
					
					double r = c1.getRed() * percent1 + c2.getRed() * percent2 + c3.getRed() * percent3 + c4.getRed() * percent4;
					double gr = c1.getGreen() * percent1 + c2.getGreen() * percent2 + c3.getGreen() * percent3 + c4.getGreen() * percent4;
					double b = c1.getBlue() * percent1 + c2.getBlue() * percent2 + c3.getBlue() * percent3  + c4.getBlue() * percent4;
				 
					Color c = new Color((int)r, (int)gr, (int)b);
					g2d.setColor(c);
					
					// Fills a single 1x1 pixel at the tested position.
					Rectangle2D.Double rect = new Rectangle2D.Double(x, y, 1.0, 1.0);
					g2d.fill(rect);
					
				}
			}
		}
		
		
	}
	
	/**
	 * Linear map; e.g. latitude 45 with height 1000 gives (180 - 135)/180*1000 = 250.
	 */
	protected double latitudeToY(double latitude, int height) {
		return (((180 - (latitude + 90))/180)*height);
	}

}
