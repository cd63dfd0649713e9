package com.bratevia.renderer;

import com.bratevia.model.Icosahedron;
import com.bratevia.model.Vector;
import com.bratevia.rasters.GrayscalePlanetaryRaster;
import com.bratevia.rasters.NormalMapPlanetaryRaster;
import com.bratevia.strategies.BumpMapStrategy;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * Renders a bump map of an icosahedron in equirectangular layout, with each triangle coloured by
 * its encoded surface normal.
 */
public class EquirectangularBumpRenderer extends AbstractRenderer {

    /**
     * Maps a normal component in -1..1 onto 0..255. For example, -1 gives 0, 0 gives 128 and 1
     * gives 255.
     */
    private int getColourComponent(double vectorComponent) {
        return (int)Math.round(((vectorComponent + 1) / 2) * 255);
    }
    
    /**
     * Places the normal's x, y and z into the channels chosen by the strategy. When two axes
     * choose the same channel, the later axis wins and the unused channel stays 0.
     */
    private int buildColour(Vector normal, BumpMapStrategy strategy) {
        int x = getColourComponent(normal.getX());
        int y = getColourComponent(normal.getY());
        int z = getColourComponent(normal.getZ());

        int red = 0;
        int green = 0;
        int blue = 0;
        
        if (strategy.getHorizontal() == BumpMapStrategy.EAxis.RED)
            red = x;
        else if (strategy.getHorizontal() == BumpMapStrategy.EAxis.BLUE)
            blue = x;
        else if (strategy.getHorizontal() == BumpMapStrategy.EAxis.GREEN)
            green = x;
        
        if (strategy.getVertical() == BumpMapStrategy.EAxis.RED)
            red = y;
        else if (strategy.getVertical() == BumpMapStrategy.EAxis.BLUE)
            blue = y;
        else if (strategy.getVertical() == BumpMapStrategy.EAxis.GREEN)
            green = y;
        
        if (strategy.getDepth() == BumpMapStrategy.EAxis.RED)
            red = z;
        else if (strategy.getDepth() == BumpMapStrategy.EAxis.BLUE)
            blue = z;
        else if (strategy.getDepth() == BumpMapStrategy.EAxis.GREEN)
            green = z;
        
        return GrayscalePlanetaryRaster.createColour(red, green, blue, 255);
    }
    
    public BufferedImage render(Icosahedron ico, BumpMapStrategy strategy, boolean isPreview) {
        
        int width = strategy.getWidth(isPreview);
        int height = strategy.getHeight(isPreview);
        
        // create a canvas twice the width of the image, as points may run off the right of the map
        BufferedImage canvasImage = new BufferedImage(width * 2, height, BufferedImage.TYPE_INT_ARGB);
        // The raster gets the unwrapped map width while its image is double that width.
        NormalMapPlanetaryRaster raster = new NormalMapPlanetaryRaster(canvasImage, strategy.getWidth(isPreview));

        // first mark the corners of every triangle with the colour of its surface normal
        for (int i = 0; i < ico.getTriangleCount(); i++) {
            
            // Every triangle is projected twice: first to mark its corners, then to fill it. Both
            // passes must compute identical points.
            int section = ico.getSection(i);            
            
            // latitude and longitude of each corner of the triangle
            double latitude1 = ico.getLatitude(i, Icosahedron.ETrianglePoint.POINT1);
            double longitude1 = ico.getLongitude(i, Icosahedron.ETrianglePoint.POINT1);

            double latitude2 = ico.getLatitude(i, Icosahedron.ETrianglePoint.POINT2);
            double longitude2 = ico.getLongitude(i, Icosahedron.ETrianglePoint.POINT2);

            double latitude3 = ico.getLatitude(i, Icosahedron.ETrianglePoint.POINT3);
            double longitude3 = ico.getLongitude(i, Icosahedron.ETrianglePoint.POINT3);

            // sections on the seam: move longitudes below 180 past 360 so the triangle is not split across the map
            if (section == 4 || section == 9 || section == 14 || section == 19) {
                if (longitude1 < 180)
                    longitude1 = longitude1 + 360;
                if (longitude2 < 180)
                    longitude2 = longitude2 + 360;
                if (longitude3 < 180)
                    longitude3 = longitude3 + 360;
            }   
            
            // put the polar point of a polar triangle midway between the other two longitudes
            if (section >= 0 && section <= 4 && latitude2 == 90) {
                double deltaLongitude = (longitude3 - longitude1) / 2;
                longitude2 = longitude1 + deltaLongitude;
            }            
            
            double y1 = latitudeToY(latitude1, height);
            double y2 = latitudeToY(latitude2, height);
            double y3 = latitudeToY(latitude3, height);
            
            double x1 = longitudeToX(latitude1, longitude1, width, longitude2, longitude3);
            double x2 = longitudeToX(latitude2, longitude2, width, longitude1, longitude3);
            double x3 = longitudeToX(latitude3, longitude3, width, longitude1, longitude2);
            
            Point2D.Double point1 = new Point2D.Double(x1, y1);
            Point2D.Double point2 = new Point2D.Double(x2, y2);
            Point2D.Double point3 = new Point2D.Double(x3, y3);
            
            Vector normal = ico.getSurfaceNormal(i);
            
            // encode the surface normal as a colour
            int colour = buildColour(normal, strategy);
            
            // Latitude 90 maps to y 0, where the pole stretches across the top edge. The single
            // point is split into two points, one under each other corner's x.
            if (y2 == 0) {
                
                // the top point is on the top edge of the raster - widen it to the x of the other two points
                Point2D.Double point2a = new Point2D.Double(point1.x, point2.y);
                Point2D.Double point2b = new Point2D.Double(point3.x, point2.y);
                
                raster.setNormal(point1, colour);
                raster.setNormal(point2a, colour);
                raster.setNormal(point2b, colour);
                raster.setNormal(point3, colour);
                
            } else if (y1 == height) {       
                
                // the bottom point is on the bottom edge of the raster - widen it to the x of the other two points
                Point2D.Double point1a = new Point2D.Double(point2.x, point1.y);
                Point2D.Double point1b = new Point2D.Double(point3.x, point1.y);

                raster.setNormal(point1a, colour);
                raster.setNormal(point1b, colour);
                raster.setNormal(point2, colour);
                raster.setNormal(point3, colour);
                
            } else {
                
                raster.setNormal(point1, colour);
                raster.setNormal(point2, colour);
                raster.setNormal(point3, colour);
                
            }
        }

        // then fill in every triangle with the colour of its surface normal
        for (int i = 0; i < ico.getTriangleCount(); i++) {
            
            int section = ico.getSection(i);            
            
            double latitude1 = ico.getLatitude(i, Icosahedron.ETrianglePoint.POINT1);
            double longitude1 = ico.getLongitude(i, Icosahedron.ETrianglePoint.POINT1);

            double latitude2 = ico.getLatitude(i, Icosahedron.ETrianglePoint.POINT2);
            double longitude2 = ico.getLongitude(i, Icosahedron.ETrianglePoint.POINT2);

            double latitude3 = ico.getLatitude(i, Icosahedron.ETrianglePoint.POINT3);
            double longitude3 = ico.getLongitude(i, Icosahedron.ETrianglePoint.POINT3);

            if (section == 4 || section == 9 || section == 14 || section == 19) {
                if (longitude1 < 180)
                    longitude1 = longitude1 + 360;
                if (longitude2 < 180)
                    longitude2 = longitude2 + 360;
                if (longitude3 < 180)
                    longitude3 = longitude3 + 360;
            }   
            
            if (section >= 0 && section <= 4 && latitude2 == 90) {
                double deltaLongitude = (longitude3 - longitude1) / 2;
                longitude2 = longitude1 + deltaLongitude;
            }            
            
            double y1 = latitudeToY(latitude1, height);
            double y2 = latitudeToY(latitude2, height);
            double y3 = latitudeToY(latitude3, height);
            
            double x1 = longitudeToX(latitude1, longitude1, width, longitude2, longitude3);
            double x2 = longitudeToX(latitude2, longitude2, width, longitude1, longitude3);
            double x3 = longitudeToX(latitude3, longitude3, width, longitude1, longitude2);
            
            Point2D.Double point1 = new Point2D.Double(x1, y1);
            Point2D.Double point2 = new Point2D.Double(x2, y2);
            Point2D.Double point3 = new Point2D.Double(x3, y3);
            
            Vector normal = ico.getSurfaceNormal(i);
            int colour = buildColour(normal, strategy);
            
            if (y2 == 0) {
                
                // a triangle touching the top edge becomes a rectangle
                Point2D.Double point2a = new Point2D.Double(point1.x, point2.y);
                Point2D.Double point2b = new Point2D.Double(point3.x, point2.y);
                
                // The argument order here must match how fillRectangle pairs its corners. The
                // bottom case below passes the pairs in a different order.
                raster.fillRectangle(point2a, point2b, point1, point3, colour);
                
            } else if (y1 == height) {       
                
                // a triangle touching the bottom edge becomes a rectangle
                Point2D.Double point1a = new Point2D.Double(point2.x, point1.y);
                Point2D.Double point1b = new Point2D.Double(point3.x, point1.y);

                raster.fillRectangle(point2, point3, point1a, point1b, colour);
                
            } else {
                
                raster.fillTriangle(point1, point2, point3, colour);
                
            }
        }
        
        // where the points runs out of the map to the right, they need to be redrawn starting from the left
        
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // The canvas is drawn once at 0 and once shifted left by the width. Anything drawn past
        // the right edge then lands on the left of the final image.
        Graphics2D graphics = (Graphics2D)image.getGraphics();
        graphics.drawImage(canvasImage, 0, 0, null);
        graphics.drawImage(canvasImage, -width, 0, null);
        graphics.dispose();
       
        // have to follow on with the fill  
        raster = new NormalMapPlanetaryRaster(image, width);
		raster.fillHoles();
		
		// blur
		GrayscalePlanetaryRaster.blur(image); 
		GrayscalePlanetaryRaster.blur(image); 
		GrayscalePlanetaryRaster.blur(image);    		


        return image;
    }
    
    /**
     * Maps a longitude to x. Above 26.56 and below -26.56 degrees latitude, each 72-degree column
     * is squeezed onto a 2/10-width strip around its own centre. For example, longitude 36 in the
     * first upper column gives x at width/10.
     */
    public static double longitudeToX(double latitude, double longitude, int width, double longitude2, double longitude3) {

        // the upper and lower pentagonal caps are each split into five columns of 72 degrees
        if (latitude > 26.56) {
            
            // upper pentagonal sections
            // n.b. the other two longitudes of the triangle are checked too, so the whole triangle falls in the same column
            double centre = 0;
            double positionWithinPentagon = 0;
            // A triangle goes into a column only when all three longitudes fit it, so a triangle
            // on a boundary moves to the next column.
            if (longitude <= 72 && longitude2 <= 72 && longitude3 <= 72) {
                centre = width / 10.0 * 1;
                positionWithinPentagon = longitude / 72 - .5;
            } else if (longitude <= 144 && longitude2 <= 144 && longitude3 <= 144) {
                centre = width / 10.0 * 3;
                positionWithinPentagon = (longitude - 72) / 72 - .5;
            } else if (longitude <= 216 && longitude2 <= 216 && longitude3 <= 216) {
                centre = width / 10.0 * 5;    
                positionWithinPentagon = (longitude - 144) / 72 - .5;
            } else if (longitude <= 288 && longitude2 <= 288 && longitude3 <= 288) {
                centre = width / 10.0 * 7;    
                positionWithinPentagon = (longitude - 216) / 72 - .5;
            } else {
                centre = width / 10.0 * 9;    
                positionWithinPentagon = (longitude - 288) / 72 - .5;
            }
                
            double pentagonWidth = width / 10.0 * 2;
            double x = centre + positionWithinPentagon * pentagonWidth;
            
            return x;
            
        } else if (latitude < -26.56) {
            
            // lower pentagonal sections, offset by 36 degrees from the upper ones
            // n.b. the first column wraps around longitude 0, so longitudes of 300 and above count as part of it
            double centre = 0;
            double positionWithinPentagon = 0;
            // The first lower column is centred on 360, which lies at the right edge. Longitudes
            // of 300 and above in the other corners count as belonging to it.
            if (longitude <= 36 && (longitude2 <= 36 || longitude2 >= 300) && (longitude3 <= 36 || longitude3 >= 300)) {
                centre = width / 10.0 * 10;
                // Adding 360 lets a longitude just past 0 continue from 324. For example,
                // longitude 0 gives position 0 and so x equals the width.
                positionWithinPentagon = (360 + longitude - 324) / 72 - .5;
            } else if (longitude <= 108 && longitude2 <= 108 && longitude3 <= 108) {
                centre = width / 10.0 * 2;    
                positionWithinPentagon = (longitude - 36) / 72 - .5;
            } else if (longitude <= 180 && longitude2 <= 180 && longitude3 <= 180) {
                centre = width / 10.0 * 4;    
                positionWithinPentagon = (longitude - 108) / 72 - .5;
            } else if (longitude <= 252 && longitude2 <= 252 && longitude3 <= 252) {
                centre = width / 10.0 * 6;    
                positionWithinPentagon = (longitude - 180) / 72 - .5;
            } else if (longitude <= 324 && longitude2 <= 324 && longitude3 <= 324) {
                centre = width / 10.0 * 8;    
                positionWithinPentagon = (longitude - 252) / 72 - .5;
            } else {
                centre = width / 10.0 * 10;    
                positionWithinPentagon = (longitude - 324) / 72 - .5;
            }
                
            double pentagonWidth = width / 10.0 * 2;
            double x = centre + positionWithinPentagon * pentagonWidth;
            
            return x;
            
        } else {

            // equatorial section - longitude maps linearly onto x
            // a longitude of zero is treated as 360
            if (longitude == 0)
                longitude = 360;
            
            // x may go beyond the width of the raster - such parts are redrawn at the left afterwards
            double x = longitude / 360 * (width / 10.0 * 10);
            
            return x;
        }
    }
    

    /**
     * Latitude 90 maps to y 0, latitude -90 to the height, and latitude 0 to the middle row.
     */
    protected double latitudeToY(double latitude, int height) {
        return (180 - (latitude + 90)) / 180 * height;
    }
}
