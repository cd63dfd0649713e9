/*
 * Shared exit action: after its base class's unsaved-changes check, it has the main frame store
 * its preferences and then ends the JVM.
 */
package com.bratevia.ui.actions.file;

import com.bratevia.ui.UIState;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class ExitAction extends AbstractCheckRequiresSaveAction {

	private static final long serialVersionUID = -4512118476369807586L;

	private static ExitAction singleton = new ExitAction();

	public static ExitAction getDefault() {
		return singleton;
	}

	private ExitAction() {
		super();

		// The path includes the look-and-feel's menu item icon size, so with a size of 16 it loads
		// com/bratevia/ui/resources/exit16.png, used for both large and small icons.
		putValue(
				Action.LARGE_ICON_KEY,
				new ImageIcon(OpenAction.class.getClassLoader().getResource(
						"com/bratevia/ui/resources/exit"
								+ UIManager.getDefaults().getInt(
										"MenuItem.iconSize") + ".png")));
		putValue(
				Action.SMALL_ICON,
				new ImageIcon(OpenAction.class.getClassLoader().getResource(
						"com/bratevia/ui/resources/exit"
								+ UIManager.getDefaults().getInt(
										"MenuItem.iconSize") + ".png")));

		putValue(Action.SHORT_DESCRIPTION, "Exit");
		putValue(Action.LONG_DESCRIPTION, getValue(Action.SHORT_DESCRIPTION));
		putValue(Action.NAME, getValue(Action.SHORT_DESCRIPTION));
	}

	@Override
	public void doAction() {
		// Preferences must be stored before System.exit, since nothing after that call runs.
		UIState.getDefault().getMainFrame().storePrefs();

		System.exit(0);
	}
}
