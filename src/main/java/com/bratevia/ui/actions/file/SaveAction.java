/*
 * Writes the current model to the project file with Java serialization, asking for a file only
 * when the project has none yet. After a successful write it clears undo history, records the file
 * as current, marks the state clean and adds the path to the recent files. doSave reports success
 * so AbstractCheckRequiresSaveAction can abort its action when saving did not happen.
 */
package com.bratevia.ui.actions.file;

import com.bratevia.ui.MainFrame;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.UndoManager;
import com.bratevia.ui.util.PreferencesUtil;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class SaveAction extends AbstractAction {

	private static final long serialVersionUID = -4512118476369807586L;

	private static SaveAction singleton = new SaveAction();

	public static SaveAction getDefault() {
		return singleton;
	}

	private SaveAction() {
		super();

		putValue(
				Action.SMALL_ICON,
				new ImageIcon(SaveAction.class.getClassLoader().getResource(
						"com/bratevia/ui/resources/save"
								+ UIManager.getDefaults().getInt(
										"MenuItem.iconSize") + ".png")));
		putValue(
				Action.LARGE_ICON_KEY,
				new ImageIcon(SaveAction.class.getClassLoader().getResource(
						"com/bratevia/ui/resources/save"
								+ UIManager.getDefaults().getInt(
										"MenuItem.iconSize") + ".png")));
		putValue(Action.SHORT_DESCRIPTION, "Save Project");
		putValue(Action.LONG_DESCRIPTION, getValue(Action.SHORT_DESCRIPTION));
		putValue(Action.NAME, getValue(Action.SHORT_DESCRIPTION));
		putValue(Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		doSave();
	}

	/**
	 * Returns true only after the model is written, false when the chooser is cancelled or writing
	 * fails. Example: with no current file and Cancel pressed, it returns false and no state
	 * changes.
	 */
	public boolean doSave() {

		File f = null;
		// An existing current file is overwritten without any prompt.
		if (UIState.getDefault().getCurrentFile() != null) {
			f = UIState.getDefault().getCurrentFile();
		} else {
			f = FileChooserUtil.getDefault().showSaveDialog();

			if (f == null) {
				return false;
			}
		}

		try (FileOutputStream fileOutputStream = new FileOutputStream(f)) {
			ObjectOutputStream oos = new ObjectOutputStream(fileOutputStream);

			oos.writeObject(UIState.getDefault().getModel());
			oos.flush();
			oos.close();

			// State updates follow the write, so a failed save leaves the dirty flag set and the
			// previous current file in place.
			UndoManager.getDefault().clear();

			UIState.getDefault().setCurrentFile(f);
			UIState.getDefault().setDirty(false);

			PreferencesUtil.addPreferenceRecentFile(f.getAbsolutePath());
			
			return true;
		} catch (Throwable t) {
			t.printStackTrace();

			JOptionPane.showMessageDialog(MainFrame.getFrames()[0],
					"An error occured while saving.\n\n" + t.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
			
			return false;
		}
	}
}
