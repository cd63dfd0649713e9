/*
 * Holds one change to a mesh-creation step's division count. The constructor saves the current
 * count, doAction writes the new count and undoAction the saved one, and each then notifies the
 * model. Build it before the new count is applied.
 */
package com.bratevia.ui.actions.steps;

import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.UndoableAction;

public class EditCreateMeshStepUndoableAction implements UndoableAction {

    private CreateMeshStrategy strategy;
    private int oldDivisions;
    private int newDivisions;

    public EditCreateMeshStepUndoableAction(CreateMeshStrategy strategy, int newDivisions) {
        super();
        this.strategy = strategy;
        this.newDivisions = newDivisions;
        this.oldDivisions = strategy.getDivisions();
    }

    @Override
    public void doAction() {
        strategy.setDivisions(newDivisions);
        UIState.getDefault().getModel().fireModelPropertyChanged(strategy, true);
    }

    @Override
    public void undoAction() {
        strategy.setDivisions(oldDivisions);
        UIState.getDefault().getModel().fireModelPropertyChanged(strategy, true);
    }
}
