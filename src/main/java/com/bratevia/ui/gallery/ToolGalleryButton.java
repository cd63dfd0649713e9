package com.bratevia.ui.gallery;

import com.bratevia.tool.Tool;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button class for Gallery items
 */
public class ToolGalleryButton extends JButton {

	/**
	 * Default serialversion UID 
	 */
	private static final long serialVersionUID = 2280653416804864958L;

	/**
	 * The tool being represented
	 */
	private Tool tool;
	
	/**
	 * Default constructor 
	 * @param tool the tool
	 */
	public ToolGalleryButton(Tool tool) {
		super();
		// With a null tool the button has no icon or text, and getTool returns null.
		if (tool != null) {
			this.tool = tool;
			this.setIcon(new GalleryIcon(tool.getSampleImage()));
			this.setText(tool.getName());

		}
		this.setVerticalTextPosition(JButton.BOTTOM);
		this.setHorizontalTextPosition(JButton.CENTER);
		// Applies an 18 pt bold font to the label under the icon.
		this.setFont(getFont().deriveFont(18f).deriveFont(Font.BOLD));
	}

	/**
	 * Get the tool associated with this button
	 * @return the tool
	 */
	public Tool getTool() {
		return tool;
	}

	/**
	 * Set the tool associated with this button to the value provided
	 * @param tool the new tool
	 */
	public void setTool(Tool tool) {
		this.tool = tool;
		// The tool must not be null here.
		this.setIcon(new GalleryIcon(tool.getSampleImage()));
		this.setText(tool.getName());
	}
	
	
	private class GalleryIcon implements Icon {

		private Image image;

		public GalleryIcon(Image image) {
			this.image = image;
		}

		@Override
		public void paintIcon(Component comp, Graphics g, int x, int y) {
			// The image is a fixed 100 x 100 square inset 10 px, giving the 120 x 120 icon size
			// reported below.
			g.drawImage(image, x + 10, y + 10, 100, 100, null);

		}

		@Override
		public int getIconWidth() {
			return 120;
		}

		@Override
		public int getIconHeight() {
			return 120;
		}
	}


	
}
