/*
 * Presents a modal gallery of colourizers, one button per entry, and records which one the user
 * clicks. The constructor builds a heading above a scrollable grid of buttons, and each button has
 * this dialog as its listener. A click stores that button's colourizer and disposes the dialog.
 * Because the dialog is application-modal, a caller's setVisible(true) blocks until then, after
 * which getSelectedColourizer returns the pick, or null if the dialog was closed another way.
 */
package com.bratevia.ui.gallery;

import com.bratevia.colourize.Colourizer;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog for showing a list of {@link Colourizer} objects organized as a gallery
 */
public class ColourizerGalleryDialog extends JDialog implements ActionListener {


	/**
	 * Serial version UID 
	 */
	private static final long serialVersionUID = -7369371141909228458L;
	/**
	 * The selected colourizer
	 */
	private Colourizer selectedColourizer = null;
	


    /**
     * Constructor for the gallery
     * @param owner owner window
     * @param colors the list of colors to show
     */
	public ColourizerGalleryDialog(Window owner, Iterable<Colourizer> colors) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		this.setBackground(Color.WHITE);
		ResourceBundle resources = ResourceBundle.getBundle("resources/Bundle");
		this.setTitle(resources.getString("GALLERY_TITLE"));

		JLabel heading = new JLabel(resources.getString("GALLERY_HEADING"));
		heading.setFont(heading.getFont().deriveFont(24f));
		
		setLayout(new GridBagLayout());
		add(heading, new GridBagConstraints(0, 0, 1, 1, 1d, 0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20,20,20,20), 0, 0));
		
		JPanel items = new JPanel();
		items.setBackground(Color.WHITE);
		// Zero rows means four fixed columns with as many rows as needed, so ten colourizers fill
		// three rows, the last holding two.
		items.setLayout(new GridLayout(0, 4, 12, 12));		
		items.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

		for (Colourizer color : colors) {
			ColourizerGalleryButton button = new ColourizerGalleryButton(color);
			items.add(button);
			button.addActionListener(this);
		}
		JScrollPane scroll = new JScrollPane(items);
		scroll.getVerticalScrollBar().setUnitIncrement(50);		
		// Widens the natural width by 20 pixels and fixes the height at 450, so a grid taller than
		// that scrolls rather than growing the dialog.
		scroll.setPreferredSize(new Dimension(scroll.getPreferredSize().width + 20, 450));
		add(scroll, new GridBagConstraints(0, 1, 1, 1, 1d, 1d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,20,20,20), 0, 0));				
		
	}

	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast holds because the constructor registers this listener only on gallery buttons.
		ColourizerGalleryButton button = (ColourizerGalleryButton) e.getSource();
		selectedColourizer = button.getColourizer();
		dispose();
	}

	
	@Override
	public void setVisible(boolean b) {		
		if ( b ) {
			// Clearing on each showing means a dialog closed without a click reports null, not the
			// pick from an earlier showing.
			selectedColourizer = null;
		}
		super.setVisible(b);
	}
	
	
	public Colourizer getSelectedColourizer() {
		return selectedColourizer;
	}
	

}
