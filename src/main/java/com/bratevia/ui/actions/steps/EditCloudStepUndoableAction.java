/*
 * Captures a full edit of a cloud step: its cloud type and eight minimum/maximum pairs covering
 * band count and speed, storm detail and speed, iterations, mask control, and small and big cloud
 * size. The constructor takes the strategy's current values as the undo state, so it must run
 * before the new settings are applied. doAction and undoAction write the same seventeen properties
 * in the same order, one from the new set and one from the old. Each then sends a single change
 * notification to the model.
 */
package com.bratevia.ui.actions.steps;

import com.bratevia.strategies.CloudStrategy;
import com.bratevia.strategies.CloudStrategy.ECloudType;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.UndoableAction;

public class EditCloudStepUndoableAction implements UndoableAction {

    /**
     * The step being edited. Every old value below is read from it once, at construction.
     */
    private CloudStrategy strategy;
    /**
     * Undo snapshot, with one field per getter called in the constructor. undoAction writes these
     * back unchanged.
     */
    private int oldMinimumBandCount;
    private int oldMaximumBandCount;
    private int oldMinimumBandSpeed;
    private int oldMaximumBandSpeed;
    private int oldMinimumStormDetail;
    private int oldMaximumStormDetail;
    private int oldMinimumStormSpeed;
    private int oldMaximumStormSpeed;
    private int oldMinimumIterations;
    private int oldMaximumIterations;
    private int oldMinimumMaskControl;
    private int oldMaximumMaskControl;
    private int oldMinimumSmallCloudSize;
    private int oldMaximumSmallCloudSize;
    private int oldMinimumBigCloudSize;
    private int oldMaximumBigCloudSize;
    private ECloudType oldCloudType;
    /**
     * Values written by doAction exactly as given. Nothing here enforces that a minimum stays at
     * or below its maximum.
     */
    private int newMinimumBandCount;
    private int newMaximumBandCount;
    private int newMinimumBandSpeed;
    private int newMaximumBandSpeed;
    private int newMinimumStormDetail;
    private int newMaximumStormDetail;
    private int newMinimumStormSpeed;
    private int newMaximumStormSpeed;
    private int newMinimumIterations;
    private int newMaximumIterations;
    private int newMinimumMaskControl;
    private int newMaximumMaskControl;
    private int newMinimumSmallCloudSize;
    private int newMaximumSmallCloudSize;
    private int newMinimumBigCloudSize;
    private int newMaximumBigCloudSize;
    private ECloudType newCloudType;

    /**
     * All sixteen range arguments are ints, so a swapped pair at a call site still compiles. Keep
     * this order: type, then for each of band count, band speed, storm detail, storm speed,
     * iterations, mask control, small cloud size and big cloud size, the minimum before the
     * maximum.
     */
    public EditCloudStepUndoableAction(CloudStrategy strategy,
            ECloudType newCloudType,
            int newMinimumBandCount,
            int newMaximumBandCount,
            int newMinimumBandSpeed,
            int newMaximumBandSpeed,
            int newMinimumStormDetail,
            int newMaximumStormDetail,
            int newMinimumStormSpeed,
            int newMaximumStormSpeed,
            int newMinimumIterations,
            int newMaximumIterations,
            int newMinimumMaskControl,
            int newMaximumMaskControl,
            int newMinimumSmallCloudSize,
            int newMaximumSmallCloudSize,
            int newMinimumBigCloudSize,
            int newMaximumBigCloudSize) {
        super();
        this.strategy = strategy;
        this.newCloudType = newCloudType;
        this.newMinimumBandCount = newMinimumBandCount;
        this.newMaximumBandCount = newMaximumBandCount;
        this.newMinimumBandSpeed = newMinimumBandSpeed;
        this.newMaximumBandSpeed = newMaximumBandSpeed;
        this.newMinimumStormDetail = newMinimumStormDetail;
        this.newMaximumStormDetail = newMaximumStormDetail;
        this.newMinimumStormSpeed = newMinimumStormSpeed;
        this.newMaximumStormSpeed = newMaximumStormSpeed;
        this.newMinimumIterations = newMinimumIterations;
        this.newMaximumIterations = newMaximumIterations;
        this.newMinimumMaskControl = newMinimumMaskControl;
        this.newMaximumMaskControl = newMaximumMaskControl;
        this.newMinimumSmallCloudSize = newMinimumSmallCloudSize;
        this.newMaximumSmallCloudSize = newMaximumSmallCloudSize;
        this.newMinimumBigCloudSize = newMinimumBigCloudSize;
        this.newMaximumBigCloudSize = newMaximumBigCloudSize;

        // Reading the old values after the new ones are stored causes no mix-up, because the new
        // values come only from parameters, never from the strategy.
        this.oldCloudType = strategy.getCloudType();
        this.oldMinimumBandCount = strategy.getMinimumBandCount();
        this.oldMaximumBandCount = strategy.getMaximumBandCount();
        this.oldMinimumBandSpeed = strategy.getMinimumBandSpeed();
        this.oldMaximumBandSpeed = strategy.getMaximumBandSpeed();
        this.oldMinimumStormDetail = strategy.getMinimumStormDetail();
        this.oldMaximumStormDetail = strategy.getMaximumStormDetail();
        this.oldMinimumStormSpeed = strategy.getMinimumStormSpeed();
        this.oldMaximumStormSpeed = strategy.getMaximumStormSpeed();
        this.oldMinimumIterations = strategy.getMinimumIterations();
        this.oldMaximumIterations = strategy.getMaximumIterations();
        this.oldMinimumMaskControl = strategy.getMinimumMaskControl();
        this.oldMaximumMaskControl = strategy.getMaximumMaskControl();
        this.oldMinimumSmallCloudSize = strategy.getMinimumSmallCloudSize();
        this.oldMaximumSmallCloudSize = strategy.getMaximumSmallCloudSize();
        this.oldMinimumBigCloudSize = strategy.getMinimumBigCloudSize();
        this.oldMaximumBigCloudSize = strategy.getMaximumBigCloudSize();
    }

    @Override
    public void doAction() {
        // Iterations are written right after band speed, ahead of the storm values, which differs
        // from the field order. undoAction repeats this exact sequence, so keep the two in step
        // when adding a property.
        strategy.setMinimumBandCount(newMinimumBandCount);
        strategy.setMaximumBandCount(newMaximumBandCount);
        strategy.setMinimumBandSpeed(newMinimumBandSpeed);
        strategy.setMaximumBandSpeed(newMaximumBandSpeed);
        strategy.setMinimumIterations(newMinimumIterations);
        strategy.setMaximumIterations(newMaximumIterations);
        strategy.setMinimumStormDetail(newMinimumStormDetail);
        strategy.setMaximumStormDetail(newMaximumStormDetail);
        strategy.setMinimumStormSpeed(newMinimumStormSpeed);
        strategy.setMaximumStormSpeed(newMaximumStormSpeed);
        strategy.setMinimumMaskControl(newMinimumMaskControl);
        strategy.setMaximumMaskControl(newMaximumMaskControl);
        strategy.setMinimumSmallCloudSize(newMinimumSmallCloudSize);
        strategy.setMaximumSmallCloudSize(newMaximumSmallCloudSize);
        strategy.setMinimumBigCloudSize(newMinimumBigCloudSize);
        strategy.setMaximumBigCloudSize(newMaximumBigCloudSize);
        // The cloud type is applied after all the ranges, in both directions.
        strategy.setCloudType(newCloudType);
        // One notification covers all seventeen writes instead of one per setter.
        UIState.getDefault().getModel().fireModelPropertyChanged(strategy, true);
    }

    @Override
    public void undoAction() {
        strategy.setMinimumBandCount(oldMinimumBandCount);
        strategy.setMaximumBandCount(oldMaximumBandCount);
        strategy.setMinimumBandSpeed(oldMinimumBandSpeed);
        strategy.setMaximumBandSpeed(oldMaximumBandSpeed);
        strategy.setMinimumIterations(oldMinimumIterations);
        strategy.setMaximumIterations(oldMaximumIterations);
        strategy.setMinimumStormDetail(oldMinimumStormDetail);
        strategy.setMaximumStormDetail(oldMaximumStormDetail);
        strategy.setMinimumStormSpeed(oldMinimumStormSpeed);
        strategy.setMaximumStormSpeed(oldMaximumStormSpeed);
        strategy.setMinimumMaskControl(oldMinimumMaskControl);
        strategy.setMaximumMaskControl(oldMaximumMaskControl);
        strategy.setMinimumSmallCloudSize(oldMinimumSmallCloudSize);
        strategy.setMaximumSmallCloudSize(oldMaximumSmallCloudSize);
        strategy.setMinimumBigCloudSize(oldMinimumBigCloudSize);
        strategy.setMaximumBigCloudSize(oldMaximumBigCloudSize);
        strategy.setCloudType(oldCloudType);
        // Undo ends with the same single notification as doAction, so listeners see one change
        // either way.
        UIState.getDefault().getModel().fireModelPropertyChanged(strategy, true);
    }
}
