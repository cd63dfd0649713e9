package com.bratevia.ui.gallery;

import com.bratevia.colourize.Colourizer;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * Button class for Gallery items
 */
public class ColourizerGalleryButton extends JButton {

	/**
	 * Default serialversion UID 
	 */
	private static final long serialVersionUID = 2280653416804864958L;
	/**
	 * Read once per button from the look and feel; UIManager.getInt gives 0 when the key is absent
	 * or not an Integer, which draws an empty 20 px icon.
	 */
	private int iconWidth = UIManager.getInt("Gallery.iconWidth");

	/**
	 * The colourizer being represented
	 */
	private Colourizer colourizer;
	
	/**
	 * Default constructor 
	 * @param colourizer the colorizer
	 */
	public ColourizerGalleryButton(Colourizer colourizer) {
		super();
		// With a null colourizer the button has no icon or text, and getColourizer returns null.
		if (colourizer != null) {
			this.colourizer = colourizer;
			this.setIcon(new GalleryIcon(colourizer.getSampleImage(), iconWidth));
			this.setText(colourizer.getName());

		}
		this.setVerticalTextPosition(JButton.BOTTOM);
		this.setHorizontalTextPosition(JButton.CENTER);
	}
	
	
	/**
	 * Set the icon width to use
	 * 
	 * @param width
	 *            the new width
	 */
	public void setIconWidth(int width) {
		iconWidth = width;
		// Rebuilding both icons through setColourizer applies the new width; with no colourizer
		// set, the width only takes effect on the next setColourizer call.
		if (colourizer != null) {
			setColourizer(colourizer);
		}

	}
	
	/**
	 * Get the colorizer associated with this button
	 * @return the colorizer 
	 */
	public Colourizer getColourizer() {
		return colourizer;
	}

	/**
	 * Set the colourizer associated with this button to the value provided
	 * @param colourizer the new {@link Colourizer}
	 */
	public void setColourizer(Colourizer colourizer) {
		this.colourizer = colourizer;
		// The colourizer must not be null. Unlike the constructor, this also installs the disabled
		// icon.
		this.setIcon(new GalleryIcon(colourizer.getSampleImage(), iconWidth));
		this.setDisabledIcon(new DisabledGalleryIcon(colourizer
				.getSampleImage(), iconWidth));
		this.setText(colourizer.getName());
	}
	
	
	/**
	 * Default icon
	 */
	private class GalleryIcon implements Icon {

		private Image image;
		private int width;

		public GalleryIcon(Image image, int width) {
			this.image = image;
			this.width = width;
		}

		@Override
		public void paintIcon(Component comp, Graphics g, int x, int y) {
			// The image is scaled to a width x width square and inset 10 px, so a width of 100
			// gives a 120 x 120 icon with a 10 px margin on each side.
			g.drawImage(image, x + 10, y + 10, width, width, null);

		}

		@Override
		public int getIconWidth() {
			return width + 20;
		}

		@Override
		public int getIconHeight() {
			return width + 20;
		}
	}
	
	
	/**
	 * Icon when the button is disabled 
	 */
	private class DisabledGalleryIcon implements Icon {

		private Image image;
		private int width;

		public DisabledGalleryIcon(Image image, int width) {
			this.image = image;
			this.width = width;
		}

		@Override
		public void paintIcon(Component comp, Graphics g, int x, int y) {
			((Graphics2D) g).setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.3f));
			g.drawImage(image, x + 10, y + 10, width, width, null);
		}

		@Override
		public int getIconWidth() {
			return width + 20;
		}

		@Override
		public int getIconHeight() {
			return width + 20;
		}

	}


	
}
