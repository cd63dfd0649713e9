/*
 * Provides one shared Swing action, bound to Ctrl+Y, that asks the UndoManager to apply again the
 * action undone most recently. It starts disabled, and the UndoManager turns it on and off as its
 * redo stack fills and empties.
 */
package com.bratevia.ui.actions.undo;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class RedoAction extends AbstractAction {

	private static final long serialVersionUID = -4512118476369807586L;
	private static RedoAction singleton = new RedoAction();

	public static RedoAction getDefault() {
		return singleton;
	}

	private RedoAction() {
		putValue(LARGE_ICON_KEY, new ImageIcon(RedoAction.class
				.getClassLoader().getResource(
						"com/bratevia/ui/resources/redo"
								+ UIManager.getDefaults().getInt(
										"MenuItem.iconSize") + ".png")));
		putValue(SMALL_ICON, new ImageIcon(RedoAction.class.getClassLoader()
				.getResource(
						"com/bratevia/ui/resources/redo"
								+ UIManager.getDefaults().getInt(
										"MenuItem.iconSize") + ".png")));
		// The label is a fixed English string, while the step actions read theirs from the
		// resource bundle.
		putValue(SHORT_DESCRIPTION,
				"Redo");
		putValue(LONG_DESCRIPTION, getValue(SHORT_DESCRIPTION));
		putValue(NAME, getValue(SHORT_DESCRIPTION));

		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y,
				InputEvent.CTRL_DOWN_MASK));
		this.setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		UndoManager.getDefault().redo();
	}

}
