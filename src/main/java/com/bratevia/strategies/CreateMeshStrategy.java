/*
 * Builds a new icosahedral mesh at a chosen subdivision level and returns it in place of the
 * incoming icosahedron. The strategy passes itself to the Icosahedron constructor as builder
 * listener. During the build, update forwards each step to the strategy listener that execute
 * stored, and it records a cancel that the builder can read through isCancelled. Because that
 * listener is kept in a field, execute must store it before construction starts, and two runs on
 * one instance at the same time would share it. Preview runs cap the detail at seven divides in
 * both execute and getSteps, so the step counts agree.
 */
package com.bratevia.strategies;

import com.bratevia.model.BuildModel;
import com.bratevia.model.IIcosahedronBuilderListener;
import com.bratevia.model.Icosahedron;
import com.bratevia.model.Output;

import java.util.Random;

public class CreateMeshStrategy implements IStrategy, IIcosahedronBuilderListener {
   // ##########################################################################
   // # Class Declarations
   // ##########################################################################
   private static final long serialVersionUID = 6679488305183446107L;
   /**
    * The default level is 7, which matches the preview cap, so a default build looks the same in
    * preview and in full.
    */
   private static final int DEFAULT_DIVISIONS = 7;
   /**
    * This effectively means the maximum resolution of the renders
    */
   private int divisions = DEFAULT_DIVISIONS;
   /**
    * Only used during generation, to convert step notifications to the one expected
    */
   private IStrategyListener listener;
   /**
    * Set by {@link #update( int, int)}, to facilitate cancelling
    */
   private boolean cancelled;

   // ##########################################################################
   // # Class Methods
   // ##########################################################################

   // ==========================================================================
   // = Getters & Setters
   // ==========================================================================

   public int getDivisions() {
      return divisions;
   }

   public void setDivisions( int divisions ) {
      this.divisions = divisions;
   }

   public Icosahedron.EDetail getDetail() {
      // Maps 0 to 12 onto the matching level; any other value, such as 13 or -1, falls back to
      // DETAIL_6 rather than the default 7.
      switch ( this.divisions ) {
         case 0:
            return Icosahedron.EDetail.DETAIL_0;
         case 1:
            return Icosahedron.EDetail.DETAIL_1;
         case 2:
            return Icosahedron.EDetail.DETAIL_2;
         case 3:
            return Icosahedron.EDetail.DETAIL_3;
         case 4:
            return Icosahedron.EDetail.DETAIL_4;
         case 5:
            return Icosahedron.EDetail.DETAIL_5;
         case 6:
            return Icosahedron.EDetail.DETAIL_6;
         case 7:
            return Icosahedron.EDetail.DETAIL_7;
         case 8:
            return Icosahedron.EDetail.DETAIL_8;
         case 9:
            return Icosahedron.EDetail.DETAIL_9;
         case 10:
            return Icosahedron.EDetail.DETAIL_10;
         case 11:
            return Icosahedron.EDetail.DETAIL_11;
         case 12:
            return Icosahedron.EDetail.DETAIL_12;
      }
      return Icosahedron.EDetail.DETAIL_6;
   }

   // ==========================================================================
   // = IStrategy Methods
   // ==========================================================================
   @Override
   public IStrategy clone() {
      CreateMeshStrategy s = new CreateMeshStrategy();
      s.setDivisions( getDivisions() );
      return s;
   }

   @Override
   public Icosahedron execute( Random random, Icosahedron icosahedron, Output output, IStrategyListener listener, double planetSeed, boolean isPreview ) {
      // Must be stored before the Icosahedron is built, because the builder's update calls read
      // it.
      this.listener = listener;
      // A cancel from an earlier run does not stop this one.
      this.cancelled = false;

      boolean keepGoing = listener.update( this, 1 );
      if ( !keepGoing ) return null;

      /*
       * Apply preview settings to keep the lower sizes manageable
       */
      Icosahedron.EDetail detail = getDetail();
      // With divisions set to 9, a preview builds at DETAIL_7, while a full run builds at
      // DETAIL_9.
      if ( isPreview && detail.getDivides() > 7 ) detail = Icosahedron.EDetail.DETAIL_7;

      /*
       * Create the icosahedron object raster
       */
      icosahedron = new Icosahedron( detail, this );

      // A cancel during construction discards the built mesh and signals the cancel by returning
      // null.
      if ( cancelled ) return null;

      return icosahedron;
   }

   @Override
   public int getSteps( BuildModel model, boolean isPreview ) {
      Icosahedron.EDetail detail = getDetail();
      // This cap must match the one in execute, or the listener's step total would not match the
      // steps the builder reports; the division truncates.
      if ( isPreview && detail.getDivides() > 7 ) detail = Icosahedron.EDetail.DETAIL_7;

      // One step per 100,000 divide calls
      return ( Icosahedron.getDivideCalls( detail ) / Icosahedron.CALLS_PER_UPDATE );
   }

   // ==========================================================================
   // = IIcosahedronBuilderListener Methods
   // ==========================================================================
   @Override
   public void update( int step, int totalSteps ) {
      // Only the step is forwarded; the builder's total is not passed on, since the listener is
      // assumed to know the total from getSteps.
      boolean keepGoing = this.listener.update( this, step );
      this.cancelled = ( !keepGoing );
   }

   @Override
   public boolean isCancelled() {
      // Polled by the builder, so a false from the listener can stop construction partway through.
      return this.cancelled;
   }
}
