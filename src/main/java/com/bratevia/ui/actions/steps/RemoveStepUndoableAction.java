/*
 * Removes one step from the model and, on undo, reinserts it at the index the caller captured
 * before the removal.
 */
package com.bratevia.ui.actions.steps;

import com.bratevia.strategies.IStrategy;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.UndoableAction;

public class RemoveStepUndoableAction implements UndoableAction {

	private int index;
	private IStrategy step;
	
	public RemoveStepUndoableAction(int index, IStrategy step) {
		this.index = index;
		this.step = step;
	}
	
	public void doAction() {
		UIState.getDefault().getModel().remove(step);
	}

	public void undoAction() {
		// The step gets back its first position only if the list is as it was right after the
		// removal.
		UIState.getDefault().getModel().insert(index, step);
	}

}
