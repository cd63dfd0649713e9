/*
 * Holds one change to a perturb step's iteration count. The constructor saves the current count,
 * doAction writes the new count and undoAction the saved one, and each then notifies the model.
 * Create it before the new count is applied.
 */
package com.bratevia.ui.actions.steps;

import com.bratevia.strategies.PerturbStrategy;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.UndoableAction;

public class EditPerturbStepUndoableAction implements UndoableAction {

    private PerturbStrategy strategy;
    private int oldIterations;
    private int newIterations;

    public EditPerturbStepUndoableAction(PerturbStrategy strategy, int newIterations) {
        super();
        this.strategy = strategy;
        this.newIterations = newIterations;
        this.oldIterations = strategy.getIterations();
    }

    @Override
    public void doAction() {
        strategy.setIterations(newIterations);
        UIState.getDefault().getModel().fireModelPropertyChanged(strategy, true);
    }

    @Override
    public void undoAction() {
        strategy.setIterations(oldIterations);
        UIState.getDefault().getModel().fireModelPropertyChanged(strategy, true);
    }
}
