/*
 * Stores the triggering source's action command as the DISPLAY_SIZE preference, then shows the
 * bundle's DISPLAY_SIZE_RESTART text in an information dialog over the main frame.
 */
package com.bratevia.ui.actions.display;

import com.bratevia.ui.UIState;
import com.bratevia.ui.util.PreferencesUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class DisplaySizeActionListener implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
		// The command string is stored unchanged, so whatever action command the source carries
		// becomes the preference value.
		PreferencesUtil.storePreferenceString(PreferencesUtil.EPreference.DISPLAY_SIZE, e.getActionCommand());

		ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");

		JOptionPane.showMessageDialog(UIState.getDefault().getMainFrame(),
				bundle.getString("DISPLAY_SIZE_RESTART"),
				bundle.getString("DISPLAY_SIZE_RESTART_TITLE"),
				JOptionPane.INFORMATION_MESSAGE);
	}
}
