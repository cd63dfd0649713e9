package com.bratevia.ui;

import com.bratevia.model.BuildModel;
import com.bratevia.model.IBuildModelListener;
import com.bratevia.model.ModelGenerationThread;
import com.bratevia.model.Output;
import com.bratevia.strategies.IStrategy;
import com.bratevia.ui.actions.steps.EditStepAction;
import com.bratevia.ui.actions.steps.MoveStepDownAction;
import com.bratevia.ui.actions.steps.MoveStepUpAction;
import com.bratevia.ui.actions.steps.RemoveStepAction;
import com.bratevia.ui.util.PreferencesUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Acts as model and dispatcher for UI level changes. This class stores data 
 * from current state of the program.
 */
public class UIState {

	/**
	 * Created lazily in getDefault. Only that method is synchronized.
	 */
	private static UIState singleton = null;
	
	private BuildModel model = null;
	private File currentFile = null;
	private boolean isDirty = false;
	private MainFrame mainFrame;
	
	/**
	 * Receives model events relayed by DelegateListener, so registrations survive a call to
	 * setModel.
	 */
	private List<IBuildModelListener> listeners = new ArrayList<IBuildModelListener>();
	
	private DelegateListener delegateListener = new DelegateListener();
	
	/** The currently generated output. */
	private Output output;
	
	/** The currently selected strategy in the UI. */
	private IStrategy selectedStrategy;

	/** Returns the shared default UIState. */
	public static synchronized UIState getDefault() {
		if (singleton == null) {
			singleton = new UIState();
		}
		return singleton;
	}

	/**
	 * Private constructor to prevent instantiation. Use the static getDefault()
	 * method to get the singleton instance instead.
	 */
	private UIState() {
	}

	/**
	 * Returns the Output generated from the current model.
	 */
	public Output getOutput() {
		return output;
	}

	/**
	 * Sets the Output generated from the current model.
	 */
	public void setOutput(Output output) {
		this.output = output;
	}

	public MainFrame getMainFrame() {
		return mainFrame;
	}

	public void setMainFrame(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public IStrategy getSelectedStrategy() {
		return selectedStrategy;
	}

	/**
	 * Pushes the selection, possibly null, to the step actions that depend on a selected strategy.
	 */
	public void setSelectedStrategy(IStrategy selectedStrategy) {
		this.selectedStrategy = selectedStrategy;
		
		RemoveStepAction.getDefault().strategySelected(selectedStrategy);
		EditStepAction.getDefault().strategySelected(selectedStrategy);
		MoveStepUpAction.getDefault().strategySelected(selectedStrategy);
		MoveStepDownAction.getDefault().strategySelected(selectedStrategy);
	}

	public BuildModel getModel() {
		return model;
	}

	/**
	 * Sets the current model, moves the delegate listener to it and clears the selection.
	 */
	public void setModel(BuildModel model) {
		// Detach from the old model first so the delegate is never registered on two models.
		if (this.model != null) {
			this.model.removeListener(delegateListener);
		}
		
		this.model = model;
		
		if (this.model != null) {
			this.model.addListener(delegateListener);
		}
		
		// Fires for the new model, even when it is null. This also marks the state dirty and
		// starts a regeneration.
		delegateListener.strategiesChanged(this.model);
		// Any previous selection belonged to the replaced model.
		setSelectedStrategy(null);
	}

	public File getCurrentFile() {
		return currentFile;
	}

	/**
	 * mainFrame must already be set, since both branches update its title. A non-null file is
	 * stored as the last project preference.
	 */
	public void setCurrentFile(File currentFile) {
		this.currentFile = currentFile;
		
		ResourceBundle resources = ResourceBundle.getBundle("resources/Bundle");
		
		if (currentFile != null) {
			PreferencesUtil.storePreferenceString(PreferencesUtil.EPreference.LAST_PROJECT_FILE, currentFile.getAbsolutePath());
			mainFrame.setTitle(MessageFormat.format(resources.getString("TITLE_WITH_FILE"), currentFile.getAbsolutePath()));
		} else {
			mainFrame.setTitle(resources.getString("TITLE"));
		}
	}

	public boolean isDirty() {
		return isDirty;
	}

	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}
	
	/**
	 * Duplicates are allowed and would be notified twice. Removal drops only the first occurrence.
	 */
	public boolean addListener(IBuildModelListener listener) {
		return listeners.add(listener);
	}
	
	public boolean removeListener(IBuildModelListener listener) {
		return listeners.remove(listener);
	}
	
	private void remodel() {
		ModelGenerationThread.getDefault().generate(model);
	}
	

	/**
	 * Relays each model event to the UIState listeners. Structural and property changes also set
	 * the dirty flag and trigger a regeneration.
	 */
	private class DelegateListener implements IBuildModelListener {

		@Override
		public void strategiesChanged(BuildModel model) {
			for (IBuildModelListener listener : listeners) {
				listener.strategiesChanged(model);
			}
			
			// Set the isDirty flag.
			setDirty(true);
			remodel();
		}

		@Override
		public void strategyAdded(BuildModel model, IStrategy strategy, int index) {
			for (IBuildModelListener listener : listeners) {
				listener.strategyAdded(model, strategy, index);
			}
			// The selected step's place may have changed, so the step actions are refreshed.
			setSelectedStrategy(selectedStrategy);
			
			// Set the isDirty flag.
			setDirty(true);
			remodel();
		}

		@Override
		public void strategyRemoved(BuildModel model, IStrategy strategy, int index) {
			for (IBuildModelListener listener : listeners) {
				listener.strategyRemoved(model, strategy, index);
			}
			// The selected step's place may have changed, so the step actions are refreshed.
			setSelectedStrategy(selectedStrategy);
			
			// Set the isDirty flag.
			setDirty(true);			
			remodel();
		}

		@Override
		public void modelRegenerating(BuildModel model, IStrategy currentStrategy, int step, int totalSteps, boolean isComplete) {
			for (IBuildModelListener listener : listeners) {
				listener.modelRegenerating(model, currentStrategy, step, totalSteps, isComplete);
			}
		}
		
		@Override
		public void modelPropertyChanged(BuildModel model, IStrategy strategy, boolean requiresRegenerate) {
			// Set the isDirty flag.
			setDirty(true);
			
			for (IBuildModelListener listener : listeners) {
				listener.modelPropertyChanged(model, strategy, requiresRegenerate);
			}
			
			remodel();
		}
		
	}
	
}
