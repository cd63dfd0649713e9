/*
 * Provides one shared Swing action that moves the selected build step one place earlier, recording
 * the move as an undoable reorder through the UndoManager. strategySelected sets its enabled
 * state, and its icon is chosen by the menu icon size.
 */
package com.bratevia.ui.actions.steps;

import com.bratevia.model.BuildModel;
import com.bratevia.strategies.IStrategy;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.UndoManager;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class MoveStepUpAction extends AbstractAction {

	private static final long serialVersionUID = -4512118476369807586L;
	private static MoveStepUpAction singleton = new MoveStepUpAction();

	public static MoveStepUpAction getDefault() {
		return singleton;
	}

	private MoveStepUpAction() {
		putValue(SMALL_ICON,
				new ImageIcon(MoveStepUpAction.class.getClassLoader()
						.getResource(
								"com/bratevia/ui/resources/up"
										+ UIManager.getDefaults().getInt(
												"MenuItem.iconSize") + ".png")));
		putValue(LARGE_ICON_KEY,
				new ImageIcon(MoveStepUpAction.class.getClassLoader()
						.getResource(
								"com/bratevia/ui/resources/up"
										+ UIManager.getDefaults().getInt(
												"MenuItem.iconSize") + ".png")));
		putValue(SHORT_DESCRIPTION,
				ResourceBundle.getBundle("resources/Bundle").getString(
						"MOVE_UP"));
		putValue(LONG_DESCRIPTION, getValue(SHORT_DESCRIPTION));
		putValue(NAME, getValue(SHORT_DESCRIPTION));

		this.setEnabled(false);
	}

	public void strategySelected(IStrategy strategy) {
		final BuildModel model = UIState.getDefault().getModel();
		// The index must exceed 1, so with 4 steps only indices 2 and 3 can move up. A step at
		// index 1 never takes the place of index 0, and the down action never moves index 0
		// either.
		this.setEnabled(strategy != null && model.indexOf(strategy) > 1);
	}

	public void actionPerformed(ActionEvent e) {
		if (UIState.getDefault().getSelectedStrategy() != null) {
			final BuildModel model = UIState.getDefault().getModel();
			final IStrategy s = UIState.getDefault().getSelectedStrategy();
			// The target index is computed here, while the ReorderStepUndoableAction constructor
			// captures the current index as the undo position before anything changes.
			final int newIndex = model.indexOf(s) - 1;
			UndoManager.getDefault().doAction(
					new ReorderStepUndoableAction(newIndex, s));
		}
    }

}
