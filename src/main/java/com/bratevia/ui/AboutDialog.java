package com.bratevia.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * About dialog.
 */
public class AboutDialog extends JDialog {

	private static final long serialVersionUID = 7999172142110016560L;

	public static void show(final JFrame parent) {
		final AboutDialog d = new AboutDialog(parent);
		d.setResizable(false);
		d.pack();
		d.setLocationRelativeTo(parent);
		d.setVisible(true);
	}

	private AboutDialog(final JFrame parent) {
		// The title has to be fetched inline because the super call must come first, which is why
		// the bundle is loaded again just below.
		super(parent, ResourceBundle.getBundle("resources/Bundle").getString(
				"ABOUT_TITLE"), true);
		final ResourceBundle bundle = ResourceBundle
				.getBundle("resources/Bundle");
		setLayout(new GridBagLayout());
		setBackground(Color.WHITE);
		final JLabel heading = new JLabel(new ImageIcon(AboutDialog.class
				.getResource("resources/about.png")));
		add(heading, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		// The black opaque background fills any banner width beyond the image, since the label
		// stretches horizontally.
		heading.setBackground(Color.BLACK);
		heading.setOpaque(true);
		final JLabel versionLabel = new JLabel(bundle.getString("ABOUT_VERSION"));
		final JLabel moreLabel = new JLabel(bundle.getString("ABOUT_MORE"));
		final JLabel copyrightLabel = new JLabel(bundle.getString("ABOUT_COPYRIGHT"));
		add(versionLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(20, 20, 0, 20), 0, 0));
		add(moreLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 20, 0, 20), 0, 0));
		add(copyrightLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 20, 20, 20), 0, 0));
	}

}
