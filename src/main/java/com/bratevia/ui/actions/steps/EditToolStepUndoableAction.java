/*
 * Records one change to a tool step: the tool plus its minimum and maximum count and size. The
 * constructor stores the new values and reads the current ones from the strategy as the undo
 * state, so it must be created before the change is applied. doAction and undoAction each write
 * the tool first, then the four bounds, then notify the model.
 */
package com.bratevia.ui.actions.steps;

import com.bratevia.strategies.ToolStrategy;
import com.bratevia.tool.Tool;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.UndoableAction;

public class EditToolStepUndoableAction implements UndoableAction {

    private ToolStrategy strategy;
    /**
     * The Tool reference returned by getTool at construction. Undo puts that same reference back.
     */
    private Tool oldTool;
    private int oldMinCount;
    private int oldMaxCount;
    private int oldMinSize;
    private int oldMaxSize;

    private Tool newTool;
    private int newMinCount;
    private int newMaxCount;
    private int newMinSize;
    private int newMaxSize;

    /**
     * The four int bounds follow the order min count, max count, min size, max size. Swapping two
     * of them still compiles.
     */
    public EditToolStepUndoableAction(ToolStrategy strategy, Tool newTool, int newMinCount, int newMaxCount, int newMinSize, int newMaxSize) {
        super();
        this.strategy = strategy;
        this.newTool = newTool;
        this.newMinCount = newMinCount;
        this.newMaxCount = newMaxCount;
        this.newMinSize = newMinSize;
        this.newMaxSize = newMaxSize;
        this.oldTool = strategy.getTool();
        this.oldMinCount = strategy.getMinCount();
        this.oldMaxCount = strategy.getMaxCount();
        this.oldMinSize = strategy.getMinSize();
        this.oldMaxSize = strategy.getMaxSize();
    }

    @Override
    public void doAction() {
        strategy.setTool(newTool);
        strategy.setMinCount(newMinCount);
        strategy.setMaxCount(newMaxCount);
        strategy.setMinSize(newMinSize);
        strategy.setMaxSize(newMaxSize);
        UIState.getDefault().getModel().fireModelPropertyChanged(strategy, true);
    }

    @Override
    public void undoAction() {
        strategy.setTool(oldTool);
        strategy.setMinCount(oldMinCount);
        strategy.setMaxCount(oldMaxCount);
        strategy.setMinSize(oldMinSize);
        strategy.setMaxSize(oldMaxSize);
        UIState.getDefault().getModel().fireModelPropertyChanged(strategy, true);
    }
}
