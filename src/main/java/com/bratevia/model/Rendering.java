package com.bratevia.model;

import java.awt.image.BufferedImage;

/**
 * One named image produced by a render or bump map step. A # in the name stands for the planet's
 * number when the image is exported.
 */
public class Rendering {

	private String name;
	private BufferedImage image;

	/**
	 * The image is null until setImage is called.
	 */
	public Rendering(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

}
