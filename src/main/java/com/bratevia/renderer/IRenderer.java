/*
 * Declares the one render operation turning an icosahedron, its output data and colour and cloud
 * images into an image.
 */
package com.bratevia.renderer;

import com.bratevia.model.Icosahedron;
import com.bratevia.model.Output;
import com.bratevia.strategies.RenderStrategy;

import java.awt.image.BufferedImage;

public interface IRenderer {

	public BufferedImage render(Icosahedron ico, Output output, BufferedImage colourImage, BufferedImage cloudImage, RenderStrategy strategy, boolean isPreview); 
	
	
}
