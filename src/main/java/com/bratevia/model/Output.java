/*
 * Holds the result of one generation run: a list of renderings, a height range and one cloud layer
 * image per cloud colourizer name. The constructor walks the model's strategies once. Each
 * RenderStrategy widens the maximum rendering size for the preview flag given, and one that
 * renders clouds ensures a blank premultiplied ARGB layer, sized by the model's cloud layer size,
 * exists for its colourizer. calculateMinMax then widens the height range from icosahedron
 * triangle corners.
 */
package com.bratevia.model;

import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.RenderStrategy;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class Output {

	private List<Rendering> renderings;
	private double minHeight;
	private double maxHeight;
	private Map<String, BufferedImage> cloudLayer;
	private Dimension maximumRenderingSize;

	public Output(BuildModel model, boolean previewModel) {
		this.renderings = new ArrayList<Rendering>();

		// The range starts inverted so that the first height calculateMinMax sees sets both
		// bounds; before any call, getMinHeight is larger than getMaxHeight.
		this.minHeight = Double.MAX_VALUE;
		this.maxHeight = -Double.MAX_VALUE;

		this.cloudLayer = new Hashtable<String, BufferedImage>();

		// determine maximum rendering size
		this.maximumRenderingSize = new Dimension(0, 0);

		for (IStrategy strategy : model.strategies()) {
			if (strategy instanceof RenderStrategy) {
				// Width and height are maximised separately, so renderings of 800x200 and 400x600
				// give 800x600.
				this.maximumRenderingSize.width = Math.max(this.maximumRenderingSize.width,
						((RenderStrategy) strategy).getWidth(previewModel));
				this.maximumRenderingSize.height = Math.max(this.maximumRenderingSize.height,
						((RenderStrategy) strategy).getHeight(previewModel));
			}

			// see if cloud layer needs to be rendered
			if (strategy instanceof RenderStrategy
					&& ((RenderStrategy) strategy).isRenderCloudLayer()) {

				// make sure cloud layer of correct size exists for each color
				// needed
				String name = ((RenderStrategy) strategy).getCloudColourizer().getName();

				// Strategies sharing a colourizer name share one layer: the first creates it and
				// later ones reuse it.
				if (!this.cloudLayer.containsKey(name)) {
					// get size of cloud layer
					int w = model.getCloudLayerSize(previewModel).width;
					int h = model.getCloudLayerSize(previewModel).height;

					// create layer
					this.cloudLayer.put(name, new BufferedImage(w, h,
							BufferedImage.TYPE_INT_ARGB_PRE));
				}
			}
		}
	}

	public Dimension getMaximumRenderingSize() {
		return maximumRenderingSize;
	}

	public Iterable<String> getCloudColourizersToRender() {
		return this.cloudLayer.keySet();
	}

	public List<Rendering> getRenderings() {
		return renderings;
	}

	public int numberOfRenderings() {
		return renderings.size();
	}

	public boolean addRendering(Rendering e) {
		return renderings.add(e);
	}

	public Rendering getRendering(int index) {
		return renderings.get(index);
	}

	public BufferedImage getCloudLayer(String colourizerName) {
		return this.cloudLayer.get(colourizerName);
	}

	/**
	 * This replaces the layer for that name, or adds a name that getCloudColourizersToRender then
	 * also returns.
	 */
	public void setCloudLayer(String colourizerName, BufferedImage image) {
		this.cloudLayer.put(colourizerName, image);
	}

	public double getMinHeight() {
		return this.minHeight;
	}

	public double getMaxHeight() {
		return this.maxHeight;
	}

	/**
	 * Repeated calls only lower the minimum and raise the maximum; nothing here resets them.
	 */
	public void calculateMinMax(Icosahedron ico) {
		// loop over all triangles
		for (int i = 0; i < ico.getTriangleCount(); i++) {
			// loop over all points
			for (Icosahedron.ETrianglePoint p : Icosahedron.ETrianglePoint.values()) {
				// calculate min and max
				this.minHeight = Math.min(this.minHeight, ico.getHeight(i, p));
				this.maxHeight = Math.max(this.maxHeight, ico.getHeight(i, p));
			}
		}
	}

}
