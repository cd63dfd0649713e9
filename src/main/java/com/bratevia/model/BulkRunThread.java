package com.bratevia.model;

import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.IStrategyListener;
import com.bratevia.ui.MainFrame;
import com.bratevia.ui.UIState;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * One shared instance runs bulk generation on its own thread and reports progress to listeners on
 * the Swing event thread.
 */
public class BulkRunThread implements Runnable, IStrategyListener {

	/**
	 * The singleton of this thread.
	 */
	private static BulkRunThread singleton;
	
	/**
	 * All the bulk run listeners.
	 */
	private List<IBulkRunThreadListener> listeners = new ArrayList<IBulkRunThreadListener>();
	
	/**
	 * The build model for this run.
	 */
	private BuildModel model;
	
	/**
	 * A clone of all the strategies used for the run.
	 */
	private List<IStrategy> clonedStrategies;
	
	/**
	 * Thread the run is being executed on.
	 */
	private Thread thread;
	
	/**
	 * The overall current step within the run.
	 */
	private int currentStep;
	
	/**
	 * The total number of planets required to be generated.
	 */
	private int count;
	
	/**
	 * The folder to save the planets to.
	 */
	private File folder;
	
	/**
	 * The number of steps required for one planet (the total for all strategies).
	 */
	private int stepsPerPlanet;
	
	/**
	 * The total number of planets completed so far.
	 */
	private int completedPlanets;
	
	/**
	 * The total steps required to create all planets.
	 */
	private int totalSteps;
	
	/**
	 * The steps that haved been completed up to the last completed strategy.
	 */
	private int stepsToLastStrategy;
	
	/**
	 * A flag that is set to true once the user has requested a cancel.
	 * Finishes at then next update cycle.
	 */
	private boolean requestCancel = false;
		
	/**
	 * Hides constructor.
	 */
	private BulkRunThread() {
	}
	
	/**
	 * Gets the default copy of the singleton bulk run thread.
	 * 
	 * @return The default singleton instance.
	 */
	public static synchronized BulkRunThread getDefault() {
		if (singleton == null)
			singleton = new BulkRunThread();
		
		return singleton;
	}
	
	/**
	 * Strategies are cloned so edits to the model during the run do not change the planets being
	 * written; the model itself is still read for steps and output.
	 */
	public void generate(BuildModel model, File folder, int count) {
		this.folder = folder;
		this.count = count;
		this.model = model;
		this.clonedStrategies = new ArrayList<IStrategy>();
		this.currentStep = 0;
		this.stepsPerPlanet = 0;
		this.completedPlanets = 0;
		this.totalSteps = 0;
		this.stepsToLastStrategy = 0;
		
		// Clone all strategies and count the steps for one planet.
		for (IStrategy s : model.strategies()) {
			IStrategy ss = s.clone();
			this.clonedStrategies.add(ss);
			this.stepsPerPlanet += ss.getSteps(model, false);
		}
		// Example: 3 planets at 40 steps each give 120 total steps.
		this.totalSteps = this.count * this.stepsPerPlanet;
		
		thread = new Thread(this);
		thread.start();
	}
	
	public void run() {	
		int step = 1;
		Random random = new Random();
		// Planet numbers start at 1 because the number replaces "#" in each rendering name.
		for (int j = 1; j <= count; ++j) {
			
			// Create a seed for the planet.
			double seed = random.nextDouble();
				
			// Execute all of the strategies. 
			this.stepsToLastStrategy = 0;
			Output output = new Output(model, false);
			Icosahedron mesh = null;
			for (IStrategy s : clonedStrategies) {
				// Each strategy receives the mesh returned by the previous one, so list order
				// defines the pipeline.
				mesh = s.execute(random, mesh, output, this, seed, false);
				
				// If the strategy fails or was cancelled then do not continue and exit from this thread..
				if (mesh == null)
					return;
				
				// Added only after the strategy finishes so update can compute progress within the
				// next strategy.
				this.stepsToLastStrategy += s.getSteps(model, false);
			}
			
			for (Rendering r : output.getRenderings()) {
			
				BufferedImage image = r.getImage();
				
				// Make sure file name has a new planet number in this case "#".
				String s = r.getName();
				s = s.replace("#", "" + j);
				
				// Export the planet.
				File file = new File(folder, s + ".png");
				if (file != null) {
				
					// Make sure file does not already exist. If it does prompt user to overwrite.
					if (file.exists()) {
						s = file.getAbsolutePath() + " already exists.\n\nDo you want to replace it?";
						// This dialog is shown from the worker thread, not the Swing event thread.
						int option = JOptionPane.showConfirmDialog(  
								MainFrame.getFrames()[0], s, "File Exists", JOptionPane.YES_NO_OPTION);
						
						// Exit immediately unless the user chose to replace it.
						if (option != JOptionPane.YES_OPTION) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									for (IBulkRunThreadListener l : listeners)
										l.isCancelled();
								}
							});
							
							return;
						}
						else
							file.delete();
					}
		
					// Try writing out the file and display exception if not able to.
					try {
						ImageIO.write(image, "png", file);
					}
					catch (Exception e) {
						e.printStackTrace();
						s = MessageFormat.format(
								ResourceBundle.getBundle("resources/Bundle").getString("RUN_FILE_WRITE_ERROR_MESSAGE"), 
								e.getMessage());
						JOptionPane.showMessageDialog(UIState.getDefault().getMainFrame(), s,
								ResourceBundle.getBundle("resources/Bundle").getString("RUN_FILE_WRITE_ERROR_TITLE"),
								JOptionPane.ERROR_MESSAGE);
						
						// Notify listeners of cancellation and end the thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								for (IBulkRunThreadListener l : listeners)
									l.isCancelled();
							}
						});					
						
						return;
					}
									
				} // file != null
				
			} // for images
			
			// Update the complete count.
			step = j * this.stepsPerPlanet;
			this.currentStep = step;
			this.completedPlanets = j;
			
		} // for j
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (IBulkRunThreadListener l : listeners)
					l.isDone();
			}
		});					
		
	} // run
	
	/**
	 * Adds a new listener.
	 * 
	 * @param e the new listener.
	 */
	public void addListener(IBulkRunThreadListener e) {
		listeners.add(e);
	}
	
	/**
	 * Removes an existing listener.
	 * 
	 * @param e the listener to remove.
	 */
	public void removeListener(IBulkRunThreadListener e) {
		listeners.remove(e);
	}
	
	/**
	 * Sets whether the caller wants the thread to cancel itself and stop.
	 * 
	 * @param b true if requesting cancel.
	 */
	public void setCancel(boolean b) {
		requestCancel = b;
	}
	
	/**
	 * Called by the strategy to report progress.
	 * 
	 * @param s the strategy reporting progress.
	 * @param step the current step within the strategy.
	 * @return true if the caller is allowed to continue.
	 */
	public boolean update(IStrategy s, int step) {
		// Example: 2 planets done at 40 steps each, 15 steps into earlier strategies and step 5
		// gives 80 + 15 + 5 = 100.
		this.currentStep = this.completedPlanets * this.stepsPerPlanet + this.stepsToLastStrategy + step;
		
		if (this.requestCancel) {
			
			// Clear out the thread and the output field and notify listeners.
			UIState.getDefault().setOutput(null);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					for (IBulkRunThreadListener l : listeners)
						l.isCancelled();
				}
			});					
			
			// Reset so the next generate call does not cancel immediately.
			requestCancel = false;
			thread = null;
			
			return false;
		}
		
		// Fields are read when the runnable runs, so listeners may see values newer than this
		// call.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (IBulkRunThreadListener l : listeners)
					l.progressUpdate(currentStep, totalSteps, completedPlanets);
			}
		});					
		
		return true;
	}

}
