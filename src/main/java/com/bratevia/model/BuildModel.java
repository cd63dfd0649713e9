package com.bratevia.model;

import com.bratevia.strategies.CloudStrategy;
import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.RenderStrategy;
import com.bratevia.strategies.ToolStrategy;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contains all the strategies that are added to the model.
 * Notifies listeners whenever the model changes (ex. add, remove strategies).
 */
public class BuildModel implements Serializable {
	
	private static final long serialVersionUID = 5501484220961079163L;
	
	/**
	 * Order matters: strategies run in list order, and add relies on renders following the mesh
	 * and tool entries.
	 */
	private List<IStrategy> strategies = new ArrayList<IStrategy>(); 
	/**
	 * Listeners are transient, so after deserialization this is null and getListeners recreates
	 * it.
	 */
	private transient List<IBuildModelListener> listeners = new ArrayList<IBuildModelListener>();
	
	public BuildModel() {
	}
	
	/**
	 * Adds the strategy to the model.
	 * Makes sure "singlar" type strategies are inserted as the correct point in the list.
	 * 
	 * @param newStrategy the new strategy to add.
	 */
	public boolean add(IStrategy newStrategy) {
		
		// Find the index for the new strategy.
		
		// Pass 1: find strategies of the same type as the new one just added (ex. only one create mesh).
		// If there is already one on the model, then force the new one to be inserted
		// in that index.
		int index = -1;
		// Pass 1 keeps the last index whose strategy has exactly the same runtime class;
		// subclasses do not match, so a subclass of an existing strategy is not treated as a
		// duplicate.
		int i = -1;
		for (IStrategy s : strategies) {
			++i;
			if (s.getClass().equals(newStrategy.getClass()))
				index = i;
		}
		
		// Pass 2: if new one is a tool or cloud, find render strategy add new one right after.
		// This makes assumption that renders are always right after.
		if (index == -1 && (newStrategy instanceof ToolStrategy || newStrategy instanceof CloudStrategy)) {
			i = -1;
			for (IStrategy s : strategies) {
				++i;
				if (s instanceof RenderStrategy) {
					// Index is one before the first render so the later add at index + 1 lands on
					// the render's own slot, pushing the render after the new tool or cloud.
					// Example: render at 2 gives index 1 and insertion at 2.
					index = i - 1;
					break;
				}
			}
		}
		
		boolean b;			
		// An index equal to size never arises from either pass, since both only record positions
		// of existing elements; -1 means append at the end.
		if (index == -1 || index == strategies.size())
			b = strategies.add(newStrategy);
		else {
			// The new strategy goes after the match, so an existing strategy of the same class
			// stays in the list and the new one follows it.
			strategies.add(index + 1, newStrategy);
			b = true;
		}
		
		// Notify listeners
		for (IBuildModelListener l : getListeners())
			l.strategyAdded(this, newStrategy, strategies.indexOf(newStrategy));
		
		return b;
	}
	
	/**
	 * Unlike add, this does no placement by type; the caller chooses the position and it must be
	 * between 0 and the current size.
	 */
	public void insert(int index, IStrategy s) {
		strategies.add(index, s);
		
		for (IBuildModelListener l : getListeners())
			l.strategyAdded(this, s, index);		
	}
	
	/**
	 * Fires when a strategy property is modified so views can be updated.
	 * 
	 * @param strategy the modified strategy.
	 * @param requiresRebuildPreview true if the preview needs to be rebuilt.
	 */
	public void fireModelPropertyChanged(IStrategy strategy, boolean requiresRebuildPreview) {
		for (IBuildModelListener l : getListeners())
			l.modelPropertyChanged(this, strategy, requiresRebuildPreview);
	}
	
	public int indexOf(Object o) {
		return strategies.indexOf(o);
	}
	
	public int countStrategies() {
		return strategies.size();
	}
	
	public Iterable<IStrategy> strategies() {
		return strategies;
	}
	
	/**
	 * Removes a strategy.
	 * 
	 * @param s the strategy to remove.
	 * @return true if it was removed.
	 */
	public boolean remove(IStrategy s) {
		// Found index before removal.
		int index = strategies.indexOf(s);
		// Listeners are told even when the strategy was absent, in which case they receive index
		// -1.
		boolean b = strategies.remove(s);
		
		// Notify listeners
		for (IBuildModelListener l : getListeners())
			l.strategyRemoved(this, s, index);
		
		return b;
	}
	
	/**
	 * Adds a new listener.
	 * 
	 * @param e the listener to add.
	 * @return true (as specified by {@link java.util.Collection#add})
	 */
	public boolean addListener(IBuildModelListener e) {
		return getListeners().add(e);
	}
	
	/**
	 * Removes a listener.
	 * 
	 * @param o the listener to remove.
	 * @return true if was successful.
	 */
	public boolean removeListener(IBuildModelListener o) {
		return getListeners().remove(o);
	}
	
	/**
	 * Called when the planet is being generated and sends progress back to the user.
	 * 
	 * @param step the step currently being executed.
	 * @param totalSteps the total steps to be completed.
	 * @param complete true if all the strategies have been completed and the generation process is finished.
	 */
	public void updateGenerationStatus(IStrategy currentStrategy, int step, int totalSteps, boolean complete) {
		for (IBuildModelListener l : getListeners())
			l.modelRegenerating(this, currentStrategy, step, totalSteps, complete);
	}
	
	/**
	 * Returns the list of all registered listeners. Creates it first if it doesn't exist.
	 * 
	 * @return the list of registered listeners.
	 */
	private List<IBuildModelListener> getListeners() {
		// Covers a model read back from a stream, where the transient listener list was not
		// restored.
		if (this.listeners == null)
			this.listeners = new ArrayList<IBuildModelListener>();
		
		return this.listeners;
	}
	
	/**
	 * Gets the detail level from the model.
	 * 
	 * @return the detail level found in the model.
	 */
	public Icosahedron.EDetail getDetail() {
		for (IStrategy s : strategies()) {
			if (s instanceof CreateMeshStrategy)
				return ((CreateMeshStrategy) s).getDetail();
		}
		
		// With no create mesh strategy the lowest detail level is reported.
		return Icosahedron.EDetail.DETAIL_0;
	}
	
	/**
	 * Gets the cloud layer size.
	 * 
	 * @returns The result is the size of the largest layer found in the model. 
	 */
	public Dimension getCloudLayerSize(boolean isPreview) {
		// With no render strategies both sides stay at Integer.MIN_VALUE, so callers get a
		// negative dimension rather than zero.
		int w = Integer.MIN_VALUE;
		int h = Integer.MIN_VALUE;
		
		for (IStrategy s : strategies()) {
			if (s instanceof RenderStrategy) {
				RenderStrategy r = (RenderStrategy) s;
				w = Math.max(r.getWidth(isPreview), w);
				h = Math.max(r.getHeight(isPreview), h);
			}
		}
		
		return new Dimension(w, h);
	}
	
}
