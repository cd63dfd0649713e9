/*
 * Raises and lowers terrain by stamping a random number of rotated heightmap images from a tool
 * onto the heights of the mesh. The constructor copies the tool's count and size ranges and clamps
 * them. execute chooses how many stamps to make and builds one ToolAction per stamp, each holding
 * a rotated image, a latitude/longitude box and a height range taken from the current altitude
 * span. It then adds the combined grayscale contributions to every triangle point, clamps each
 * point to that span and recomputes the output's min/max. The listener is updated once per 1000
 * triangles, which matches getSteps; the tool itself is transient and is reloaded by name.
 */
package com.bratevia.strategies;

import com.bratevia.model.BuildModel;
import com.bratevia.model.Icosahedron;
import com.bratevia.model.Output;
import com.bratevia.tool.Tool;
import com.bratevia.tool.ToolLoader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Applies randomly placed and rotated heightmap images of a tool to the terrain heights.
 */
public class ToolStrategy implements IStrategy {
    private static final long serialVersionUID = 5784476117832095660L;
    
    /**
     * Not serialized; getTool restores it from toolName.
     */
    private transient Tool tool;
    private String toolName;
    private int minCount;
    private int maxCount;
    private int minSize;
    private int maxSize;
    
    /**
     * Clamps the tool's ranges, e.g. min -3 and max 5 become 0..5, and min 10 with max 4 becomes
     * 10..10; the setters below do not clamp.
     */
    public ToolStrategy(Tool tool) {
        setTool(tool);
        this.minCount = tool.getMinCount();
        this.maxCount = tool.getMaxCount();
        this.minSize = tool.getMinSize();
        this.maxSize = tool.getMaxSize();
        if(this.minCount < 0) {
            this.minCount = 0;
        }
        if(this.maxCount < this.minCount) {
            this.maxCount = this.minCount;
        }
        if(this.minSize < 0) {
            this.minSize = 0;
        }
        if(this.maxSize < this.minSize) {
            this.maxSize = this.minSize;
        }
    }

    @Override
    public IStrategy clone() {
        // The setters overwrite the values the constructor clamped from the tool with this
        // instance's current values.
        ToolStrategy copy = new ToolStrategy(getTool());
        copy.setMaxCount(this.maxCount);
        copy.setMinCount(this.minCount);
        copy.setMaxSize(this.maxSize);
        copy.setMinSize(this.minSize);
        return copy;
    }
    
    public Tool getTool() {
        // An unknown name falls back to the first tool from allTools; with no name at all, null is
        // returned.
        if(this.tool == null && this.toolName != null) {
            this.tool = ToolLoader.getTool(this.toolName);
            if(this.tool == null) {
                this.tool = ToolLoader.allTools().iterator().next();
            }
        }
        return this.tool;
    }
    
    public void setTool(Tool tool) {
        this.tool = tool;
        this.toolName = tool == null ? null : tool.getName();
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMinSize() {
        return minSize;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }
    
    /**
     * An inner class that reads the outer minSize, maxSize and getTool, so one instance is built
     * per stamp in execute, before any heights change.
     */
    private class ToolAction {
        private double angle;
        private double minLatitude;
        private double maxLatitude;
        private double minLongitude;
        private double maxLongitude;
        private double heightRange;
        private BufferedImage image;

        public ToolAction(Random random, Output output) {
            // The angle is in degrees. The image index rounds random*(count-1), so with 3 images,
            // r<0.25 picks 0, 0.25–0.75 picks 1 and ≥0.75 picks 2; the end images are half as
            // likely.
            this.angle = random.nextDouble() * 360.0;
            
            // Randomly determine a position for the new tool
            this.image = rotate(
                    getTool().getHeightmapImage(
                            (int)Math.round(random.nextDouble()
                                    * (getTool().getHeightmapImageCount() - 1))),
                    angle);
            
            // The size is used as degrees of latitude for the box height.
            double size = minSize + (random.nextDouble() * (maxSize - minSize));
            
            double minAltitude = output.getMinHeight();
            double maxAltitude = output.getMaxHeight();
            
            // The start lies in [-80, 80-size), so the box stays within ±80 degrees, e.g. size 20
            // gives a start in [-80, 60) and an end no higher than 80.
            this.minLatitude = -80 + (random.nextDouble() * (160 - size));
            this.maxLatitude = this.minLatitude + size;
            
            // On a flat planet the span is widened to 0.2 so the stamp still has a nonzero height
            // range.
            if(Math.abs(maxAltitude - minAltitude) < 0.01) {
                maxAltitude = minAltitude + 0.2;
            }
            
            // The range is 40–80 percent of the altitude span, e.g. a span of 0.2 gives 0.08 to
            // 0.16.
            this.heightRange = 
                    (maxAltitude - minAltitude) 
                    * (0.4 + (random.nextDouble() * 0.4));
            
            // Widen the longitude span towards the poles
            double width = size;
            // midLatitude is an absolute value, so the else branch is reached only at exactly 0,
            // where 90/90 keeps width equal to size; at 60 degrees with size 10, the width becomes
            // 90/30*10 = 30 degrees.
            double midLatitude = Math.abs(this.minLatitude + (this.maxLatitude - this.minLatitude) / 2.0);
            if(midLatitude > 0) {
                width = 90.0 / (90.0 - midLatitude) * size;
            } else {
                width = 90.0 / Math.abs(-90 - midLatitude) * size;
            }
            
            // maxLongitude may exceed 360; contains and the wrap branch in execute handle the part
            // that spills past 360.
            this.minLongitude = random.nextDouble() * 360.0;
            this.maxLongitude = this.minLongitude + width;
        }
        
        public BufferedImage getImage() {
            return this.image;
        }

        public double getMinLatitude() {
            return minLatitude;
        }

        public double getMaxLatitude() {
            return maxLatitude;
        }

        public double getMinLongitude() {
            return minLongitude;
        }

        public double getMaxLongitude() {
            return maxLongitude;
        }

        public double getHeightRange() {
            return heightRange;
        }
    }
    
    // Checks whether the longitude lies in the range, which may wrap past 360
    private boolean contains(double longitude, double minLongitude, double maxLongitude) {
        // For a box from 350 to 380, longitude 355 matches directly and longitude 10 matches
        // through the wrap test 10 <= 380-360.
        if(longitude >= minLongitude && longitude <= maxLongitude) {
            return true;
        }
        if(maxLongitude > 360.00) {
            if(longitude <= maxLongitude - 360.00) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private BufferedImage rotate(BufferedImage image, double angle) {
        
        // Rotate and fit the image
        BufferedImage target = new BufferedImage(
                100, 100,
                BufferedImage.TYPE_INT_ARGB_PRE);
        // The target is always 100x100. It is first filled with gray 128, so corners left
        // uncovered by rotation fall inside the 120–136 band that execute treats as neutral.
        Graphics2D g = (Graphics2D)target.getGraphics();
        g.setPaint(new Color(128, 128, 128));
        g.fillRect(0, 0, 100, 100);
        g.rotate(
                Math.toRadians(angle), 
                100 / 2.0, 100 / 2.0);
        // The image is drawn unscaled at the origin and rotated about the centre (50,50); anything
        // outside the 100x100 target is lost.
        g.drawImage(image, 0, 0, null);
        g.dispose();
        
        return target;
    }

    @Override
    public Icosahedron execute(Random random, Icosahedron icosahedron, Output output, IStrategyListener listener,
            double planetSeed, boolean isPreview) {
        
        // Notify listener with "we have started a new step"
        boolean keepGoing = listener.update(this, 0);
        if(!keepGoing) {
            return null;
        }
        
        int selectedCount;
        
        // nextInt excludes its bound, so maxCount itself is never chosen, e.g. 2..5 yields 2, 3 or
        // 4 stamps.
        if (this.maxCount > this.minCount) {
            selectedCount = minCount 
                    + random.nextInt(maxCount - minCount);
        } else {
            selectedCount = minCount;
        }
        
        // A mesh that no step has perturbed has no height range yet; it is taken from its heights.
        output.calculateMinMax(icosahedron);

        // All actions are created from the min/max just computed, so every stamp scales to the
        // same starting span.
        List<ToolAction> actions = new ArrayList<>();
        for(int i = 0; i < selectedCount; i++) {
            actions.add(new ToolAction(random, output));
        }

        double minAltitude = output.getMinHeight();
        double maxAltitude = output.getMaxHeight();
        // Heights are capped to the same widened range that the tool actions use on a flat planet.
        if(Math.abs(maxAltitude - minAltitude) < 0.01) {
            maxAltitude = minAltitude + 0.2;
        }

        // Apply all tool actions to the height of every triangle point
        int step = 0;
        // The first report is at the 1000th triangle with step 0, then step increases, e.g. 5000
        // triangles report 0 through 4.
        int tick = 0;
        for(int i = 0; i < icosahedron.getTriangleCount(); i++) {
            
            tick++;
            if(tick == 1000) { 
                keepGoing = listener.update(this, step);
                if(!keepGoing) {
                    return null;
                }
                tick = 0;
                step++;
            }

            for(Icosahedron.ETrianglePoint p : Icosahedron.ETrianglePoint.values()) {

                double height = icosahedron.getHeight(i, p);
                
                // Each matching action halves the delta so far before adding its own, so later
                // actions weigh more, e.g. two contributions of 0.1 give 0.05+0.1 = 0.15.
                double heightDelta = 0;
                for(ToolAction toolAction : actions) {
                
                    // Apply tool image
                    BufferedImage image = toolAction.getImage();
                    
                    double latitude = icosahedron.getLatitude(i, p);
                    double longitude = icosahedron.getLongitude(i, p);
                    
                    double minLatitude = toolAction.getMinLatitude();
                    double maxLatitude = toolAction.getMaxLatitude();
                    double minLongitude = toolAction.getMinLongitude();
                    double maxLongitude = toolAction.getMaxLongitude();
                    
                    double heightRange = toolAction.getHeightRange();
                    
                    if(latitude >= minLatitude && latitude <= maxLatitude 
                            && contains(longitude, minLongitude, maxLongitude)) 
                    {
                        // The pixel row is proportional to the position inside the box, e.g.
                        // height 100 at three quarters of the latitude span gives row 75; the top
                        // edge maps to row 100, which the bounds check below skips.
                        int imageY = (int)Math.round(image.getHeight() 
                                * (latitude - minLatitude) 
                                / (maxLatitude - minLatitude));
                        
                        int imageX = (int)Math.round(image.getWidth() 
                                * (longitude - minLongitude) 
                                / (maxLongitude - minLongitude));
    
                        // A longitude below minLongitude can only match here through the wrap, so
                        // minLongitude is shifted down by 360, e.g. box 350..380, width 100,
                        // longitude 5 gives 100*(5+10)/30 = 50.
                        if(maxLongitude > 360.00 && longitude < minLongitude) {
                            imageX = (int)Math.round(image.getWidth() 
                                    * (longitude - (minLongitude - 360.00)) 
                                    / (maxLongitude - minLongitude));
                        }
                        
                        // Rounding at the far edges of the box can yield the width or height
                        // itself, which is outside the image, so those points are skipped.
                        if(imageX < 0 || imageX >= image.getWidth() 
                                || imageY < 0 || imageY >= image.getHeight()) 
                        {
                            continue;
                        }
                        
                        Color c = new Color(image.getRGB(imageX, imageY));
                        
                        // A pixel counts only if none of its three channels lies in 120–136, so
                        // the neutral gray fill and near-gray pixels leave heights alone.
                        if(!(c.getRed() >= 120 && c.getRed() <= 136) 
                                && !(c.getGreen() >= 120 && c.getGreen() <= 136) 
                                && !(c.getBlue() >= 120 && c.getBlue() <= 136)) {
                            // The channel average is mapped to -0.5..0.5 and scaled by the stamp's
                            // range, so white adds half the range and black subtracts half.
                            double gray = ((c.getRed() + c.getGreen() + c.getBlue()) / 3.0) / 255.0;
                            gray -= 0.5;
                            heightDelta = (heightDelta / 2.0) + (gray * heightRange);
                        }
                    }
                }
                 
                height += heightDelta;
                
                // Cap heights
                height = Math.max(minAltitude, Math.min(maxAltitude, height));
                
                // Set height
                icosahedron.setHeight(i, p, height);
            }
        }
        
        // Recomputed so later steps see the new extremes produced by the stamps.
        output.calculateMinMax(icosahedron);
        
        return icosahedron;
    }

    @Override
    public int getSteps(BuildModel model, boolean isPreview) {
        // One step per 1000 faces, using integer division to match the 1000-triangle reporting
        // interval in execute.
        return (int)(model.getDetail().getFaceCount() / 1000l);
    }
}
