/*
 * Renders one bump-map image of the icosahedron as a run step and adds it to the output under a
 * name built from projection and size. EquirectangularBumpRenderer is handed this strategy itself,
 * so it can read the size and the three colour-channel axis settings while drawing the flat image.
 * If the projection is ICOSAHEDRAL, that flat image is then converted. The listener is polled at
 * step 0 and at step 2, matching getSteps, and a false answer makes execute return null.
 */
package com.bratevia.strategies;

import com.bratevia.model.BuildModel;
import com.bratevia.model.Icosahedron;
import com.bratevia.model.Output;
import com.bratevia.model.Rendering;
import com.bratevia.renderer.EProjection;
import com.bratevia.renderer.EquirectangularBumpRenderer;
import com.bratevia.renderer.IcosahedralRenderer;

import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * Used to create bump-map images, rendered equirectangular and optionally
 * converted to the icosahedral projection.
 */
public class BumpMapStrategy implements IStrategy, IRendererStrategy {
   // ##########################################################################
   // # Class Declarations
   // ##########################################################################
   public static enum EAxis {
      /**
       * Names a colour channel; each axis setting below picks the channel that carries one
       * component of the bump data.
       */
      RED,
      GREEN,
      BLUE
   };

   private static final long serialVersionUID = 2338699213990854982L;
   private EProjection projection;
   private int width;
   private int height;
   /**
    * Defaults put horizontal in red, vertical in green and depth in blue; the setters accept any
    * value, including a channel another axis already uses.
    */
   private EAxis horizontal = EAxis.RED;
   private EAxis vertical = EAxis.GREEN;
   private EAxis depth = EAxis.BLUE;

   // ##########################################################################
   // # Class Methods
   // ##########################################################################
   /**
    * Constructor
    */
   public BumpMapStrategy() {
      // Defaults give a 2:1 equirectangular image, the same ratio as the preview caps of 2048 by
      // 1024.
      this.projection = EProjection.EQUIRECTANGULAR;
      this.width = 1024;
      this.height = 512;
   }

   // ==========================================================================
   // = Getters & Setters
   // ==========================================================================
   public EProjection getProjection() {
      return this.projection;
   }

   @Override
   public int getWidth( boolean isPreview ) {
      // Width and height are capped separately, so a 4096x1024 setting previews as 2048x1024,
      // which changes the ratio.
      if ( isPreview && this.width > 2048 ) return 2048;
      return this.width;
   }

   @Override
   public int getHeight( boolean isPreview ) {
      if ( isPreview && this.height > 1024 ) return 1024;
      return this.height;
   }

   public EAxis getHorizontal() {
      return this.horizontal;
   }

   public void setHorizontal( EAxis horizontal ) {
      this.horizontal = horizontal;
   }

   public EAxis getVertical() {
      return this.vertical;
   }

   public void setVertical( EAxis vertical ) {
      this.vertical = vertical;
   }

   public EAxis getDepth() {
      return this.depth;
   }

   public void setDepth( EAxis depth ) {
      this.depth = depth;
   }

   public void setProjection( EProjection projection ) {
      this.projection = projection;
   }

   @Override
   public void setWidth( int width ) {
      this.width = width;
   }

   @Override
   public void setHeight( int height ) {
      this.height = height;
   }

   // ==========================================================================
   // = IStrategy Methods
   // ==========================================================================
   @Override
   public IStrategy clone() {
      // Copies all six settings into a fresh instance, so changing the clone's size or axes leaves
      // this one unchanged.
      BumpMapStrategy s = new BumpMapStrategy();
      s.setHeight( this.height );
      s.setWidth( this.width );
      s.setProjection( this.projection );
      s.setHorizontal( this.horizontal );
      s.setVertical( this.vertical );
      s.setDepth( this.depth );
      return s;
   }

   @Override
   public Icosahedron execute( Random random, Icosahedron icosahedron, Output output, IStrategyListener listener, double planetSeed, boolean isPreview ) {
      boolean keepGoing = listener.update( this, 0 );
      if ( !keepGoing ) return null;

      // Render flat, unwrapped
      EquirectangularBumpRenderer renderer = new EquirectangularBumpRenderer();
      BufferedImage image = renderer.render( icosahedron, this, isPreview );

      // Convert to icosahedral if required
      if ( getProjection() == EProjection.ICOSAHEDRAL ) {
         // Passes the rendered image's own dimensions, so the conversion follows whatever size the
         // renderer actually produced.
         image = new IcosahedralRenderer().convertToIco( image.getWidth(), image.getHeight(), image, isPreview );
      }

      // Add the rendered image to the output
      String name = "Bump-" + getProjection().name() + "-#-" + getWidth( isPreview ) + "x" + getHeight( isPreview );
      // The name uses the preview-capped size, so a default preview is named
      // "Bump-EQUIRECTANGULAR-#-1024x512".
      Rendering rendering = new Rendering( name );
      rendering.setImage( image );
      output.addRendering( rendering );

      // Step 2 is the last step and matches getSteps, so the listener sees the run reach its full
      // count.
      keepGoing = listener.update( this, 2 );
      if ( !keepGoing ) return null;

      return icosahedron;
   }

   @Override
   public int getSteps( BuildModel model, boolean isPreview ) {
      return 2;
   }
}
