/*
 * Width and height settings for renderer strategies, with preview-aware getters.
 */
package com.bratevia.strategies;

/**
 * Implemented by renderers
 */
public interface IRendererStrategy {
   int getWidth( boolean isPreview );

   int getHeight( boolean isPreview );

   void setWidth( int width );

   void setHeight( int height );
}
