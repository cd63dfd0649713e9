/*
 * Builds a scrollable preview. Each call to setRenderings discards the previous content and stacks
 * a subtitle, an optional note about heavy detail, and one image per rendering in a single column.
 * The two labels are created once in the constructor and reused on every rebuild. Each image is
 * drawn by a small non-opaque panel sized to the image plus a margin.
 */
package com.bratevia.ui;

import com.bratevia.model.BuildModel;
import com.bratevia.model.Rendering;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel for previewing the renderings of a world.
 */
public class WorldPanel extends JPanel {
	private static final long serialVersionUID = 6713272182914339357L;

	private JLabel subtitleLabel;
	
	private JLabel detailLabel;
	
	/**
	 * Creates the world panel and its subtitle and detail note labels.
	 */
	public WorldPanel() {
		
		ResourceBundle resources = ResourceBundle.getBundle("resources/Bundle");
		
		subtitleLabel = new JLabel(resources.getString("PREVIEW_SUBTITLE"));
		detailLabel = new JLabel(resources.getString("PREVIEW_DETAIL_NOTE"));
		
		// Both labels use a 14-point font.
		subtitleLabel.setFont(subtitleLabel.getFont().deriveFont(14f));
		detailLabel.setFont(detailLabel.getFont().deriveFont(14f));
	}
	
	/**
	 * Displays the specified renderings in the preview panel.
	 */
	public void setRenderings(BuildModel model, List<Rendering> renderings) {
		removeAll();
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		
		// y is the next free grid row; every add takes one row and advances it, so items appear in
		// the order they were added.
		int y = 0;
		
		panel.add(subtitleLabel, 
				new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// The note is shown when divides exceed 7 or the cloud layer is wider than 2048 or taller
		// than 1024. For example, 2048 by 1024 with 7 divides shows no note, while a width of 2049
		// does.
		if (model.getDetail().getDivides() > 7 
				|| model.getCloudLayerSize(true).width > 2048 
				|| model.getCloudLayerSize(true).height > 1024) {
			
			panel.add(detailLabel, 
					new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));
			
		}
		
		for (Rendering rendering : renderings) {
			panel.add(new ImagePanel(rendering.getImage()), 
					new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));
		}
		
		// A 1 by 1 grid makes the scroll pane fill the whole panel.
		setLayout(new GridLayout(1, 1, 0, 0));
		add(new JScrollPane(panel));
		// The new content is laid out and drawn even when the panel is already showing.
		revalidate();
		repaint();
	}
	
	private static class ImagePanel extends JPanel {
		private static final long serialVersionUID = -3428618141708362358L;
		
		private Image image;
		
		public ImagePanel(Image image) {
			// The panel is not opaque, so the column's background shows around the image.
			setOpaque(false);
			this.image = image;
			setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		}
		
		@Override
		public Dimension getPreferredSize() {
			// The extra 40 matches the 20-pixel empty border on each side.
			return new Dimension(image.getWidth(null) + 40, image.getHeight(null) + 40);
		}
		
		@Override
		public void paintComponent(Graphics graphics) {
			super.paintComponent(graphics);
			
			Graphics2D g2d = (Graphics2D)graphics;
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g2d.drawImage(image, 0, 0, null);
		}
		
	}
	

}
