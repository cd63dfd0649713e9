/*
 * Generates a grayscale cloud layer by running a Storm simulation over a planetary raster, then
 * colours it once for each requested cloud colourizer and stores each image in the output. Each
 * setting is a min/max pair of integers, and execute draws a value between them from the supplied
 * Random; several of those values are then divided by ten. The cloud type decides how the raster
 * and storm are seeded: STRIPES uses horizontal wave modifiers, and any other value uses a
 * max-with-control modifier and gives the storm no modifier. Progress is reported every five
 * iterations, which is why getSteps divides the maximum iteration count by five. The icosahedron
 * is returned as it came in.
 */
package com.bratevia.strategies;

import com.bratevia.colourize.Colourizer;
import com.bratevia.colourize.ColourizerLoader;
import com.bratevia.model.BuildModel;
import com.bratevia.model.Icosahedron;
import com.bratevia.model.Output;
import com.bratevia.rasters.EquirectangularProjection;
import com.bratevia.rasters.GrayscalePlanetaryRaster;
import com.bratevia.rasters.HorizontalWavesNoiseMod;
import com.bratevia.rasters.MaxWithControlNoiseMod;
import com.bratevia.rasters.OpenSimplexNoise;
import com.bratevia.rasters.Storm;

import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * CloudStrategy
 * <p>
 * In effect, this uses the Storm renderer to make the cloud band layer
 */
public class CloudStrategy implements IStrategy {
   // ##########################################################################
   // # Class Declarations
   // ##########################################################################
   public static enum ECloudType {
      /**
       * STRIPES selects the wave-modifier setup in execute; any other value, including null, takes
       * the FLUFFY setup.
       */
      STRIPES,
      FLUFFY
   }

   private static final long serialVersionUID = -8223647875663890827L;
   private int minimumBandCount = 8;
   private int maximumBandCount = 16;
   private int minimumBandSpeed = 1;
   private int maximumBandSpeed = 3;
   /**
    * Storm detail is drawn between the pair and then divided by ten, so the defaults give a detail
    * from 1.0 up to 3.0.
    */
   private int minimumStormDetail = 10; // Divide by 10, meaning 1.0 to 3.0
   private int maximumStormDetail = 30;
   /**
    * In STRIPES mode the drawn speed is divided by ten again before it reaches the Storm, so 30 to
    * 40 becomes 3.0 to 4.0; in FLUFFY mode it is passed as drawn.
    */
   private int minimumStormSpeed = 30;
   private int maximumStormSpeed = 40;
   private int minimumIterations = 100;
   private int maximumIterations = 200;
   /**
    * These zeros are overwritten by the constructor body, which runs after the field initialisers.
    */
   private int minimumMaskControl = 0;
   private int maximumMaskControl = 0;
   private int minimumSmallCloudSize = 0;
   private int maximumSmallCloudSize = 0;
   private int minimumBigCloudSize = 0;
   private int maximumBigCloudSize = 0;
   private ECloudType cloudType = ECloudType.FLUFFY;

   // ##########################################################################
   // # Class Methods
   // ##########################################################################
   /**
    * Constructor
    */
   public CloudStrategy() {
      // These sizes are divided by ten in execute, so the defaults give big clouds of 15.0 to
      // 25.0, small clouds of 1.5 to 2.5 and a mask of 6.0 to 14.0.
      this.minimumBigCloudSize = 150;
      this.maximumBigCloudSize = 250;
      this.minimumSmallCloudSize = 15;
      this.maximumSmallCloudSize = 25;
      this.minimumMaskControl = 60;
      this.maximumMaskControl = 140;
   }

   // ==========================================================================
   // = Getters & Setters
   // ==========================================================================
   public int getMinimumBandCount() {
      return this.minimumBandCount;
   }

   public void setMinimumBandCount( int minimumBandCount ) {
      this.minimumBandCount = minimumBandCount;
   }

   public int getMaximumBandCount() {
      return this.maximumBandCount;
   }

   public void setMaximumBandCount( int maximumBandCount ) {
      this.maximumBandCount = maximumBandCount;
   }

   public int getMinimumBandSpeed() {
      return this.minimumBandSpeed;
   }

   public void setMinimumBandSpeed( int minimumBandSpeed ) {
      this.minimumBandSpeed = minimumBandSpeed;
   }

   public int getMaximumBandSpeed() {
      return this.maximumBandSpeed;
   }

   public void setMaximumBandSpeed( int maximumBandSpeed ) {
      this.maximumBandSpeed = maximumBandSpeed;
   }

   public int getMinimumStormDetail() {
      return this.minimumStormDetail;
   }

   public void setMinimumStormDetail( int minimumStormDetail ) {
      this.minimumStormDetail = minimumStormDetail;
   }

   public int getMaximumStormDetail() {
      return this.maximumStormDetail;
   }

   public void setMaximumStormDetail( int maximumStormDetail ) {
      this.maximumStormDetail = maximumStormDetail;
   }

   public int getMinimumStormSpeed() {
      return this.minimumStormSpeed;
   }

   public void setMinimumStormSpeed( int minimumStormSpeed ) {
      this.minimumStormSpeed = minimumStormSpeed;
   }

   public int getMaximumStormSpeed() {
      return this.maximumStormSpeed;
   }

   public void setMaximumStormSpeed( int maximumStormSpeed ) {
      this.maximumStormSpeed = maximumStormSpeed;
   }

   public int getMinimumIterations() {
      return this.minimumIterations;
   }

   public void setMinimumIterations( int minimumIterations ) {
      this.minimumIterations = minimumIterations;
   }

   public int getMaximumIterations() {
      return this.maximumIterations;
   }

   public void setMaximumIterations( int maximumIterations ) {
      this.maximumIterations = maximumIterations;
   }

   public int getMinimumMaskControl() {
      return this.minimumMaskControl;
   }

   public void setMinimumMaskControl( int minimumMaskControl ) {
      this.minimumMaskControl = minimumMaskControl;
   }

   public int getMaximumMaskControl() {
      return this.maximumMaskControl;
   }

   public void setMaximumMaskControl( int maximumMaskControl ) {
      this.maximumMaskControl = maximumMaskControl;
   }

   public int getMinimumSmallCloudSize() {
      return this.minimumSmallCloudSize;
   }

   public void setMinimumSmallCloudSize( int minimumSmallCloudSize ) {
      this.minimumSmallCloudSize = minimumSmallCloudSize;
   }

   public int getMaximumSmallCloudSize() {
      return this.maximumSmallCloudSize;
   }

   public void setMaximumSmallCloudSize( int maximumSmallCloudSize ) {
      this.maximumSmallCloudSize = maximumSmallCloudSize;
   }

   public int getMinimumBigCloudSize() {
      return this.minimumBigCloudSize;
   }

   public void setMinimumBigCloudSize( int minimumBigCloudSize ) {
      this.minimumBigCloudSize = minimumBigCloudSize;
   }

   public int getMaximumBigCloudSize() {
      return this.maximumBigCloudSize;
   }

   public void setMaximumBigCloudSize( int maximumBigCloudSize ) {
      this.maximumBigCloudSize = maximumBigCloudSize;
   }

   public ECloudType getCloudType() {
      // Default to FLUFFY when unset
      if ( this.cloudType == null ) this.cloudType = ECloudType.FLUFFY;

      return this.cloudType;
   }

   public void setCloudType( ECloudType cloudType ) {
      this.cloudType = cloudType;
   }

   // ==========================================================================
   // = IStrategy Methods
   // ==========================================================================
   @Override
   public IStrategy clone() {
      // Copies through the getters, so a null cloud type becomes FLUFFY in the clone; that getter
      // also stores FLUFFY back into this instance.
      CloudStrategy clone = new CloudStrategy();
      clone.setMinimumBandCount( getMinimumBandCount() );
      clone.setMaximumBandCount( getMaximumBandCount() );
      clone.setMinimumBandSpeed( getMinimumBandSpeed() );
      clone.setMaximumBandSpeed( getMaximumBandSpeed() );
      clone.setMinimumIterations( getMinimumIterations() );
      clone.setMaximumIterations( getMaximumIterations() );
      clone.setMinimumStormDetail( getMinimumStormDetail() );
      clone.setMaximumStormDetail( getMaximumStormDetail() );
      clone.setMinimumStormSpeed( getMinimumStormSpeed() );
      clone.setMaximumStormSpeed( getMaximumStormSpeed() );
      clone.setMinimumBigCloudSize( getMinimumBigCloudSize() );
      clone.setMaximumBigCloudSize( getMaximumBigCloudSize() );
      clone.setMinimumSmallCloudSize( getMinimumSmallCloudSize() );
      clone.setMaximumSmallCloudSize( getMaximumSmallCloudSize() );
      clone.setMinimumMaskControl( getMinimumMaskControl() );
      clone.setMaximumMaskControl( getMaximumMaskControl() );
      clone.setCloudType( getCloudType() );
      return clone;
   }

   @Override
   public Icosahedron execute( Random random, Icosahedron icosahedron, Output output, IStrategyListener listener, double planetSeed, boolean isPreview ) {
      int progress = 0;
      boolean keepGoing = listener.update( this, progress );
      if ( !keepGoing ) return null;

      /*
       * Prepare the rendering settings
       */
      double stormDetail = ( ( this.minimumStormDetail + ( random.nextDouble() * ( this.maximumStormDetail - this.minimumStormDetail ) ) ) / 10d );
      // The int cast truncates, so the maximum itself is only reached when min equals max: 8 +
      // (int)(0.999 * 8) = 15, so bands run from 8 to 15 and iterations from 100 to 199. If max is
      // below min the range is negative, and the draw falls between them, as in min 8 and max 4
      // giving 5 to 8.
      int bandCount = ( this.minimumBandCount + ( int ) ( random.nextDouble() * ( this.maximumBandCount - this.minimumBandCount ) ) );
      // Dividing by 1d only turns the value into a double, so with defaults the band speed lies in
      // [1.0, 3.0).
      double bandSpeed = ( ( this.minimumBandSpeed + ( random.nextDouble() * ( this.maximumBandSpeed - this.minimumBandSpeed ) ) ) / 1d );
      double stormSpeed = ( ( this.minimumStormSpeed + ( random.nextDouble() * ( this.maximumStormSpeed - this.minimumStormSpeed ) ) ) / 1d );
      int iterations = ( this.minimumIterations + ( int ) ( random.nextDouble() * ( this.maximumIterations - this.minimumIterations ) ) );
      double bigCloudSize = ( ( this.minimumBigCloudSize + ( random.nextDouble() * ( this.maximumBigCloudSize - this.minimumBigCloudSize ) ) ) / 10d );
      double smallCloudSize = ( ( this.minimumSmallCloudSize + ( random.nextDouble() * ( this.maximumSmallCloudSize - this.minimumSmallCloudSize ) ) ) / 10d );
      // All eight draws take values from the Random in a fixed order, so the same Random state
      // reproduces the same settings only while this order is kept.
      double maskSize = ( ( this.minimumMaskControl + ( random.nextDouble() * ( this.maximumMaskControl - this.minimumMaskControl ) ) ) / 10d );

      // The size comes from the output's maximum rendering size, so preview and full runs simulate
      // at the same resolution.
      int width = output.getMaximumRenderingSize().width;
      int height = output.getMaximumRenderingSize().height;

      /*
       * Prepare the raster
       * - Generate a noise to drive the bands
       */
      GrayscalePlanetaryRaster raster = null;
      Storm storm;
      // Reads the field rather than the getter, so a null type goes to the FLUFFY branch without
      // being replaced.
      if ( this.cloudType == ECloudType.STRIPES ) {
         // All Stripes
         OpenSimplexNoise noise = new OpenSimplexNoise( random.nextInt() );
         EquirectangularProjection projection = new EquirectangularProjection( width, height );
         // The band modifier uses fixed values of 4 and 0.1; only the second modifier, which is
         // passed to the storm, follows the small-cloud and mask settings.
         HorizontalWavesNoiseMod bandsMod = new HorizontalWavesNoiseMod( width, height, 4d, 0.1d );// We need bands
         HorizontalWavesNoiseMod mod = new HorizontalWavesNoiseMod( width, height, smallCloudSize, maskSize );
         
         raster = new GrayscalePlanetaryRaster( projection, noise, bandsMod, bigCloudSize );
         // The extra division by ten applies to this branch only; see the storm speed fields.
         storm = new Storm( random, raster, noise, mod, projection, stormSpeed / 10d, bandCount, bandSpeed, stormDetail );
      } else {
         OpenSimplexNoise noise = new OpenSimplexNoise( random.nextInt() );
         // The two extra nextInt calls give the modifier its own seeds; reordering these calls
         // changes every value drawn after them.
         MaxWithControlNoiseMod mod = new MaxWithControlNoiseMod( width, height, maskSize, smallCloudSize, random.nextInt(), random.nextInt() );
         EquirectangularProjection projection = new EquirectangularProjection( width, height );
         // The raster gets a separately seeded noise, so its base pattern is independent of the
         // storm's noise.
         raster = new GrayscalePlanetaryRaster( projection, new OpenSimplexNoise( random.nextInt() ), mod, bigCloudSize );
         // Without a modifier, and with the undivided storm speed, the FLUFFY setup differs from
         // STRIPES in both respects.
         storm = new Storm( random, raster, noise, null, projection, stormSpeed, bandCount, bandSpeed, stormDetail );
      }

      /*
       * Do the render
       */
      int tick = 0;
      // The update fires before iterations 5, 10, 15 and so on; 200 iterations give 39 updates
      // reaching progress 39. Cancelling is checked every pass, but keepGoing can only change on
      // an update pass.
      for ( int i = 0; i < iterations; ++i ) {
         if ( tick == 5 ) {
            ++progress;
            keepGoing = listener.update( this, progress );
            tick = 0;
         }
         ++tick;
         if ( !keepGoing ) return null;
         storm.iterate( i );
      }

      // Blur the result
      raster = storm.getOutput();
      // The blur runs once on the finished storm output, before any colouring, so every colourized
      // layer shares it.
      raster.blur();

      // Add the cloud layer to the output, colourizing as desired...
      // For however many are in the render list
      for ( String colourizerName : output.getCloudColourizersToRender() ) {
         Colourizer cloudColourizer = ColourizerLoader.getColourizer( colourizerName );
         // The palette index is the image count times planetSeed, truncated: with 8 images and a
         // seed of 0.4 the index is 3, so one seed picks matching positions across colourizers
         // that have equal counts.
         BufferedImage coloursImage = cloudColourizer.getColoursImage( ( int ) ( cloudColourizer.getColoursImageCount() * planetSeed ) );
         BufferedImage image = raster.createBufferedImage( coloursImage );
         // Stores one layer per colourizer name; an empty list leaves the output without cloud
         // layers even though the simulation ran.
         output.setCloudLayer( colourizerName, image );
      }

      return icosahedron;
   }

   @Override
   public int getSteps( BuildModel model, boolean isPreview ) {
      // Uses the maximum, so the default 200 gives 40 steps, one more than the 39 updates even the
      // longest default run can send.
      return this.maximumIterations / 5;
   }
}
