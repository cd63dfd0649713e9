/*
 * Moves one step to a new index by removing it and inserting it again, and undoes the move the
 * same way using the index the step held when this object was built.
 */
package com.bratevia.ui.actions.steps;

import com.bratevia.strategies.IStrategy;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.UndoableAction;

public class ReorderStepUndoableAction implements UndoableAction {

	private int oldIndex;
	private int newIndex;
	private IStrategy step;
	
	public ReorderStepUndoableAction(int newIndex, IStrategy step) {
		this.oldIndex = UIState.getDefault().getModel().indexOf(step);
		this.newIndex = newIndex;
		this.step = step;
	}
	
	public void doAction() {
		UIState.getDefault().getModel().remove(step);
		// The index counts in the list after removal: moving B in A,B,C to 2 gives A,C and then
		// A,C,B.
		UIState.getDefault().getModel().insert(newIndex, step);
	}

	public void undoAction() {
		UIState.getDefault().getModel().remove(step);
		UIState.getDefault().getModel().insert(oldIndex, step);
	}

}
