package com.bratevia.ui.laf;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * JTitleLabel provides a JLabel with the TitleLabel.font setup
 */
public class JTitleLabel extends JLabel {
	/**
	 * Fixed so that serialized forms stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = -8132185839437897346L;

	/**
	 * Creates a <code>TitleLabel</code> instance with no image and with an
	 * empty string for the title. The label is centered vertically in its
	 * display area. The label's contents, once set, will be displayed on the
	 * leading edge of the label's display area.
	 */
	public JTitleLabel() {
		// Each constructor repeats the font lookup, because the JLabel constructors do not know
		// about the TitleLabel.font key.
		super();
		// The font is read once, at construction. A later change to the UIManager default does not
		// reach labels that already exist. PlanetBuilderLookAndFeel puts this key only for sizes
		// other than Small. When the key is absent, UIManager returns null here.
		setFont(UIManager.getFont("TitleLabel.font"));
	}

	/**
	 * Creates a <code>TitleLabel</code> instance with the specified image and
	 * horizontal alignment. The label is centered vertically in its display
	 * area.
	 *
	 * @param image
	 *            the image to be displayed by the label
	 * @param horizontalAlignment
	 *            One of the following constants defined in
	 *            <code>SwingConstants</code>: <code>LEFT</code>,
	 *            <code>CENTER</code>, <code>RIGHT</code>, <code>LEADING</code>
	 *            or <code>TRAILING</code>.
	 */
	public JTitleLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
		setFont(UIManager.getFont("TitleLabel.font"));
	}

	/**
	 * Creates a <code>TitleLabel</code> instance with the specified image. The
	 * label is centered vertically and horizontally in its display area.
	 *
	 * @param image
	 *            the image to be displayed by the label
	 */
	public JTitleLabel(Icon image) {
		super(image);
		setFont(UIManager.getFont("TitleLabel.font"));
	}

	/**
	 * Creates a <code>TitleLabel</code> instance with the specified text, image,
	 * and horizontal alignment. The label is centered vertically in its display
	 * area.
	 *
	 * @param text
	 *            The text to be displayed by the label.
	 * @param icon
	 *            The image to be displayed by the label.
	 * @param horizontalAlignment
	 *            One of the following constants defined in
	 *            <code>SwingConstants</code>: <code>LEFT</code>,
	 *            <code>CENTER</code>, <code>RIGHT</code>, <code>LEADING</code>
	 *            or <code>TRAILING</code>.
	 */
	public JTitleLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
		setFont(UIManager.getFont("TitleLabel.font"));
	}

	/**
	 * Creates a <code>TitleLabel</code> instance with the specified text and
	 * horizontal alignment. The label is centered vertically in its display
	 * area.
	 *
	 * @param text
	 *            The text to be displayed by the label.
	 * @param horizontalAlignment
	 *            One of the following constants defined in
	 *            <code>SwingConstants</code>: <code>LEFT</code>,
	 *            <code>CENTER</code>, <code>RIGHT</code>, <code>LEADING</code>
	 *            or <code>TRAILING</code>.
	 */
	public JTitleLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		setFont(UIManager.getFont("TitleLabel.font"));
	}

	/**
	 * Create a <code>TitleLabel</code> instance with the specified text. The
	 * label is aligned against the leading edge of its display area, and
	 * centered vertically.
	 *
	 * @param text
	 *            The text to be displayed by the label.
	 */
	public JTitleLabel(String text) {
		super(text);
		setFont(UIManager.getFont("TitleLabel.font"));
	}
}
