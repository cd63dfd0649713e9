/*
 * Renders the planet mesh into a texture image as one build step and stores it in the output under
 * a name built from the colourizer names, the projection and the size. The ground and cloud
 * colourizers are kept both as transient objects and as names; the getters reload a missing object
 * by name through ColourizerLoader, so the object can be restored when only the name survives
 * serialization. execute reports progress 0 and then 2 to the listener, which matches getSteps. It
 * returns null if the listener asks to stop or the renderer yields no image.
 */
package com.bratevia.strategies;

import com.bratevia.colourize.Colourizer;
import com.bratevia.colourize.ColourizerLoader;
import com.bratevia.model.BuildModel;
import com.bratevia.model.Icosahedron;
import com.bratevia.model.Output;
import com.bratevia.model.Rendering;
import com.bratevia.renderer.EProjection;

import java.awt.image.BufferedImage;
import java.util.Random;

public class RenderStrategy implements IStrategy, IRendererStrategy {    
    private static final long serialVersionUID = 2338699213990854982L;
    
    /**
     * Transient, so it is not serialized; getGroundColourizer rebuilds it from
     * groundColourizerName.
     */
    private transient Colourizer groundColourizer;
    private String groundColourizerName;
    private EProjection projection;
    private int width;
    private int height;
    private boolean renderGroundLayer;
    private boolean renderCloudLayer;
    private transient Colourizer cloudColourizer;
    private String cloudColourizerName;

    /**
     * Defaults are an equirectangular 1024x512 image with the ground layer only and the default
     * cloud colourizer ready in case clouds are enabled later.
     */
    public RenderStrategy(Colourizer colourizer) {
        setGroundColourizer(colourizer);
        this.projection = EProjection.EQUIRECTANGULAR;
        this.width = 1024;
        this.height = 512;
        this.renderGroundLayer = true;
        this.renderCloudLayer = false;
        setCloudColourizer(ColourizerLoader.getDefaultCloudsColourizer());
    }
    
    public EProjection getProjection() {
        return projection;
    }
    
    @Override
    public int getWidth(boolean isPreview) {
        // Width and height are capped independently for previews, so a stored 4096x1024 previews
        // as 2048x1024 and the aspect ratio changes; the stored value itself is untouched.
        if(isPreview && this.width > 2048) {
            return 2048;
        } else {
            return this.width;
        }
    }
    
    @Override
    public int getHeight(boolean isPreview) {
        if(isPreview && this.height > 1024) {
            return 1024;
        } else {
            return this.height;
        }
    }
    
    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    public Colourizer getGroundColourizer() {
        // A name without an object is resolved by lookup; if that name is no longer known, the
        // first colourizer from allColourizers(false) is used instead, and the stored name is left
        // unchanged.
        if(this.groundColourizer == null && this.groundColourizerName != null) {
            this.groundColourizer = ColourizerLoader.getColourizer(this.groundColourizerName);
            if(this.groundColourizer == null) {
                this.groundColourizer = ColourizerLoader.allColourizers(false).iterator().next();
            }
        } else if(this.groundColourizer == null && this.groundColourizerName == null) {
            setGroundColourizer(ColourizerLoader.allColourizers(true).iterator().next());
        } 
        return groundColourizer;
    }

    public void setGroundColourizer(Colourizer colourizer) {
        this.groundColourizer = colourizer;
        // Keeping the name in step with the object is what lets the getter restore the transient
        // field later.
        this.groundColourizerName = colourizer == null ? null : colourizer.getName();
    }

    public Colourizer getCloudColourizer() {
        if(this.cloudColourizer == null && this.cloudColourizerName != null) {
            this.cloudColourizer = ColourizerLoader.getColourizer(this.cloudColourizerName);
            if(this.cloudColourizer == null) {
                this.cloudColourizer = ColourizerLoader.allColourizers(false).iterator().next();
            }
        } else if(this.cloudColourizer == null && this.cloudColourizerName == null) {
            setCloudColourizer(ColourizerLoader.getDefaultCloudsColourizer());
        } 
        return cloudColourizer;
    }

    public void setCloudColourizer(Colourizer colourizer) {
        this.cloudColourizer = colourizer;
        this.cloudColourizerName = colourizer == null ? null : colourizer.getName();
    }

    public boolean isRenderGroundLayer() {
        // This getter mutates state: if both layers are off, it turns the ground layer back on so
        // that at least one layer is rendered. Because execute calls it first in its naming test,
        // one of the three naming branches always matches.
        if(!this.renderGroundLayer && !this.renderCloudLayer) {
            this.renderGroundLayer = true;
        }
        return renderGroundLayer;
    }

    public void setRenderGroundLayer(boolean renderGroundLayer) {
        this.renderGroundLayer = renderGroundLayer;
    }

    public boolean isRenderCloudLayer() {
        return renderCloudLayer;
    }

    public void setRenderCloudLayer(boolean renderCloudLayer) {
        this.renderCloudLayer = renderCloudLayer;
    }

    public void setProjection(EProjection projection) {
        this.projection = projection;
    }
    
    @Override
    public IStrategy clone() {
        RenderStrategy s = new RenderStrategy(getGroundColourizer());
        s.setHeight(this.height);
        s.setWidth(this.width);
        s.setProjection(this.projection);
        s.setRenderGroundLayer(this.renderGroundLayer);
        s.setRenderCloudLayer(this.renderCloudLayer);
        s.setCloudColourizer(getCloudColourizer());
        return s;
    }
    
    @Override
    public Icosahedron execute(Random random, Icosahedron icosahedron, Output output, IStrategyListener listener,
            double planetSeed, boolean isPreview) {
        
        // Notify listener with "we have started a new step"
        boolean keepGoing = listener.update(this, 0);
        if(!keepGoing) {
            return null;
        }
            
        // Decide on how the clouds will look
        BufferedImage cloudImage = null;
        if(isRenderCloudLayer()) {
            // The cloud layer is looked up in the output by the cloud colourizer's name; when
            // clouds are off, the renderer receives a null cloud image.
            cloudImage = output.getCloudLayer(getCloudColourizer().getName());
        }
        
        // Determine which colours to use
        BufferedImage coloursImage;
        // planetSeed selects which colour image to use by scaling it to the image count and
        // truncating, e.g. 4 images and seed 0.6 give index 2.
        coloursImage = getGroundColourizer().getColoursImage(
                (int)(getGroundColourizer().getColoursImageCount() * planetSeed));
        
        // Render texture
        BufferedImage image = projection.getRenderer().render(
                icosahedron, output, 
                coloursImage, cloudImage, 
                this, isPreview);
        
        // A missing image ends the step with null, the same result the caller sees when the
        // listener cancels.
        if(image == null) {
            return null;
        }
        
        // Store rendering in output
        String name = "";
        // The name uses the preview-capped size, e.g. ground colourizer "G" at full size gives
        // "G-EQUIRECTANGULAR-#-1024x512"; with both layers the cloud name is inserted after the
        // ground name.
        if(isRenderGroundLayer() && !isRenderCloudLayer()) {
            name = getGroundColourizer().getName()
                    + "-" + getProjection().name()
                    + "-#-" + getWidth(isPreview) + "x" + getHeight(isPreview);
        } else if(!isRenderGroundLayer() && isRenderCloudLayer()) {
            name = getCloudColourizer().getName()
                    + "-" + getProjection().name()
                    + "-#-" + getWidth(isPreview) + "x" + getHeight(isPreview);
        } else if(isRenderGroundLayer() && isRenderCloudLayer()) {
            name = getGroundColourizer().getName()
                    + "-" + getCloudColourizer().getName()
                    + "-" + getProjection().name()
                    + "-#-" + getWidth(isPreview) + "x" + getHeight(isPreview);
        } 
        Rendering rendering = new Rendering(name);
        rendering.setImage(image);
        output.addRendering(rendering);
        
        // Notify listener with "this step is completed"
        keepGoing = listener.update(this, 2);
        // Progress 2 is the last report and equals getSteps, so the listener sees this step
        // finish.
        if(!keepGoing) {
            return null;
        }
        
        return icosahedron;
    }

    @Override
    public int getSteps(BuildModel model, boolean isPreview) {
        // Two progress units per run: the start report at 0 and the completion report at 2.
        return 2;
    }
}
