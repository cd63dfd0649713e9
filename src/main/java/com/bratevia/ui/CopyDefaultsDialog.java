/*
 * Shows a non-modal dialog with a message and an indeterminate progress bar while defaults are
 * copied. showNonBlocking packs it, centres it on screen and returns at once because the dialog is
 * not modal; the close button does nothing, so the caller must dispose it when the copy finishes.
 */
package com.bratevia.ui;

import com.bratevia.ui.laf.JTitleLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * Non-modal dialog with an indeterminate progress bar, shown while the
 * default files are being copied.
 */
public class CopyDefaultsDialog extends JDialog {

	private static final long serialVersionUID = 470391929139044208L;
	private JProgressBar progressBar;

	public CopyDefaultsDialog(final JFrame owner) {
		// The title starts empty and is set from the bundle below, once the bundle is loaded.
		super(owner, "", false);
		final ResourceBundle bundle = ResourceBundle
				.getBundle("resources/Bundle");
		setTitle(bundle.getString("COPY_DEFAULTS_TITLE"));
		getContentPane().setBackground(Color.WHITE);

		// Title
		final JLabel title = new JTitleLabel(
				bundle.getString("COPY_DEFAULTS_MESSAGE"));

		// Layout
		setLayout(new GridBagLayout());
		add(title, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(20, 20, 20, 20), 0, 0));

		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		// Width 600 with the bar's own preferred height sets how wide pack makes the dialog.
		progressBar.setPreferredSize(new Dimension(600, progressBar
				.getPreferredSize().height));
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		add(progressBar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(20, 20, 20, 20), 0, 0));
	}

	public void showNonBlocking() {
		// Show
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

}
