/*
 * Provides static helpers that store typed values in one per-user Preferences node, keyed by an
 * enum constant's name or by a raw string. Each store flushes at once; on a BackingStoreException
 * it prints the stack trace and shows a localized error dialog over the main frame. The getters
 * return a default when the key is absent: -1 for ints and doubles, null for strings, false for
 * booleans. The recent-file list lives under a single string key as semicolon-terminated entries,
 * newest first, capped at twelve.
 */
package com.bratevia.ui.util;

import com.bratevia.Main;
import com.bratevia.ui.UIState;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

public final class PreferencesUtil {

	public enum EPreference {
		WINDOW_X, WINDOW_Y, WINDOW_W, WINDOW_H, STRATEGY_W, LAST_PROJECT_FILE, LAST_EXPORT_FOLDER, LAST_EXPORT_COUNT, HOME_FOLDER, RECENT_FILES, LAST_VERSION_RUN, DISPLAY_SIZE;
	}

	private PreferencesUtil() {
		// NOP
	}

	/**
	 * The node is derived from Main's package, so every key in this class shares one node.
	 */
	private static Preferences getPreferences() {
		return Preferences.userNodeForPackage(Main.class);
	}

	public static void storePreferenceInt(EPreference key, int value) {
		try {
			Preferences prefs = getPreferences();
			prefs.putInt(key.name(), value);
			// The flush writes to the backing store now, so a storage failure surfaces here and
			// reaches the dialog below.
			prefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
			// MessageFormat puts the exception's message into the bundle's template text.
			String message = MessageFormat.format(ResourceBundle.getBundle("resources/Bundle").getString("GENERIC_ERROR_MESSAGE"), e.getMessage());
			JOptionPane.showMessageDialog(UIState.getDefault().getMainFrame(), message, ResourceBundle.getBundle("resources/Bundle").getString("GENERIC_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public static int getPreferenceInt(EPreference key) {
		// A stored -1 cannot be told apart from a missing key, because both read as -1.
		return getPreferences().getInt(key.name(), -1);
	}
	/**
	 * String keys share the node with enum keys, so a string equal to a constant's name reads and
	 * writes that same entry.
	 */
	public static void storePreferenceInt(String key, int value) {
		try {
			Preferences prefs = getPreferences();
			prefs.putInt(key, value);
			prefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
			String message = MessageFormat.format(ResourceBundle.getBundle("resources/Bundle").getString("GENERIC_ERROR_MESSAGE"), e.getMessage());
			JOptionPane.showMessageDialog(UIState.getDefault().getMainFrame(), message, ResourceBundle.getBundle("resources/Bundle").getString("GENERIC_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public static int getPreferenceInt(String key) {
		return getPreferences().getInt(key, -1);
	}

	public static void storePreferenceDouble(EPreference key, double value) {
		try {
			Preferences prefs = getPreferences();
			prefs.putDouble(key.name(), value);
			prefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
			String message = MessageFormat.format(ResourceBundle.getBundle("resources/Bundle").getString("GENERIC_ERROR_MESSAGE"), e.getMessage());
			JOptionPane.showMessageDialog(UIState.getDefault().getMainFrame(), message, ResourceBundle.getBundle("resources/Bundle").getString("GENERIC_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
		}
	}
	public static double getPreferenceDouble(EPreference key) {
		return getPreferences().getDouble(key.name(), -1);
	}

	public static void storePreferenceString(EPreference key, String value) {
		try {
			Preferences prefs = getPreferences();
			prefs.put(key.name(), value);
			prefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
			String message = MessageFormat.format(ResourceBundle.getBundle("resources/Bundle").getString("GENERIC_ERROR_MESSAGE"), e.getMessage());
			JOptionPane.showMessageDialog(UIState.getDefault().getMainFrame(), message, ResourceBundle.getBundle("resources/Bundle").getString("GENERIC_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
		}
	}
	public static String getPreferenceString(EPreference key) {
		return getPreferences().get(key.name(), null);
	}

	public static void storePreferenceBoolean(EPreference key, boolean value) {
		try {
			Preferences prefs = getPreferences();
			prefs.putBoolean(key.name(), value);
			prefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
			String message = MessageFormat.format(ResourceBundle.getBundle("resources/Bundle").getString("GENERIC_ERROR_MESSAGE"), e.getMessage());
			JOptionPane.showMessageDialog(UIState.getDefault().getMainFrame(), message, ResourceBundle.getBundle("resources/Bundle").getString("GENERIC_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
		}
	}
	public static boolean getPreferenceBoolean(EPreference key) {
		return getPreferences().getBoolean(key.name(), false);
	}
	
	
	public static List<String> getPreferenceRecentFiles() {
		String prefFiles = getPreferenceString(EPreference.RECENT_FILES);
		List<String> retVal = new ArrayList<>();
		if (prefFiles != null) {
			// String.split drops trailing empty strings, so the stored text "a;b;" yields the list
			// [a, b].
			for (String file : prefFiles.split(";")) {
				retVal.add(file);
			}
		}
		return retVal;
	}
	
	public static void addPreferenceRecentFile(String file) {
		List<String> files = getPreferenceRecentFiles();
		// List.remove(Object) removes only the first match, so the loop repeats until every copy
		// of the file is gone before it is re-added.
		while (files.contains(file)) {
			files.remove(file);
		}
		// The newest file goes to the front, so the oldest entries sit at the end.
		files.add(0, file);
		
		String prefString = "";
		// Trimming from the end keeps the twelve most recent files and drops the oldest.
		while (files.size() > 12) {
			files.remove(files.size() - 1);
		}
		for (String f : files) {
			// Each entry gets a trailing separator, so [a, b] becomes "a;b;", which
			// getPreferenceRecentFiles splits back into [a, b].
			prefString = prefString + f + ";";
		}
		storePreferenceString(EPreference.RECENT_FILES, prefString);
	}
}
