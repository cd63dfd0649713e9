/*
 * Shows a modal gallery of every tool the loader returns and records the one the user clicks. Each
 * tool becomes a button with this dialog as its listener. A click stores the button's tool and
 * disposes the dialog, which ends a caller's blocking setVisible(true). getSelectedTool then gives
 * the choice, or null when the dialog was closed without a click.
 */
package com.bratevia.ui.gallery;

import com.bratevia.tool.Tool;
import com.bratevia.tool.ToolLoader;

import java.awt.Color;
import java.awt.Dialog;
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
 * Dialog for showing a list of {@link Tool} objects organized as a gallery
 */
public class ToolGalleryDialog extends JDialog implements ActionListener {


	/**
	 * Serial version UID 
	 */
	private static final long serialVersionUID = -7369371141909228458L;
	/**
	 * The selected tool
	 */
	private Tool selectedTool = null;
	


    /**
     * Constructor for the gallery
     * @param owner owner window
     */
	public ToolGalleryDialog(Window owner) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		this.setBackground(Color.WHITE);
		ResourceBundle resources = ResourceBundle.getBundle("resources/Bundle");
		this.setTitle(resources.getString("TOOLS_GALLERY_TITLE"));

		JLabel heading = new JLabel(resources.getString("TOOLS_GALLERY_HEADING"));
		heading.setFont(heading.getFont().deriveFont(24f));
		
		setLayout(new GridBagLayout());
		add(heading, new GridBagConstraints(0, 0, 1, 1, 1d, 0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20,20,20,20), 0, 0));
		
		JPanel items = new JPanel();
		items.setBackground(Color.WHITE);
		// The non-zero row count makes GridLayout ignore the 5, so all tools sit in one row
		// however many there are, and a long row is reached through the scroll pane.
		items.setLayout(new GridLayout(1, 5, 12, 12));		
		items.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

		for (Tool tool : ToolLoader.allTools()) {
			ToolGalleryButton button = new ToolGalleryButton(tool);
			items.add(button);
			button.addActionListener(this);
		}
		JScrollPane scroll = new JScrollPane(items);				
		add(scroll, new GridBagConstraints(0, 1, 1, 1, 1d, 1d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,20,20,20), 0, 0));						
	}

	@Override
	public void setVisible(boolean b) {		
		if ( b ) {
			// Cleared on each showing so an earlier choice cannot carry over into a later one.
			selectedTool = null;
		}
		super.setVisible(b);
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only tool buttons carry this listener, so the source is always one of them.
		ToolGalleryButton button = (ToolGalleryButton) e.getSource();
		selectedTool = button.getTool();
		dispose();
	}

	/**
	 * Return the selected tool, or null if none was selected
	 * @return the tool selected
	 */
	public Tool getSelectedTool() {
		return selectedTool;
	}
	

}
