/*
 * Callback set that BuildModel invokes on each registered listener when strategies are added,
 * removed, edited or regenerated.
 */
package com.bratevia.model;

import com.bratevia.strategies.IStrategy;

public interface IBuildModelListener {

	public void strategiesChanged(BuildModel m);
	
	public void strategyAdded(BuildModel m, IStrategy s, int index);
	
	/**
	 * Index is found before removal, so it is -1 if the strategy was absent.
	 */
	public void strategyRemoved(BuildModel m, IStrategy s, int index);
	
	public void modelRegenerating(BuildModel m, IStrategy strategy, int step, int totalSteps, boolean complete);
	
	public void modelPropertyChanged(BuildModel m, IStrategy strategy, boolean requiresRebuildPreview);
	
}
