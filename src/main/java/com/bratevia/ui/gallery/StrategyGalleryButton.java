package com.bratevia.ui.gallery;

import com.bratevia.strategies.IStrategy;
import com.bratevia.ui.StrategyListCellRenderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * Implements a favorite strategy button
 */
public class StrategyGalleryButton extends JButton {

	/**
	 * Default serial version Id 
	 */
	private static final long serialVersionUID = 2280653416804864958L;

	/**
	 * The class of the strategy
	 */
	private Class<? extends IStrategy> clazz;

	/**
	 * Constructor for GalleryButton
	 * 
	 * @param clazz the class to represent
	 */
	public StrategyGalleryButton(Class<? extends IStrategy> clazz) {
		super();
		this.clazz = clazz;
		ResourceBundle resources = ResourceBundle.getBundle("resources/Bundle");
		this.setIcon(new GalleryIcon(clazz));
		// The label key is the fully qualified class name; a missing key makes ResourceBundle
		// throw MissingResourceException.
		this.setText(resources.getString(clazz.getName()));
		this.setVerticalTextPosition(JButton.BOTTOM);
		this.setHorizontalTextPosition(JButton.CENTER);
	}

	/**
	 * Return the class behind the button
	 * @return the clazz
	 */
	public Class<? extends IStrategy> getClazz() {
		return clazz;
	}
	
	
	private class GalleryIcon implements Icon {
		private Image image;

		public GalleryIcon(Class<?> clazz) {
			ResourceBundle resources = ResourceBundle.getBundle("resources/Bundle");
			// The value under "<class name>_icon" is a MessageFormat pattern whose {0} receives
			// "150" to form the file name.
			String name = resources.getString(clazz.getName() + "_icon");
			String value = MessageFormat.format(name, "150");

			// Resolved through the class loader under com/bratevia/ui/resources/,
			// relative to the classpath root.
			this.image = new ImageIcon(StrategyListCellRenderer.class
					.getClassLoader().getResource(
							"com/bratevia/ui/resources/" + value))
					.getImage();
		}

		@Override
		public void paintIcon(Component comp, Graphics g, int x, int y) {
			// The size is read from UIManager on every paint, so a change to
			// Gallery.smallIconWidth applies without rebuilding; the 10 px inset on each side
			// accounts for the +20 below.
			g.drawImage(image, x + 10, y + 10, UIManager
					.getInt("Gallery.smallIconWidth"), UIManager
					.getInt("Gallery.smallIconWidth"), null);

		}

		@Override
		public int getIconWidth() {
			return UIManager.getInt("Gallery.smallIconWidth") + 20;
		}

		@Override
		public int getIconHeight() {
			return UIManager.getInt("Gallery.smallIconWidth") + 20;
		}
	}



}
