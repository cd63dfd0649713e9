/*
 * Moves the heights at the icosahedron's triangle corners using random directions from the origin,
 * then has the output recompute its height range. Execute first draws every impact from the
 * Random: a direction vector and a signed height change. Then, for each corner of each triangle,
 * it adds every change where the dot product with the direction is zero or more, and subtracts it
 * otherwise. Progress is reported every 10000 triangles, in line with getSteps. A cancel returns
 * null, and some heights may already have changed by then.
 */
package com.bratevia.strategies;

import com.bratevia.model.BuildModel;
import com.bratevia.model.Icosahedron;
import com.bratevia.model.Output;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Perturbs the heights of the icosahedron by a number of random impacts, each
 * raising one hemisphere and lowering the other
 */
public class PerturbStrategy implements IStrategy {
   // ##########################################################################
   // # Class Declarations
   // ##########################################################################
   private static final long serialVersionUID = 5595742753714291288L;

   private static final int DEFAULT_ITERATIONS = 1000;

   private int iterations = DEFAULT_ITERATIONS;

   // ##########################################################################
   // # Class Methods
   // ##########################################################################

   // ==========================================================================
   // = Getters & Setters
   // ==========================================================================

   public int getIterations() {
      return iterations;
   }

   public void setIterations( int iterations ) {
      this.iterations = iterations;
   }

   // ==========================================================================
   // = IStrategy Methods
   // ==========================================================================
   @Override
   public IStrategy clone() {
      PerturbStrategy s = new PerturbStrategy();
      s.setIterations( getIterations() );
      return s;
   }

   @Override
   public Icosahedron execute( Random random, Icosahedron icosahedron, Output output, IStrategyListener listener, double planetSeed, boolean isPreview ) {
      boolean keepGoing = listener.update( this, 0 );
      if ( !keepGoing ) return null;

      // Each impact is a direction (x, y, z) and a height change
      List<double[]> impactList = new ArrayList<double[]>();
      for ( int i = 0; i < getIterations(); ++i ) {
         // The change is below 0.005 in size and gets its sign from a coin flip, so 1000 impacts
         // can move a corner by at most 5.0.
         double value = ( random.nextDouble() * 0.005 );
         if ( random.nextDouble() < 0.5 ) value *= -1;
         // Each component lies in [-0.5, 0.5) and the vector is not normalised; only the sign of
         // the dot product is used, so its length has no effect.
         double x = -0.5 + ( 1 * random.nextDouble() );
         double y = -0.5 + ( 1 * random.nextDouble() );
         double z = -0.5 + ( 1 * random.nextDouble() );
         impactList.add( new double[] { x, y, z, value } );
      }

      int step = 0;
      int tick = 0;
      for ( int i = 0; i < icosahedron.getTriangleCount(); ++i ) {
         // The first update is sent on the 10000th triangle with step 0, so a mesh smaller than
         // that never reports and cannot be cancelled.
         if ( ++tick == 10000 ) {
            keepGoing = listener.update( this, step );
            if ( !keepGoing ) return null;
            tick = 0;
            ++step;
         }
         // Each corner is visited once for each impact, so the work is triangles × corners ×
         // iterations.
         for ( Icosahedron.ETrianglePoint p : Icosahedron.ETrianglePoint.values() ) {
            double x = icosahedron.getVertexData( i, p, Icosahedron.EVertexData.X );
            double y = icosahedron.getVertexData( i, p, Icosahedron.EVertexData.Y );
            double z = icosahedron.getVertexData( i, p, Icosahedron.EVertexData.Z );
            double height = icosahedron.getHeight( i, p );
            for ( int j = 0; j < impactList.size(); ++j ) {
               double[] impacts = impactList.get( j );
               double dot = ( impacts[ 0 ] * x ) + ( impacts[ 1 ] * y ) + ( impacts[ 2 ] * z );
               // For impact (0.2, -0.1, 0.3, 0.004), corner (1, 0, 0) gives a dot of 0.2 and gains
               // 0.004, while corner (-1, 0, 0) gives -0.2 and loses 0.004.
               if ( dot >= 0 ) height += impacts[ 3 ];
               else height -= impacts[ 3 ];
            }
            icosahedron.setHeight( i, p, height );
         }
      }

      // Recalculate the height range
      output.calculateMinMax( icosahedron );

      impactList = null;

      return icosahedron;
   }

   @Override
   public int getSteps( BuildModel model, boolean isPreview ) {
      // Counts from the model's detail face count rather than from the icosahedron passed to
      // execute: 1,000,000 faces give 100 steps.
      return ( int ) ( model.getDetail().getFaceCount() / 10000 );
   }
}
