/*
 * Callback pairing progress updates (step of totalSteps) with a cancellation query.
 */
package com.bratevia.model;

public interface IIcosahedronBuilderListener {

	public void update(int step, int totalSteps);
	
	public boolean isCancelled();
	
}
