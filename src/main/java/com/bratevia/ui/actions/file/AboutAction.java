/*
 * Supplies one shared Swing action that opens the about dialog over the main frame, with its
 * labels read from the resource bundle.
 */
package com.bratevia.ui.actions.file;

import com.bratevia.ui.AboutDialog;
import com.bratevia.ui.UIState;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AboutAction extends AbstractAction {

	private static final long serialVersionUID = -4512118476369807586L;

	/**
	 * Created eagerly when the class loads, so every menu item or button that calls getDefault
	 * shares this one instance.
	 */
	private static AboutAction singleton = new AboutAction();

	public static AboutAction getDefault() {
		return singleton;
	}

	private AboutAction() {
		super();

		final ResourceBundle bundle = ResourceBundle
				.getBundle("resources/Bundle");

		// The ACTION_ABOUT text serves as the tooltip, the long description and the menu label
		// alike.
		putValue(Action.SHORT_DESCRIPTION, bundle.getString("ACTION_ABOUT"));
		putValue(Action.LONG_DESCRIPTION, getValue(Action.SHORT_DESCRIPTION));
		putValue(Action.NAME, getValue(Action.SHORT_DESCRIPTION));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AboutDialog.show(UIState.getDefault().getMainFrame());
	}
}
