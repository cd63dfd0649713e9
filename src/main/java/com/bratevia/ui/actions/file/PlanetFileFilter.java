package com.bratevia.ui.actions.file;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and planet project (.tfp) files in the file chooser.
 */
public class PlanetFileFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		// Matches the extension regardless of case. Folders are kept so the user can move between
		// them.
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".tfp");
	}

	@Override
	public String getDescription() {
		return ResourceBundle.getBundle("resources/Bundle").getString("PROJECT_FILE_DESCRIPTION");
	}

}
