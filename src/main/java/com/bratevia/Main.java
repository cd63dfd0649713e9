package com.bratevia;

import com.bratevia.colourize.Colourizer;
import com.bratevia.colourize.ColourizerLoader;
import com.bratevia.model.BuildModel;
import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.strategies.PerturbStrategy;
import com.bratevia.strategies.RenderStrategy;
import com.bratevia.ui.CopyDefaultsDialog;
import com.bratevia.ui.HomeFolderDialog;
import com.bratevia.ui.MainFrame;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.file.NewAction;
import com.bratevia.ui.laf.PlanetBuilderLookAndFeel;
import com.bratevia.ui.util.PreferencesUtil;
import com.bratevia.ui.util.PreferencesUtil.EPreference;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Application entry point: sets up logging, look and feel, preferences and the home folder, copies
 * default files, loads colourizers and then starts a model. Each step depends on the ones before
 * it, so keep them in this order.
 */
public class Main {

	public static void main(String[] args) {
		final ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
		try {
			// Recreate an empty log file in the user's home folder
			File logFile = new File(System.getProperty("user.home"), "BrateVia Log.txt");
			if (logFile.exists())
				logFile.delete();
			// What the program prints from here on goes to the log file.
			PrintStream log = new PrintStream(new FileOutputStream(logFile), true);
			System.setOut(log);
			System.setErr(log);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(UIState.getDefault().getMainFrame(), bundle.getString("ERROR_LOG_MESSAGE") + "\n\n"+ e.getMessage(), bundle.getString("ERROR_LOG_TITLE"), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		
		// Set the application's own look and feel
		try {
			UIManager.setLookAndFeel(new PlanetBuilderLookAndFeel());			
		} catch(Exception e) {
			e.printStackTrace();
		}

		// Create the UI
		MainFrame mainFrame = new MainFrame();
		// Must be registered before any error dialog below, because those dialogs use UIState's
		// main frame as their parent.
		UIState.getDefault().setMainFrame(mainFrame);
		
		// Check the version in the preferences so we know whether to update template files
		// if it's a newer version.
		String versionLastRun = "1.0.0";
		try {
			// Read before the new value is stored, so versionLastRun still holds the previous
			// run's version. copy() relies on this to decide whether to back up edited files.
			versionLastRun = PreferencesUtil.getPreferenceString(EPreference.LAST_VERSION_RUN);
			if (versionLastRun == null)
				versionLastRun = "1.0.0";
			// This should be updated for each release to the new value
			String currentVersion = "2.0.0";
			// Must match the literal that copy() compares against. If the two differ, every start
			// would back up and overwrite edited defaults.
			PreferencesUtil.storePreferenceString(EPreference.LAST_VERSION_RUN, currentVersion);
		} catch(Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(UIState.getDefault().getMainFrame(), bundle.getString("ERROR_PREFERENCES_MESSAGE") + "\n\n"+ e.getMessage(), bundle.getString("ERROR_PREFERENCES_TITLE"), JOptionPane.ERROR_MESSAGE);
		}
	
		// Show the UI
		mainFrame.setVisible(true);

		// Get the user to pick a home folder if one has not already been selected
		String homeFolder = PreferencesUtil.getPreferenceString(EPreference.HOME_FOLDER);
		// Also covers a folder that was chosen once but has since been deleted or moved.
		if (homeFolder == null || !new File(homeFolder).exists()) {
			browseForHomeFolder(mainFrame);
		}
		
		// Copy default colourizer, template and tools files to the home folder
		copyDefaultsToHome(mainFrame, versionLastRun);	
		
		// Load all the colourizers into memory, and cache them in a hashtable so that they 
		// can be got if/when required.
		try {
			mainFrame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			mainFrame.getGlassPane().setVisible(true);
			// Forces the cache to load now, behind the wait cursor, so later lookups do not stall.
			// Colourizers must already have been copied into the home folder.
			ColourizerLoader.allColourizers(false);
			mainFrame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			mainFrame.getGlassPane().setVisible(false);
		} catch(Exception e) {
			e.printStackTrace();
			mainFrame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			mainFrame.getGlassPane().setVisible(false);
		}
		
		// Fire off the New action, on the event thread that paints the step list it fills
		try {
			SwingUtilities.invokeAndWait(() -> NewAction.getDefault().actionPerformed(new ActionEvent(mainFrame, 0, null)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If no model is in place then it presumably means the user cancelled the New action, so 
		// build a default one anyway
		if (UIState.getDefault().getModel() == null) {
			BuildModel model = new BuildModel();
			model.add(new CreateMeshStrategy());
			model.add(new PerturbStrategy());
			// Fallback order: "Terrestrial" first, then the first gallery colourizer in name
			// order. If no colourizer is visible in the gallery, next() throws.
			if (ColourizerLoader.getColourizer("Terrestrial") != null)
				model.add(new RenderStrategy(ColourizerLoader.getColourizer("Terrestrial")));
			else 
				model.add(new RenderStrategy(ColourizerLoader.allColourizers(true).iterator().next()));
			UIState.getDefault().setModel(model);
		}
	}
	
	/**
	 * Repeats through recursion until a folder exists or the user cancels. Cancelling exits the
	 * application, because nothing can run without a home folder.
	 */
	private static void browseForHomeFolder(MainFrame mainFrame) {
		ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
		HomeFolderDialog dialog = new HomeFolderDialog(mainFrame);
		dialog.setFolder(new File(System.getProperty("user.home") + File.separator + bundle.getString("PLANETS_FOLDER")));
		dialog.pack();
		dialog.setLocationRelativeTo(mainFrame.getContentPane());
		dialog.setVisible(true);
		if (dialog.isApprovedToContinue()) {
			File file = dialog.getFolder();
			if (!file.exists()) {
				boolean created = file.mkdirs();
				if (!created) {
					JOptionPane.showMessageDialog(UIState.getDefault().getMainFrame(), bundle.getString("ERROR_CREATING_FOLDER_MESSAGE"), bundle.getString("ERROR_CREATING_FOLDER_TITLE"), JOptionPane.ERROR_MESSAGE);
					browseForHomeFolder(mainFrame);
				}
			}
		} else {
			JOptionPane.showMessageDialog(UIState.getDefault().getMainFrame(), bundle.getString("ERROR_NO_HOME_MESSAGE"), bundle.getString("ERROR_NO_HOME_TITLE"), JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
	}
	
	private static void copyDefaultsToHome(MainFrame mainFrame, String lastVersionRun) {
		ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
		CopyDefaultsDialog dialog = null;
		try {
			mainFrame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			mainFrame.getGlassPane().setVisible(true);
			dialog = new CopyDefaultsDialog(UIState.getDefault().getMainFrame());
			dialog.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			dialog.getGlassPane().setVisible(true);
			dialog.showNonBlocking();

			// The home folder preference has been set by this point; otherwise browseForHomeFolder
			// would already have exited.
			File home = new File(PreferencesUtil.getPreferenceString(EPreference.HOME_FOLDER));
			File coloursDir = new File(home, "Colourizers");
			if (!coloursDir.exists())
				coloursDir.mkdir();

			File toolsDir = new File(home, "Tools");
			if (!toolsDir.exists()) 
				toolsDir.mkdir();
			
			File templatesDir = new File(home, "Templates");		
			if (!templatesDir.exists())
				templatesDir.mkdir();
			
			copyFiles(coloursDir, "defaults/Colourizers/", lastVersionRun);
			copyFiles(templatesDir, "defaults/Templates/", lastVersionRun);
			copyFiles(toolsDir, "defaults/Tools/", lastVersionRun);
			
			mainFrame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			mainFrame.getGlassPane().setVisible(false);
			dialog.dispose();
		} catch (Exception e) {
			if (dialog != null)
				dialog.dispose();
			e.printStackTrace();
			JOptionPane.showMessageDialog(UIState.getDefault().getMainFrame(), bundle.getString("ERROR_COPYING_DEFAULTS_MESSAGE") + "\n\n"+ e.getMessage(), bundle.getString("ERROR_COPYING_DEFAULTS_TITLE"), JOptionPane.ERROR_MESSAGE);
			// A failed copy ends the application. Colourizer loading and templates need these
			// files.
			System.exit(0);
		}
	}
	
	/**
	 * Retrieve the index.txt from the given source folder and copy files listed within to the target folder.
	 */
	private static void copyFiles(File home, String source, String lastVersionRun) throws IOException {
		
		// First read the index.txt to find out which files we're copying over
		BufferedReader reader = new BufferedReader(
                new InputStreamReader(Main.class.getResource(source + "index.txt").openStream()));
  
	    // Each line of index.txt is a file name relative to both the resource folder and the
	    // target folder. A blank or unknown line gives a null URL, which fails in copy().
	    String line = null;
	    while ((line = reader.readLine()) != null) {
	        copy(Main.class.getResource(source + line), new File(home, line), lastVersionRun);
	    }
	    reader.close();
	}
	
	/**
	 * Copy a file from a source URL to a target file.
	 */
	private static void copy(URL source, File target, String lastVersionRun) throws IOException {
		// If the target file does not exist then copy file from classpath
		boolean needsCopying = true;
		// If the file exists, the checksums decide what happens. Identical content is skipped.
		// Differing content is kept when the last run was 2.0.0; otherwise it is renamed to
		// name_backup and replaced.
		if (target.exists()) {
			
			String sourceChecksum = getMD5Checksum(source.openStream());
			String targetChecksum = getMD5Checksum(new FileInputStream(target));
			
			if (sourceChecksum.equals(targetChecksum)) { 
				// Source and target are the same so no need to do the copy
				needsCopying = false;
			} else {
				// If running the latest version, assume the user has been editing the files, 
				// so don't overwrite them. Otherwise, backup the old ones.
				if (lastVersionRun.equals("2.0.0")) {
					// When the last run is already the current version, a differing file is
					// treated as a user edit and left alone.
					needsCopying = false;
				} else {
					// If the file has been modified then rename it to avoid losing changes (only do
					// this if just upgraded from an old version)
					target.renameTo(new File(target.getParentFile(), target.getName() + "_backup"));
				}
			}
		}

		if (needsCopying) {
			FileOutputStream output = null;
			InputStream input = null;
			try {
				input = source.openStream();
				output = new FileOutputStream(target);
			    // Copies one byte at a time with no buffering. This is slow for large resources
			    // but keeps the content exact.
			    for (int value = -1; (value = input.read()) != -1;)
			        output.write(value);    								
			} catch(IOException ioe) {
				throw ioe;
			} finally {				
				if (input != null)
					input.close();
				if (output != null)
					output.close();
			}			
		}
	}
	
	/**
	 * Generate an MD5 checksum for the given input stream.
	 */
    private static byte[] createChecksum(InputStream is) throws IOException {
        try {
        	byte[] buffer = new byte[1024];
            MessageDigest complete = MessageDigest.getInstance("MD5");
            int numRead;
            do {
                numRead = is.read(buffer);
                if (numRead > 0) {
                    complete.update(buffer, 0, numRead);
                }
            } while (numRead != -1);
            // This is called only after read() returns -1, so the digest covers the whole stream.
            // A read returning 0 is skipped rather than treated as the end.
            return complete.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } 
    }
	
    /**
     * Retrieve an MD5 checksum as a string for the given input stream.
     */
    public static String getMD5Checksum(InputStream is) throws IOException {
       byte[] b = createChecksum(is);
       String result = "";
       for (int i=0; i < b.length; i++) {
           // Adding 0x100 and dropping the first hex digit left-pads each byte to two characters.
           // For example, 0x0a becomes "10a", which becomes "0a". A 16-byte MD5 gives 32
           // characters.
           result += Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
       }
       // Closes the caller's stream, so callers can pass freshly opened streams inline.
       is.close();
       return result;
    }
}
