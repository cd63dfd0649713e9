/*
 * Provides one shared Swing action that moves the selected build step one place later in the
 * model's step list. strategySelected sets the enabled state from the step's position, and
 * actionPerformed wraps the move in a ReorderStepUndoableAction handed to the UndoManager, so the
 * move can be undone.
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

public class MoveStepDownAction extends AbstractAction {

	private static final long serialVersionUID = -4512118476369807586L;
	private static MoveStepDownAction singleton = new MoveStepDownAction();

	public static MoveStepDownAction getDefault() {
		return singleton;
	}

	private MoveStepDownAction() {
		// The icon file name includes the look and feel's menu icon size, so a size of 16 loads
		// down16.png, and UIDefaults.getInt gives 0 when the key holds no Integer.
		putValue(LARGE_ICON_KEY,
				new ImageIcon(MoveStepDownAction.class.getClassLoader()
						.getResource(
								"com/bratevia/ui/resources/down"
										+ UIManager.getDefaults().getInt(
												"MenuItem.iconSize") + ".png")));
		putValue(SMALL_ICON,
				new ImageIcon(MoveStepDownAction.class.getClassLoader()
						.getResource(
								"com/bratevia/ui/resources/down"
										+ UIManager.getDefaults().getInt(
												"MenuItem.iconSize") + ".png")));
		putValue(SHORT_DESCRIPTION,
				ResourceBundle.getBundle("resources/Bundle").getString(
						"MOVE_DOWN"));
		putValue(LONG_DESCRIPTION, getValue(SHORT_DESCRIPTION));
		putValue(NAME, getValue(SHORT_DESCRIPTION));

		this.setEnabled(false);
	}

	public void strategySelected(IStrategy strategy) {
		final BuildModel model = UIState.getDefault().getModel();
		// Only steps strictly between the first and the last qualify: with 4 steps, indices 1 and
		// 2 can move down, index 0 stays fixed and index 3 has nowhere to go.
		this.setEnabled(strategy != null
				&& model.indexOf(strategy) < model.countStrategies() - 1
				&& model.indexOf(strategy) > 0);
	}

	public void actionPerformed(ActionEvent e) {
		if (UIState.getDefault().getSelectedStrategy() != null) {
			final BuildModel model = UIState.getDefault().getModel();
			final IStrategy s = UIState.getDefault().getSelectedStrategy();
			final int newIndex = model.indexOf(s) + 1;
			UndoManager.getDefault().doAction(
					new ReorderStepUndoableAction(newIndex, s));
		}
	}

}
