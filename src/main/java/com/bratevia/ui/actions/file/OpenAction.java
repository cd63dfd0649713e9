/*
 * Opens a project file written by the save actions: the user picks a file through the shared
 * chooser, one BuildModel is deserialized from it, and it replaces the model in UIState.
 * Deserialization goes through a stream whose class resolution admits only primitives, classes
 * with no class loader and classes under com.bratevia. open is public and is also called by
 * NewAction for a file picked in its welcome dialog.
 */
package com.bratevia.ui.actions.file;

import com.bratevia.model.BuildModel;
import com.bratevia.ui.MainFrame;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.UndoManager;
import com.bratevia.ui.util.PreferencesUtil;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class OpenAction extends AbstractCheckRequiresSaveAction {

	private static final long serialVersionUID = -4512118476369807586L;

	private static OpenAction singleton = new OpenAction();

	public static OpenAction getDefault() {
		return singleton;
	}

	private OpenAction() {
		super();

		putValue(
				Action.SMALL_ICON,
				new ImageIcon(OpenAction.class.getClassLoader().getResource(
						"com/bratevia/ui/resources/open"
								+ UIManager.getDefaults().getInt(
										"MenuItem.iconSize") + ".png")));
		putValue(
				Action.LARGE_ICON_KEY,
				new ImageIcon(OpenAction.class.getClassLoader().getResource(
						"com/bratevia/ui/resources/open"
								+ UIManager.getDefaults().getInt(
										"MenuItem.iconSize") + ".png")));
		putValue(Action.SHORT_DESCRIPTION, "Open Project");
		putValue(Action.LONG_DESCRIPTION, getValue(Action.SHORT_DESCRIPTION));
		putValue(Action.NAME, getValue(Action.SHORT_DESCRIPTION));
		putValue(Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));

	}

	@Override
	public void doAction() {
		// A null file means the dialog was cancelled, and nothing changes.
		File f = FileChooserUtil.getDefault().showOpenDialog();
		if (f != null) {
			open(f);
		}
	}

	public void open(File f) {
		try (FileInputStream fileInputStream = new FileInputStream(f)) {
			ObjectInputStream ois = createProjectInputStream(fileInputStream);

			// The file must hold one object that casts to BuildModel; anything else throws and
			// lands in the catch.
			BuildModel model = (BuildModel) ois.readObject();
			ois.close();

			// UI state changes only after the read and cast succeed, so a failed load leaves the
			// current project, undo history and current file untouched.
			UIState.getDefault().setModel(model);
			UndoManager.getDefault().clear();
			MainFrame.getFrames()[0].repaint();

			UIState.getDefault().setCurrentFile(f);
			UIState.getDefault().setDirty(false);

			PreferencesUtil.addPreferenceRecentFile(f.getAbsolutePath());
		} catch (Throwable t) {
			t.printStackTrace();

			JOptionPane.showMessageDialog(MainFrame.getFrames()[0],
					"An error occured while loading.\n\n" + t.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	private static ObjectInputStream createProjectInputStream(InputStream in)
			throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				Class<?> c = super.resolveClass(desc);
				Class<?> t = c;
				// Arrays are judged by their innermost element type: String[][] reduces to String
				// and int[] to int, and com.bratevia.model.BuildModel[] passes on its element's
				// name.
				while (t.isArray()) {
					t = t.getComponentType();
				}
				// Primitives and classes with a null loader, i.e. bootstrap/JDK classes, are
				// allowed; every other class must belong to com.bratevia.
				if (!t.isPrimitive() && t.getClassLoader() != null
						&& !t.getName().startsWith("com.bratevia.")) {
					throw new InvalidClassException(desc.getName(),
							"Unexpected class in project file");
				}
				return c;
			}
		};
	}

}
