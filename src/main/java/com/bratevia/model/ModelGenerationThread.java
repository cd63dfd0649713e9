package com.bratevia.model;

import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.IStrategyListener;
import com.bratevia.ui.UIState;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * This class manages the Thread that creates the Output from the BuildModel.
 */
public class ModelGenerationThread implements Runnable, IStrategyListener {

	// model being generated
	private BuildModel model;

	// background thread
	private Thread thread;
	/**
	 * Written by the UI thread through setCancel and generate and read by the worker in update;
	 * they are not volatile, so only polling from update ever reacts to them.
	 */
	private boolean requestCancel = false;
	private boolean requestRegenerate = false;

	// singleton
	private static ModelGenerationThread singleton = null;

	// list of strategies
	private List<IStrategy> clonedStrategies;
	private int totalSteps;
	/**
	 * Steps of strategies already finished, added to a strategy's own step so progress counts from
	 * the start of the whole run.
	 */
	private int stepsToLastStrategy;

	/**
	 * Create singleton.
	 * 
	 * @return The shared instance.
	 */
	public synchronized static ModelGenerationThread getDefault() {
		if (singleton == null) {
			singleton = new ModelGenerationThread();
		}

		return singleton;
	}

	/**
	 * Private constructor for singleton pattern.
	 */
	private ModelGenerationThread() {
	}

	/**
	 * Main entry point called by UI thread to request new model generation.
	 * 
	 * @param model
	 *            Model to generate or regenerate.
	 */
	public void generate(BuildModel model) {
		this.model = model;

		// clone strategies so they don't change while background process is
		// running
		this.clonedStrategies = new ArrayList<IStrategy>();
		// Totals are recomputed from the fresh clones on every call so progress matches the
		// strategy list the next run will use.
		this.totalSteps = 0;
		for (IStrategy strategy : model.strategies()) {
			IStrategy s = strategy.clone();
			this.clonedStrategies.add(s);
			this.totalSteps += s.getSteps(model, true);
		}

		// A null thread means no run is active; otherwise the running worker sees
		// requestRegenerate in its next update call, or as it ends, and starts the new run itself.
		synchronized (this) {
			if (this.thread == null) {
				// start thread
				this.thread = new Thread(this);
				this.thread.start();
			} else {
				// tell background procss to regenerate
				this.requestRegenerate = true;
			}
		}
	}

	/**
	 * Main entry point for background thread.
	 */
	@Override
	public void run() {
		try {
			Random random = new Random();

			// this 'random' number will stay the same over multiple strategy
			// executions so all strategies 'see' the same underlying world. For
			// example, this allows multiple noise strategies to add to create
			// one 'world' rather than each one creating a different 'world'.
			double masterRandomNumber = random.nextDouble();
			this.stepsToLastStrategy = 0;

			// create new entity to hold rendered output
			Output output = new Output(this.model, true);

			// loop over all strategies
			Icosahedron ico = null;
			for (IStrategy strategy : this.clonedStrategies) {

				// execute strategy
				ico = strategy.execute(random, ico, output, this, masterRandomNumber, true);

				// abort if regeneration or cancel was requested
				if (ico == null) {
					// A null result means update returned false, which either handed work to a new
					// thread or cleared the thread for a cancel, so this run ends without
					// publishing output.
					return;
				}

				// update steps
				this.stepsToLastStrategy += strategy.getSteps(this.model, true);
			}

			// done
			UIState.getDefault().setOutput(output);

			// show preview
			model.updateGenerationStatus(null, -1, totalSteps, true);

			// indicate no background thread running, unless a regeneration was requested meanwhile
			synchronized (this) {
				this.thread = this.requestRegenerate ? new Thread(this) : null;
				this.requestCancel = false;
				this.requestRegenerate = false;
				if (this.thread != null)
					this.thread.start();
			}
		} catch (Exception e) {
			// A failed run leaves no background thread, so the next generate starts one.
			this.thread = null;
			// NOTE: Wrap in RuntimeException since the background thread does
			// not have anyway to handle this error otherwise.
			throw new RuntimeException(e);
		}
	}

	public void setCancel(boolean cancel) {
		this.requestCancel = cancel;
	}

	/**
	 * Called by strategy to test for cancel and update progress.
	 */
	@Override
	public boolean update(IStrategy strategy, int step) {
		if (this.requestRegenerate) {
			// user has requested regeneration, start a new background thread
			this.requestRegenerate = false;
			this.requestCancel = false;
			// The replacement thread starts from the current model and clones; the old thread
			// keeps running until the strategy returns after this false result.
			thread = new Thread(this);
			this.thread.start();
			UIState.getDefault().setOutput(null);

			// show preview
			this.model.updateGenerationStatus(null, -1, this.totalSteps, true);

			// abort execution
			return false;
		}
		if (this.requestCancel) {
			// user has requested cancel
			this.requestRegenerate = false;
			this.requestCancel = false;
			UIState.getDefault().setOutput(null);

			// show preview
			this.model.updateGenerationStatus(null, -1, this.totalSteps, true);

			// indicate no background thread running
			this.thread = null;

			// abort execution
			return false;
		}

		// update model to show model status
		this.model.updateGenerationStatus(strategy, this.stepsToLastStrategy + step, this.totalSteps, false);

		// sleep small amount to allow UI thread to keep up
		try {
			// Each progress update pauses for 25 ms, so a strategy with many steps takes at least
			// that long per step.
			Thread.sleep(25);
		} catch (InterruptedException e) {
		}

		// continue execution
		return true;
	}

}
