/*
 * Always asks for a target file and writes the current model there with Java serialization, even
 * when the project already has one. On success the chosen file becomes current, undo history is
 * cleared, the path joins the recent files and the state is marked clean. It returns nothing, and
 * the unsaved-changes check calls SaveAction.doSave, not this action.
 */
package com.bratevia.ui.actions.file;

import com.bratevia.ui.MainFrame;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.UndoManager;
import com.bratevia.ui.util.PreferencesUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class SaveAsAction extends AbstractAction {

	private static final long serialVersionUID = -4512118476369807586L;

	private static SaveAsAction singleton = new SaveAsAction();

	public static SaveAsAction getDefault() {
		return singleton;
	}

	private SaveAsAction() {
		super();

		putValue(Action.SMALL_ICON, new ImageIcon(SaveAsAction.class
				.getClassLoader().getResource(
						"com/bratevia/ui/resources/saveas"
								+ UIManager.getDefaults().getInt(
										"MenuItem.iconSize") + ".png")));
		putValue(Action.LARGE_ICON_KEY, new ImageIcon(SaveAsAction.class
				.getClassLoader().getResource(
						"com/bratevia/ui/resources/saveas"
								+ UIManager.getDefaults().getInt(
										"MenuItem.iconSize") + ".png")));
		putValue(Action.SHORT_DESCRIPTION, "Save Project As...");
		putValue(Action.LONG_DESCRIPTION, getValue(Action.SHORT_DESCRIPTION));
		putValue(Action.NAME, getValue(Action.SHORT_DESCRIPTION));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The shared chooser supplies the default name, tfp extension and overwrite question; null
		// means cancelled.
		File f = FileChooserUtil.getDefault().showSaveDialog();
		if (f == null) {
			return;
		}

		try (FileOutputStream fileOutputStream = new FileOutputStream(f)) {
			ObjectOutputStream oos = new ObjectOutputStream(fileOutputStream);

			oos.writeObject(UIState.getDefault().getModel());
			oos.flush();
			oos.close();

			// These run only after the write succeeds, so a failed save keeps the previous current
			// file and dirty flag.
			UndoManager.getDefault().clear();
			UIState.getDefault().setCurrentFile(f);
			PreferencesUtil.addPreferenceRecentFile(f.getAbsolutePath());
			UIState.getDefault().setDirty(false);
		} catch (Throwable t) {
			t.printStackTrace();

			JOptionPane.showMessageDialog(MainFrame.getFrames()[0],
					"An error occured while saving.\n\n" + t.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
