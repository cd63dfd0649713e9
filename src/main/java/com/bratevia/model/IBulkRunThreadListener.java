package com.bratevia.model;

public interface IBulkRunThreadListener {

	/**
	 * Called while the bulk run is in progress.
	 * 
	 * @param step the overall current step.
	 * @param totalSteps all of the steps required to generate all the planets.
	 * @param completedPlanets the number of planets that have been completely generated so far.
	 */
	public void progressUpdate(int step, int totalSteps, int completedPlanets);
	
	/**
	 * Called when the bulk run is completely finished.
	 */
	public void isDone();
	
	/**
	 * Called when the bulk run has been cancelled or stopped.
	 */
	public void isCancelled();
	
}
