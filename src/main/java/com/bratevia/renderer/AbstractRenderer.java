package com.bratevia.renderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Base for the renderers, holding colour lookup and a shaded triangle fill for raster drawing.
 */
public abstract class AbstractRenderer {

    /**
     * Looks up a colour in a palette image. Altitude 1 reads the top row and 0 the bottom row, so
     * altitude 0.25 on a 100-pixel-high image reads row 75.
     */
    public static final Color getColour(BufferedImage colourImage, double latitude, double altitude) {
        // work out the colour from the height
        int y = (int)Math.round(colourImage.getHeight(null) * (1 - altitude));

        // work out the colour from the latitude - there are two options here, based on the landscape layout
        int x = 0;
        // A square palette reads x from the absolute latitude, so both hemispheres share columns.
        // Any other shape spreads latitude -1..1 over the full width, so latitude 0 on a 200-wide
        // image reads column 100.
        if (colourImage.getWidth() == colourImage.getHeight())
            x = (int)Math.round(colourImage.getWidth(null) * Math.abs(latitude));
        else
            x = (int)Math.round(((latitude + 1) / 2) * colourImage.getWidth());

        // ensure the pixel picked is within the bounds of the part of the image
        if (x < 0)
            x = 0;
        else if (x >= colourImage.getWidth())
            x = colourImage.getWidth() - 1;

        // Rounding puts altitude 0 at y equal to the height, one row past the end, so the clamp is
        // needed and not just defensive.
        if (y < 0)
            y = 0;
        else if (y >= colourImage.getHeight())
            y = colourImage.getHeight() - 1;
        
        // Passing true keeps the alpha channel of the palette pixel.
        return new Color(colourImage.getRGB(x, y), true);
    }
    
    /**
     * Fills the triangle pixel by pixel, blending the three corner colours by inverse distance. It
     * reads only the RGB of each corner colour, so every drawn pixel is opaque.
     */
    protected final void drawTriangle(Graphics2D g, Point2D.Double a, Color ca, Point2D.Double b, Color cb, Point2D.Double c, Color cc) {
        
        // The floor and ceil bounds cover every integer pixel the triangle can touch.
        int minX = (int)Math.floor(Math.min(a.getX(), Math.min(b.getX(), c.getX())));
        int minY = (int)Math.floor(Math.min(a.getY(), Math.min(b.getY(), c.getY())));
        int maxX = (int)Math.ceil(Math.max(a.getX(), Math.max(b.getX(), c.getX())));
        int maxY = (int)Math.ceil(Math.max(a.getY(), Math.max(b.getY(), c.getY())));
        
        GeneralPath path = new GeneralPath();
        path.moveTo(a.getX(), a.getY());
        path.lineTo(b.getX(), b.getY());
        path.lineTo(c.getX(), c.getY());
        path.closePath();

        for (int x = minX; x <= maxX; x++) {
            for(int y = minY; y <= maxY; y++) {
                // Only integer positions inside the path are tested, so a triangle narrower than a
                // pixel may draw nothing.
                if (path.contains(x, y)) {
                    
                    // calculate the weight of each vertex from the inverse of the pixel's distance to it
                    double A = Point2D.Double.distance(x, y, a.getX(), a.getY());
                    double B = Point2D.Double.distance(x, y, b.getX(), b.getY());
                    double C = Point2D.Double.distance(x, y, c.getX(), c.getY());
                    double D = A + B + C;

                    // Each weight is the total distance divided by that vertex's distance, so
                    // nearer vertices count more. For distances 1, 2 and 3, the weights are 6, 3
                    // and 2.
                    A = D / A;
                    B = D / B;
                    C = D / C;
                    
                    // a pixel lying exactly on a vertex gives an infinite weight - set it to zero
                    if (Double.isNaN(A) || Double.isInfinite(A))
                        A = 0;
                    if (Double.isNaN(B) || Double.isInfinite(B))
                        B = 0;
                    if (Double.isNaN(C) || Double.isInfinite(C))
                        C = 0;
                    
                    // normalise the weights so that they add up to one
                    D = A + B + C;
                    // After normalising, the example weights 6, 3 and 2 become 6/11, 3/11 and
                    // 2/11, so every channel stays within 0..255.
                    A = A / D;
                    B = B / D;
                    C = C / D;

                    // depending on the weights calculated for each vertex, work out the weighted colour for this pixel
                    double red = ca.getRed() * A + cb.getRed() * B + cc.getRed() * C;
                    double green = ca.getGreen() * A + cb.getGreen() * B + cc.getGreen() * C;
                    double blue = ca.getBlue() * A + cb.getBlue() * B + cc.getBlue() * C;

                    // Casting to int truncates, so a blended channel of 254.9 becomes 254.
                    Color colour = new Color((int)red, (int)green, (int)blue);
                    
                    // draw the pixel!
                    g.setColor(colour);
                    // A 1x1 fill is used per pixel so the current colour applies to exactly that
                    // pixel.
                    Rectangle2D.Double r = new Rectangle2D.Double(x, y, 1, 1);
                    g.fill(r);
                }
            }
        }
    }

}
