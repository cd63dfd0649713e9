/*
 * Wraps one shared JFileChooser, limited to the planet project filter, that backs both the open
 * and the save dialogs. Because the chooser persists, the file chosen in one dialog becomes the
 * starting selection of the next, and it starts on the last project file stored in preferences
 * when that file still exists. The save path proposes a free default name, appends the tfp
 * extension and confirms overwrites.
 */
package com.bratevia.ui.actions.file;

import com.bratevia.ui.MainFrame;
import com.bratevia.ui.UIState;
import com.bratevia.ui.util.PreferencesUtil;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileChooserUtil {

	private static FileChooserUtil singleton;

	private JFileChooser fileChooser = new JFileChooser();

	/**
	 * Lazily created under the class lock, so concurrent first calls still produce a single
	 * instance.
	 */
	public static synchronized FileChooserUtil getDefault() {
		if (singleton == null) {
			singleton = new FileChooserUtil();
		}
		return singleton;
	}

	private FileChooserUtil() {
		PlanetFileFilter filter = new PlanetFileFilter();
		fileChooser.addChoosableFileFilter(filter);
		// Removing the accept-all filter leaves the planet filter as the only choice.
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileFilter(filter);

		String last = PreferencesUtil
				.getPreferenceString(PreferencesUtil.EPreference.LAST_PROJECT_FILE);
		if (last != null) {
			if (new File(last).exists()) {
				fileChooser.setSelectedFile(new File(last));
			}
		}
	}

	public File showSaveDialog() {

		// Applies only to a project never saved, and only when the chooser has a selection to take
		// a folder from. Example: if New Planet Project.tfp and New Planet Project 1.tfp both
		// exist there, the loop proposes New Planet Project 2.tfp.
		if (UIState.getDefault().getCurrentFile() == null
				&& fileChooser.getSelectedFile() != null) {
			File file = new File(fileChooser.getSelectedFile().getParentFile(),
					"New Planet Project.tfp");
			int i = 1;
			while (file.exists()) {
				file = new File(fileChooser.getSelectedFile().getParentFile(),
						"New Planet Project " + i + ".tfp");
				i++;
			}
			fileChooser.setSelectedFile(file);
		}

		if (fileChooser.showSaveDialog(MainFrame.getFrames()[0]) == JFileChooser.APPROVE_OPTION) {
			File f = fileChooser.getSelectedFile();
			// A name without any dot gets the extension: earth becomes earth.tfp, while earth.v2
			// is kept as typed.
			if (f.getName().indexOf('.') == -1) {
				f = new File(f.getAbsolutePath() + "." + "tfp");
			}
			// The chooser keeps the file actually saved, so Open proposes it next.
			fileChooser.setSelectedFile(f);

			if (f.exists()) {
				String message = f.getAbsolutePath()
						+ " already exists.\n\nDo you want to replace it?";
				int response = JOptionPane.showConfirmDialog(
						MainFrame.getFrames()[0], message, "Save Project",
						JOptionPane.YES_NO_OPTION);
				if (response != JOptionPane.YES_OPTION) {
					// Declining or closing the question reopens the dialog through recursion until
					// a name is chosen or the dialog is cancelled.
					return showSaveDialog();
				} else {
					return f;
				}

			} else {
				// The last-project preference is updated only here, when the chosen file does not
				// exist yet.
				PreferencesUtil.storePreferenceString(
						PreferencesUtil.EPreference.LAST_PROJECT_FILE, f.getAbsolutePath());
			}

			return f;
		}
		// Null means the user cancelled; both save actions treat it as no file chosen.
		return null;
	}

	public File showOpenDialog() {
		if (fileChooser.showOpenDialog(MainFrame.getFrames()[0]) == JFileChooser.APPROVE_OPTION) {
			File f = fileChooser.getSelectedFile();

			return f;
		}
		return null;
	}
}
