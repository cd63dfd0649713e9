/*
 * Paints a panel frame with a filled, rounded title strip across the top and plain lines down both
 * sides and along the bottom. The strip holds the title text and an optional image. Its curve,
 * title height and font come from the UIDefaults keys PanelBorder.curve, PanelBorder.titleHeight
 * and PanelBorder.font, which PlanetBuilderLookAndFeel sets, so that look and feel should be
 * installed before a border is built. Otherwise getInt reads 0 for a missing key.
 */
package com.bratevia.ui.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.JLabel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A custom panel border
 */
public class PanelBorder implements Border {
	private int curve = 18;
	private int titleHeight = 38;
	private int insetLeft;
	private int insetTop;
	private int insetRight;
	private int insetBottom;
	private JLabel label;
	private Image image;

	/**
	 * Create a new PanelBorder
	 *
	 * @param title
	 *            the text of the title
	 * @param image
	 *            the image to display on the border
	 * @param insetTop
	 *            the inset from the top of the component
	 * @param insetLeft
	 *            the inset from the left of the component
	 * @param insetBottom
	 *            the inset from the bottom of the component
	 * @param insetRight
	 *            the inset from the right of the component
	 */
	public PanelBorder(String title, Image image, int insetTop, int insetLeft, int insetBottom, int insetRight) {
		// The label is never added to a container; it only carries the text, font and foreground
		// colour that paintBorder uses.
		this.label = new JLabel(title);
		this.image = image;
		this.insetTop = insetTop;
		this.insetLeft = insetLeft;
		this.insetBottom = insetBottom;
		this.insetRight = insetRight;
		UIDefaults defaults = UIManager.getDefaults();
		this.label.setFont(defaults.getFont("PanelBorder.font"));
		this.curve = defaults.getInt("PanelBorder.curve");
		this.titleHeight = defaults.getInt("PanelBorder.titleHeight");
	}

	@Override
	public void paintBorder(Component c, Graphics graphics, int x, int y, int width, int height) {
		Graphics2D g = (Graphics2D) graphics;

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// The outline runs along the strip's bottom edge, up the right side, round the top-right
		// corner, across the top, round the top-left corner, and closePath goes back down the left
		// side. Each cubic puts both control points on the corner itself, so with curve 35 the
		// right side stops 35 pixels below the top.
		GeneralPath title = new GeneralPath();
		title.moveTo(x + this.insetLeft, y + this.insetTop + this.titleHeight);
		title.lineTo(x + width - this.insetRight - 1, y + this.insetTop + this.titleHeight);
		title.lineTo(x + width - this.insetRight - 1, y + this.insetTop + this.curve);
		title.curveTo(x + width - this.insetRight - 1, y + this.insetTop, x + width - this.insetRight - 1,
						y + this.insetTop, x + width - this.insetRight - 1 - this.curve,
						y + this.insetTop);
		title.lineTo(x + this.insetLeft + this.curve, y + this.insetTop);
		title.curveTo(x + this.insetLeft, y + this.insetTop, x + this.insetLeft, y + this.insetTop,
						x + this.insetLeft, y + this.insetTop + this.curve);
		title.closePath();

		// activeCaption must resolve to a colour because brighter() is called on it. The fill
		// fades from that colour at the strip's bottom to a brighter shade at its top.
		Color colour = UIManager.getColor("activeCaption");
		g.setPaint(new GradientPaint(0f, y + this.insetTop + this.titleHeight, colour, 0f, y + this.insetTop,
						colour.brighter()));
		g.fill(title);

		g.setColor(UIManager.getColor("nimbusBorder"));
		g.draw(title);
		// The strip outline already covers the top, so only the left, right and bottom edges are
		// drawn. The -1 keeps the right and bottom lines inside the given width and height.
		g.drawLine(x + this.insetLeft, y + this.insetTop + this.titleHeight, x + this.insetLeft,
						y + height - this.insetBottom - 1);
		g.drawLine(x + width - this.insetRight - 1, y + this.insetTop + this.titleHeight,
						x + width - this.insetRight - 1, y + height - this.insetBottom - 1);
		g.drawLine(x + this.insetLeft, y + height - this.insetBottom - 1, x + width - this.insetRight - 1,
						y + height - this.insetBottom - 1);

		g.setColor(this.label.getForeground());
		g.setFont(this.label.getFont());

		int titleX = x + this.insetLeft + 18;
		if (this.image != null) {
			titleX += 32;
		}
		// The baseline is half the strip height plus the font's largest descent plus 6. For
		// example, titleHeight 50 and descent 5 give 25 + 5 + 6 = 36 below the strip top.
		g.drawString(this.label.getText(), titleX,
						y + this.insetTop + this.titleHeight / 2 + g.getFontMetrics().getMaxDescent() + 6);

		if (this.image != null) {
			g.drawImage(this.image, x + this.insetLeft + 8, y + this.insetTop + 8, this.image.getWidth(null),
						this.image.getHeight(null), null);
		}

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// Each side gets one extra pixel for its frame line, and the top also reserves the whole
		// strip. For example, titleHeight 50 and insetTop 5 give 56.
		return new Insets(this.titleHeight + this.insetTop + 1, this.insetLeft + 1, this.insetBottom + 1,
						this.insetRight + 1);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}
}
