/*
 * Holds one colourizer's settings and images: its name, author, sample picture, one or more
 * colour-map images, a template name, and the names of the surface and clouds colourizers it pairs
 * with. ColourizerLoader builds each instance from an archive and caches it. The constructor keeps
 * the given image list itself rather than a copy.
 */
package com.bratevia.colourize;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.List;

public class Colourizer {
	
	/**
	 * Kept in the order the loader met the colours*.png entries in the archive; the loader never
	 * builds an instance with this list empty.
	 */
	private List<BufferedImage> coloursImages;
	private Image sampleImage;
	private String name;
	private String author;
	private String template;
	/**
	 * When the archive leaves this blank, the loader fills in the colourizer's own name.
	 */
	private String surfaceColourizer;
	private String cloudsColourizer;
	private boolean showInStartGallery;
	
	public Colourizer(String name, String author, List<BufferedImage> coloursImages, Image sampleImage, String template, String surfaceColourizer, String cloudsColourizer, boolean showInStartGallery) {
		this.coloursImages = coloursImages;
		this.sampleImage = sampleImage;
		this.name = name;
		this.author = author;
		this.template = template;
		this.surfaceColourizer = surfaceColourizer;
		this.cloudsColourizer = cloudsColourizer;	
		this.showInStartGallery = showInStartGallery;
	}
	
	public List<BufferedImage> getColoursImages() {
		return coloursImages;
	}

	public String getSurfaceColourizer() {
		return surfaceColourizer;
	}

	public String getCloudsColourizer() {
		return cloudsColourizer;
	}

	public boolean isShowInStartGallery() {
		return showInStartGallery;
	}
	
	public int getColoursImageCount() {
		return coloursImages.size();
	}
	
	/**
	 * Clamps the index into 0..size-1, so on a 3-image list index -2 returns image 0 and index 7
	 * returns image 2.
	 */
	public BufferedImage getColoursImage(int index) {
		return coloursImages.get(Math.max(0, Math.min(coloursImages.size()-1, index)));
	}	

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public Image getSampleImage() {
		return sampleImage;
	}
	
	public void setSampleImage(Image sampleImage) {
		this.sampleImage = sampleImage;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	

}
