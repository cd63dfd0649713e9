/*
 * Provides one shared Swing action that deletes the selected build step after the user confirms in
 * a dialog. The removal runs as a RemoveStepUndoableAction through the UndoManager, which keeps
 * the step's position so undo can put it back.
 */
package com.bratevia.ui.actions.steps;

import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.strategies.IStrategy;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.UndoManager;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class RemoveStepAction extends AbstractAction {

	private static final long serialVersionUID = -4512118476369807586L;
	private static RemoveStepAction singleton = new RemoveStepAction();

	public static RemoveStepAction getDefault() {
		return singleton;
	}

	private RemoveStepAction() {
		putValue(LARGE_ICON_KEY,
				new ImageIcon(RemoveStepAction.class.getClassLoader()
						.getResource(
								"com/bratevia/ui/resources/remove"
										+ UIManager.getDefaults().getInt(
												"MenuItem.iconSize") + ".png")));
		putValue(SMALL_ICON,
				new ImageIcon(RemoveStepAction.class.getClassLoader()
						.getResource(
								"com/bratevia/ui/resources/remove"
										+ UIManager.getDefaults().getInt(
												"MenuItem.iconSize") + ".png")));
		putValue(SHORT_DESCRIPTION,
				ResourceBundle.getBundle("resources/Bundle").getString(
						"REMOVE"));

		putValue(LONG_DESCRIPTION, getValue(SHORT_DESCRIPTION));
		putValue(NAME, getValue(SHORT_DESCRIPTION));

		this.setEnabled(false);
	}

	public void strategySelected(IStrategy strategy) {
		// Any selected step can be removed except a CreateMeshStrategy instance, and with no
		// selection the action is disabled.
		this.setEnabled(strategy != null
				&& !(strategy instanceof CreateMeshStrategy));
	}

	public void actionPerformed(ActionEvent e) {
		if (UIState.getDefault().getSelectedStrategy() != null) {
			final IStrategy s = UIState.getDefault().getSelectedStrategy();
			final ResourceBundle bundle = ResourceBundle
					.getBundle("resources/Bundle");
			String message = bundle.getString("REMOVE_STRATEGY_CONFIRM_MESSAGE");
			// The strategy's fully qualified class name is the bundle key for its display name,
			// which MessageFormat puts in as argument 0. A missing key throws
			// MissingResourceException.
			message = MessageFormat.format(message, bundle.getString(s.getClass().getName()));
			final int response = JOptionPane.showConfirmDialog(UIState
					.getDefault().getMainFrame(), message, bundle
					.getString("REMOVE_STRATEGY_CONFIRM_TITLE"),
					JOptionPane.YES_NO_OPTION);
			// Only an explicit Yes goes on, so No or closing the dialog leaves the model
			// untouched.
			if (response == JOptionPane.YES_OPTION) {
				// The index is read before removal, because undo reinserts the step at this same
				// position.
				final int index = UIState.getDefault().getModel().indexOf(s);
				UndoManager.getDefault().doAction(
						new RemoveStepUndoableAction(index, s));
			}
		}
	}

}
