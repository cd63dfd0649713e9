/*
 * Wraps adding one step to the shared model as a reversible action: doAction adds the stored
 * strategy, and undoAction removes that same instance.
 */
package com.bratevia.ui.actions.steps;

import com.bratevia.strategies.IStrategy;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.UndoableAction;

public class AddStepUndoableAction implements UndoableAction {

    private IStrategy step;

    public AddStepUndoableAction(IStrategy step) {
        this.step = step;
    }

    @Override
    public void doAction() {
        UIState.getDefault().getModel().add(step);
    }

    @Override
    public void undoAction() {
        UIState.getDefault().getModel().remove(step);
    }
}
