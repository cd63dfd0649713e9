/*
 * Records one edit to a bump-map step's projection and size so that it can be applied and
 * reverted. A supplied list of renderer strategies is resized to the same width and height. The
 * constructor reads the prior values, so the action must be built before any new value reaches the
 * strategy, and both directions end by notifying the model.
 */
package com.bratevia.ui.actions.steps;

import com.bratevia.renderer.EProjection;
import com.bratevia.strategies.BumpMapStrategy;
import com.bratevia.strategies.IRendererStrategy;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.UndoableAction;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public class EditBumpMapStepUndoableAction implements UndoableAction {

    private BumpMapStrategy strategy;
    private EProjection newProjection;
    private int newWidth;
    private int newHeight;
    private EProjection oldProjection;
    private int oldWidth;
    private int oldHeight;
    private List<IRendererStrategy> sizeTheseToMatch;
    /**
     * Matches sizeTheseToMatch by index. That list is stored, not copied, so it must keep its
     * order and length between construction and undo.
     */
    private List<Dimension> oldSizes;

    public EditBumpMapStepUndoableAction(BumpMapStrategy strategy, EProjection newProjection, int newWidth, int newHeight, List<IRendererStrategy> sizeTheseToMatch) {
        super();
        this.strategy = strategy;
        this.newProjection = newProjection;
        this.newWidth = newWidth;
        this.newHeight = newHeight;
        this.oldProjection = strategy.getProjection();
        this.oldWidth = strategy.getWidth(false);
        this.oldHeight = strategy.getHeight(false);
        this.sizeTheseToMatch = sizeTheseToMatch;
        this.oldSizes = new ArrayList<Dimension>();
        for (IRendererStrategy rs : sizeTheseToMatch) {
            this.oldSizes.add(new Dimension(rs.getWidth(false), rs.getHeight(false)));
        }
    }

    @Override
    public void doAction() {
        strategy.setProjection(newProjection);
        strategy.setWidth(newWidth);
        strategy.setHeight(newHeight);
        for (IRendererStrategy rs : sizeTheseToMatch) {
            rs.setWidth(newWidth);
            rs.setHeight(newHeight);
        }
        UIState.getDefault().getModel().fireModelPropertyChanged(strategy, true);
    }

    @Override
    public void undoAction() {
        strategy.setProjection(oldProjection);
        strategy.setWidth(oldWidth);
        strategy.setHeight(oldHeight);
        // Each matched renderer gets its own old size back. For example, an entry recorded as 512
        // by 256 returns to 512 by 256, even though doAction gave every entry the same new size.
        for (int i = 0; i < sizeTheseToMatch.size(); i++) {
            Dimension d = oldSizes.get(i);
            sizeTheseToMatch.get(i).setWidth(d.width);
            sizeTheseToMatch.get(i).setHeight(d.height);
        }
        UIState.getDefault().getModel().fireModelPropertyChanged(strategy, true);
    }
}
