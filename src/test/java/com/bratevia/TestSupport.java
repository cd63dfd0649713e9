package com.bratevia;

import com.bratevia.model.BuildModel;
import com.bratevia.model.Icosahedron;
import com.bratevia.model.Output;
import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.IStrategyListener;
import com.bratevia.ui.MainFrame;
import com.bratevia.ui.UIState;
import com.bratevia.ui.laf.PlanetBuilderLookAndFeel;
import com.bratevia.ui.util.PreferencesUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * What the tests share: a fresh home folder, running a model's steps, and driving windows.
 */
public final class TestSupport {

	/** Lets every step run to its end. */
	public static final IStrategyListener GO = (strategy, step) -> true;

	/**
	 * Only static helpers, so there are no instances.
	 */
	private TestSupport() {
	}

	/**
	 * Clears the program's settings and points it at a new home folder, into which Main copies
	 * its default files.
	 */
	public static File newHome() throws Exception {
		// Clearing the preferences keeps a home folder or setting from an earlier test from
		// leaking in.
		Preferences.userNodeForPackage(Main.class).clear();
		File home = Files.createTempDirectory("home").toFile();
		// copyFiles is private to Main and is reached by reflection. Its parameter types must
		// match this list of File, String and String.
		Method copy = Main.class.getDeclaredMethod("copyFiles", File.class, String.class, String.class);
		copy.setAccessible(true);
		for (String kind : new String[] { "Colourizers", "Templates", "Tools" }) {
			File folder = new File(home, kind);
			// The temporary folder is new, so each kind's folder is absent before this.
			folder.mkdir();
			copy.invoke(null, folder, "defaults/" + kind + "/", "2.0.0");
		}
		// The home folder is stored last, after its files are in place.
		PreferencesUtil.storePreferenceString(PreferencesUtil.EPreference.HOME_FOLDER, home.getPath());
		return home;
	}

	/**
	 * Sets the program's look and feel and creates its main window, as Main does.
	 */
	public static MainFrame mainFrame() throws Exception {
		// The look and feel is set before the frame is built, so the frame's components take it.
		onEdt(() -> {
			try {
				UIManager.setLookAndFeel(new PlanetBuilderLookAndFeel());
			} catch (Exception e) {
				// A Runnable cannot throw checked exceptions, so the exception is wrapped.
				throw new RuntimeException(e);
			}
			UIState.getDefault().setMainFrame(new MainFrame());
		});
		// invokeAndWait has returned by now, so the frame has been set.
		return UIState.getDefault().getMainFrame();
	}

	/**
	 * Runs the model's steps in order, as the preview and the run threads do.
	 */
	public static Output run(BuildModel model, boolean preview, long seed) {
		// The same seed always gives the same planet.
		Random random = new Random(seed);
		Output output = new Output(model, preview);
		// The first step gets a null mesh, and each later step gets the previous step's result.
		// The planet seed is fixed at 0.5.
		Icosahedron ico = null;
		for (IStrategy strategy : model.strategies())
			ico = strategy.execute(random, ico, output, GO, 0.5, preview);
		return output;
	}

	/**
	 * Waits in the background for a showing window of the type, then hands it to the action on the
	 * event thread.
	 */
	public static <T extends Window> void whenShown(Class<T> type, Consumer<T> action) {
		whenShown(type, w -> true, action);
	}

	private static <T extends Window> void whenShown(Class<T> type, Predicate<T> test, Consumer<T> action) {
		Thread waiter = new Thread(() -> {
			// It polls 600 times, 50 ms apart, for 30 seconds. After that it gives up silently and
			// the action never runs.
			for (int i = 0; i < 600; i++) {
				for (Window w : Window.getWindows()) {
					// Only the first matching window is used. Hidden or disposed windows are not
					// showing, so they are skipped.
					if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
						SwingUtilities.invokeLater(() -> action.accept(type.cast(w)));
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// As a daemon, a waiter that is never satisfied does not keep the JVM alive.
		waiter.setDaemon(true);
		waiter.start();
	}

	/**
	 * Waits in the background for a message or question box, then clicks its button with the text.
	 */
	public static void answer(String button) {
		// click throws an AssertionError on the event thread if the box has no button with this
		// text.
		whenShown(Window.class, w -> !find(w, JOptionPane.class).isEmpty(), w -> click(w, button));
	}

	/**
	 * Waits in the background for a message or question box, then closes it with its window
	 * control; tells when it has.
	 */
	public static CompletableFuture<Void> dismiss() {
		CompletableFuture<Void> closed = new CompletableFuture<Void>();
		whenShown(Window.class, w -> !find(w, JOptionPane.class).isEmpty(), w -> {
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			closed.complete(null);
		});
		return closed;
	}

	/**
	 * Waits in the background for a file chooser, then chooses the file in it; gives the file the
	 * chooser proposed.
	 */
	public static CompletableFuture<File> choose(File file) {
		CompletableFuture<File> proposed = new CompletableFuture<File>();
		whenShown(Window.class, w -> !find(w, JFileChooser.class).isEmpty(), w -> {
			JFileChooser chooser = find(w, JFileChooser.class).get(0);
			// The proposed file is read before it is replaced with the chosen one.
			proposed.complete(chooser.getSelectedFile());
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		return proposed;
	}

	/** The components of the type within the container, in the order they were added. */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The search is depth first, so a matching container comes before the components inside
		// it.
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	/** Clicks the button showing the text. */
	public static void click(Container container, String text) {
		for (AbstractButton b : find(container, AbstractButton.class)) {
			// The first button with the text, in find's order, is the one clicked.
			if (text.equals(b.getText())) {
				b.doClick();
				return;
			}
		}
		throw new AssertionError("No button " + text);
	}

	/** Runs the code on the event thread and waits for it. */
	public static void onEdt(Runnable code) throws Exception {
		// invokeAndWait throws an Error if called on the event thread itself. A failure in the
		// code comes back wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(code);
	}

}
