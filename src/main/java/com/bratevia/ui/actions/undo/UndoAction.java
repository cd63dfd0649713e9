/*
 * Provides one shared Swing action, bound to Ctrl+Z, that asks the UndoManager to revert the
 * action performed most recently. It is disabled at construction, and the manager enables it only
 * while its undo stack holds at least one entry.
 */
package com.bratevia.ui.actions.undo;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class UndoAction extends AbstractAction {

	private static final long serialVersionUID = -4512118476369807586L;
	private static UndoAction singleton = new UndoAction();

	public static UndoAction getDefault() {
		return singleton;
	}

	private UndoAction() {
		putValue(SMALL_ICON, new ImageIcon(UndoAction.class.getClassLoader()
				.getResource(
						"com/bratevia/ui/resources/undo"
								+ UIManager.getDefaults().getInt(
										"MenuItem.iconSize") + ".png")));
		putValue(LARGE_ICON_KEY, new ImageIcon(UndoAction.class
				.getClassLoader().getResource(
						"com/bratevia/ui/resources/undo"
								+ UIManager.getDefaults().getInt(
										"MenuItem.iconSize") + ".png")));
		putValue(SHORT_DESCRIPTION,
				"Undo");
		putValue(LONG_DESCRIPTION, getValue(SHORT_DESCRIPTION));
		putValue(NAME, getValue(SHORT_DESCRIPTION));

		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				InputEvent.CTRL_DOWN_MASK));
		this.setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		// The manager pops without checking for an empty stack, so this depends on the action
		// being disabled when nothing is left to undo.
		UndoManager.getDefault().undo();
    }

}
