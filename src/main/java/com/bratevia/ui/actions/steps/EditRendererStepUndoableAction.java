/*
 * Bundles one edit of a render step into a reversible action. The edit covers the ground and cloud
 * colourizers, whether each of those layers is drawn, the projection, and the width and height. A
 * list of other renderer strategies is resized to the new width and height along with the step,
 * and each gets its own earlier size back on undo. All old values are captured in the constructor,
 * and both directions finish with one model notification.
 */
package com.bratevia.ui.actions.steps;

import com.bratevia.colourize.Colourizer;
import com.bratevia.renderer.EProjection;
import com.bratevia.strategies.IRendererStrategy;
import com.bratevia.strategies.RenderStrategy;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.UndoableAction;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public class EditRendererStepUndoableAction implements UndoableAction {

    private RenderStrategy strategy;
    private boolean newRenderGround;
    private boolean newRenderClouds;
    private EProjection newProjection;
    private int newWidth;
    private int newHeight;
    private Colourizer newCloudColourizer;
    private Colourizer newGroundColourizer;
    private boolean oldRenderGround;
    private boolean oldRenderClouds;
    private EProjection oldProjection;
    private int oldWidth;
    private int oldHeight;
    private Colourizer oldCloudColourizer;
    private Colourizer oldGroundColourizer;
    /**
     * Stored by reference, not copied. oldSizes holds one entry per element in the same order, so
     * this list must not be reordered or resized between construction and undo.
     */
    private List<IRendererStrategy> sizeTheseToMatch;
    private List<Dimension> oldSizes;

    /**
     * Colourizers come ground first, then cloud, and the two layer flags follow the same order.
     * This matters because each pair shares a type, so a swap still compiles.
     */
    public EditRendererStepUndoableAction(RenderStrategy strategy,
            Colourizer newGroundColourizer, Colourizer newCloudColourizer,
            boolean newRenderGround, boolean newRenderClouds,
            EProjection newProjection, int newWidth, int newHeight, List<IRendererStrategy> sizeTheseToMatch) {
        super();
        this.strategy = strategy;
        this.newGroundColourizer = newGroundColourizer;
        this.newCloudColourizer = newCloudColourizer;
        this.newRenderGround = newRenderGround;
        this.newRenderClouds = newRenderClouds;
        this.newProjection = newProjection;
        this.newWidth = newWidth;
        this.newHeight = newHeight;
        this.sizeTheseToMatch = sizeTheseToMatch;

        this.oldGroundColourizer = strategy.getGroundColourizer();
        this.oldCloudColourizer = strategy.getCloudColourizer();
        this.oldRenderGround = strategy.isRenderGroundLayer();
        this.oldRenderClouds = strategy.isRenderCloudLayer();
        this.oldProjection = strategy.getProjection();
        this.oldWidth = strategy.getWidth(false);
        // Old sizes are read with the same false-flag getters used to sample each entry of
        // sizeTheseToMatch below.
        this.oldHeight = strategy.getHeight(false);
        this.oldSizes = new ArrayList<Dimension>();
        for (IRendererStrategy rs : sizeTheseToMatch) {
            this.oldSizes.add(new Dimension(rs.getWidth(false), rs.getHeight(false)));
        }
    }

    @Override
    public void doAction() {
        strategy.setGroundColourizer(newGroundColourizer);
        strategy.setCloudColourizer(newCloudColourizer);
        strategy.setRenderCloudLayer(newRenderClouds);
        strategy.setRenderGroundLayer(newRenderGround);
        strategy.setProjection(newProjection);
        strategy.setWidth(newWidth);
        strategy.setHeight(newHeight);
        // Every matched renderer gets exactly the new size, whatever it had before. With an empty
        // list, only this step changes.
        for (IRendererStrategy rs : sizeTheseToMatch) {
            rs.setWidth(newWidth);
            rs.setHeight(newHeight);
        }
        UIState.getDefault().getModel().fireModelPropertyChanged(strategy, true);
    }

    @Override
    public void undoAction() {
        strategy.setGroundColourizer(oldGroundColourizer);
        strategy.setCloudColourizer(oldCloudColourizer);
        strategy.setRenderCloudLayer(oldRenderClouds);
        strategy.setRenderGroundLayer(oldRenderGround);
        strategy.setProjection(oldProjection);
        strategy.setWidth(oldWidth);
        strategy.setHeight(oldHeight);
        // Restores per-renderer sizes by index. For example, entries recorded as 1024 by 512 and
        // 256 by 128 each get their own value back.
        for (int i = 0; i < sizeTheseToMatch.size(); i++) {
            Dimension d = oldSizes.get(i);
            sizeTheseToMatch.get(i).setWidth(d.width);
            sizeTheseToMatch.get(i).setHeight(d.height);
        }
        UIState.getDefault().getModel().fireModelPropertyChanged(strategy, true);
    }
}
