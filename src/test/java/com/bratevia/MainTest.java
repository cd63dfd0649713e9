/*
 * Starts the whole program once, as a user with no settings, then checks what that start left
 * behind and drives the running program's windows. Before Main.main runs, background waiters are
 * registered to answer the home-folder dialog twice and to pick Terrestrial in the welcome
 * gallery. The tests then share the program's static state: the home folder, the loaders, UIState
 * and its main frame. Each test registers its answers with whenShown or answer before running the
 * code that shows a dialog, and touches Swing only through onEdt.
 */
package com.bratevia;

import static com.bratevia.TestSupport.click;
import static com.bratevia.TestSupport.find;
import static com.bratevia.TestSupport.onEdt;
import static com.bratevia.TestSupport.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratevia.colourize.ColourizerLoader;
import com.bratevia.model.BuildModel;
import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.PerturbStrategy;
import com.bratevia.strategies.RenderStrategy;
import com.bratevia.template.TemplateLoader;
import com.bratevia.tool.ToolLoader;
import com.bratevia.ui.AboutDialog;
import com.bratevia.ui.HomeFolderDialog;
import com.bratevia.ui.MainFrame;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.file.AboutAction;
import com.bratevia.ui.actions.file.NewAction;
import com.bratevia.ui.actions.file.OpenAction;
import com.bratevia.ui.actions.file.WelcomeDialog;
import com.bratevia.ui.gallery.ColourizerGalleryButton;
import com.bratevia.ui.laf.EDisplaySize;
import com.bratevia.ui.laf.PlanetBuilderLookAndFeel;
import com.bratevia.ui.util.PreferencesUtil;
import com.bratevia.ui.util.PreferencesUtil.EPreference;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start with an empty home folder, New from a colourizer, the Display menu, About and Exit.
 */
public class MainTest {

	/**
	 * A "Planets" child of a fresh temporary directory. Only the parent is created, so the folder
	 * itself does not exist when the dialog is answered.
	 */
	private static File home;
	/**
	 * Collects the text of every colourizer button shown in the welcome dialog.
	 */
	private static List<String> gallery = new ArrayList<String>();

	/**
	 * Starts the program as a new user: an uncreatable folder is refused and asked again, then the
	 * welcome gallery is answered with Terrestrial.
	 */
	@BeforeAll
	static void start() throws Exception {
		// Clearing the program's preference node makes this start behave as a new user's, as the
		// method comment describes.
		Preferences.userNodeForPackage(Main.class).clear();
		home = new File(Files.createTempDirectory("user").toFile(), "Planets");
		// The waiter for the message box and the waiter for the second dialog are registered
		// inside the first action, after the refused OK, so they wait for what that OK brings up.
		whenShown(HomeFolderDialog.class, first -> {
			find(first, JTextField.class).get(0).setText(new File("/proc/none/Planets").getPath());
			click(first, "OK");
			TestSupport.answer("OK");
			whenShown(HomeFolderDialog.class, second -> {
				find(second, JTextField.class).get(0).setText(home.getPath());
				click(second, "OK");
			});
		});
		whenShown(WelcomeDialog.class, welcome -> {
			for (ColourizerGalleryButton b : find(welcome, ColourizerGalleryButton.class))
				gallery.add(b.getText());
			click(welcome, "Terrestrial");
		});
		// Called last, because the waiters already poll in the background. Each waiter gives up
		// after 600 polls of 50 ms, about 30 seconds.
		Main.main(new String[0]);
	}

	@Test
	void startCopiesTheDefaultsAndStartsFromTheWelcomeGallery() {
		assertEquals(home.getPath(), PreferencesUtil.getPreferenceString(EPreference.HOME_FOLDER));
		assertTrue(new File(home, "Colourizers/Terrestrial.col").exists());
		assertNotNull(ColourizerLoader.getColourizer("Clouds"));
		assertNotNull(ToolLoader.getTool("Crater"));
		assertNotNull(TemplateLoader.getTemplate("plain"));
		// The welcome gallery offered exactly one colourizer.
		assertEquals(List.of("Terrestrial"), gallery);
		// Picking Terrestrial built a model of three steps, matching the template checked in
		// newFromAColourizerFollowsItsTemplate.
		assertEquals(3, UIState.getDefault().getModel().countStrategies());
	}

	@Test
	void theHomeFolderDialogFollowsTheTypedFolderAndClosingItRefuses() throws Exception {
		HomeFolderDialog[] dialog = new HomeFolderDialog[1];
		// The dialog is built on the event thread but not shown, so its OK button can be tested
		// against the text alone.
		onEdt(() -> dialog[0] = new HomeFolderDialog(null));
		JTextField field = find(dialog[0], JTextField.class).get(0);
		JButton ok = find(dialog[0], JButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get();
		// OK follows the typed text: an empty folder disables it, and a real path enables it.
		onEdt(() -> field.setText(""));
		assertFalse(ok.isEnabled());
		onEdt(() -> field.setText(home.getPath()));
		assertTrue(ok.isEnabled());

		// Registered before the dialog is shown. It closes the dialog with its window control,
		// after which the dialog must report that it is not approved to continue.
		whenShown(HomeFolderDialog.class, d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		onEdt(() -> {
			dialog[0].pack();
			dialog[0].setVisible(true);
		});
		assertFalse(dialog[0].isApprovedToContinue());
	}

	@Test
	void newFromAColourizerFollowsItsTemplate() {
		BuildModel model = NewAction.createBuildModel(ColourizerLoader.getColourizer("Terrestrial"));
		List<Class<?>> kinds = new ArrayList<Class<?>>();
		for (IStrategy s : model.strategies())
			kinds.add(s.getClass());
		assertEquals(List.of(CreateMeshStrategy.class, PerturbStrategy.class, RenderStrategy.class), kinds);
		// Stays null if no render step exists, but the preceding assertion on the step kinds
		// guarantees one.
		RenderStrategy render = null;
		for (IStrategy s : model.strategies())
			if (s instanceof RenderStrategy)
				render = (RenderStrategy) s;
		assertEquals("Terrestrial", render.getGroundColourizer().getName());
		assertEquals("Clouds", render.getCloudColourizer().getName());
	}

	@Test
	void aChosenDisplaySizeIsUsedAtTheNextStart() throws Exception {
		ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
		// For each display size, clicks the menu item whose action command is the size's name, and
		// answers the message box that follows with OK. It then checks that a newly built look and
		// feel reads back that size.
		for (EDisplaySize size : EDisplaySize.values()) {
			JMenuBar bar = UIState.getDefault().getMainFrame().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				for (JMenuItem item : find(bar.getMenu(i).getPopupMenu(), JMenuItem.class)) {
					if (size.name().equals(item.getActionCommand())) {
						TestSupport.answer("OK");
						onEdt(item::doClick);
					}
				}
			}
			PlanetBuilderLookAndFeel next = new PlanetBuilderLookAndFeel();
			assertEquals(size, next.getDisplaySize());
			// Icon files are named after the icon and this size. For example, a size of 16 makes
			// "new16.png".
			int iconSize = next.getDefaults().getInt("MenuItem.iconSize");
			for (String icon : new String[] { "new", "open", "save", "saveas", "exit", "undo", "redo", "add", "edit", "remove", "up", "down", "run" })
				assertNotNull(Main.class.getResource("ui/resources/" + icon + iconSize + ".png"), icon + iconSize);
			// Each step's icon name is a MessageFormat pattern stored under the class name plus
			// "_icon", with the icon size as its argument.
			for (Class<?> step : new Class<?>[] { CreateMeshStrategy.class, PerturbStrategy.class, RenderStrategy.class })
				assertNotNull(Main.class.getResource("ui/resources/" + MessageFormat.format(bundle.getString(step.getName() + "_icon"), iconSize)));
		}
	}

	@Test
	void aFailedOpenWritesItsStackTraceToTheLog() throws Exception {
		// Never created, so opening it must fail.
		File missing = new File(home, "missing.tfp");
		TestSupport.answer("OK");
		onEdt(() -> OpenAction.getDefault().open(missing));
		// The log is read from "BrateVia Log.txt" in the user's home directory, not in the
		// program's home folder.
		String log = Files.readString(new File(System.getProperty("user.home"), "BrateVia Log.txt").toPath());
		assertTrue(log.contains("java.io.FileNotFoundException: " + missing.getPath()), log);
	}

	@Test
	void aboutOpensAndCloses() throws Exception {
		// An array slot lets the event-thread lambda hand back the dialog it saw.
		AboutDialog[] shown = new AboutDialog[1];
		whenShown(AboutDialog.class, about -> {
			shown[0] = about;
			about.dispatchEvent(new WindowEvent(about, WindowEvent.WINDOW_CLOSING));
		});
		onEdt(() -> AboutAction.getDefault().actionPerformed(null));
		// The first label carries the about image and the second carries the version text from the
		// bundle.
		assertTrue(find(shown[0], JLabel.class).get(0).getIcon().getIconWidth() > 0);
		assertEquals(ResourceBundle.getBundle("resources/Bundle").getString("ABOUT_VERSION"), find(shown[0], JLabel.class).get(1).getText());
		assertTrue(!shown[0].isShowing());
	}

	@Test
	void exitCancelledKeepsTheWorkAndTheWindowComesBackWhereItWasLeft() throws Exception {
		MainFrame frame = UIState.getDefault().getMainFrame();
		// A dirty model makes closing the window ask first. Answering Cancel must leave the frame
		// displayable and the work still dirty.
		UIState.getDefault().setDirty(true);
		TestSupport.answer("Cancel");
		onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertTrue(frame.isDisplayable());
		assertTrue(UIState.getDefault().isDirty());

		// the bounds stored on exit are those the window takes when it is next shown, but a narrow
		// window comes back at three quarters of the screen
		Rectangle wide = new Rectangle(60, 40, 900, 600);
		storeAndShow(frame, wide);
		assertEquals(wide, await(wide, frame::getBounds));
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Three quarters of each screen side, truncated. For example, a 1920×1080 screen gives
		// 1440×810.
		Dimension usable = new Dimension((int) (screen.width * 0.75), (int) (screen.height * 0.75));
		storeAndShow(frame, new Rectangle(70, 50, 450, 700));
		assertEquals(usable, await(usable, frame::getSize));
	}

	/**
	 * Stores the window's bounds as Exit does, once the X server has put the window there (storePrefs
	 * reads its place back from there, and the server's answers to earlier moves are all in by then),
	 * then shows the window again.
	 */
	private static void storeAndShow(MainFrame frame, Rectangle stored) throws Exception {
		// Moves the window, then waits until its on-screen location matches before storing. If it
		// never matches within ten seconds, the store goes ahead anyway.
		onEdt(() -> frame.setBounds(stored));
		await(stored.getLocation(), frame::getLocationOnScreen);
		onEdt(() -> {
			frame.storePrefs();
			// Moving the window to 0,0,300,300 before showing it again means any later match must
			// come from the stored bounds, not from the bounds just set.
			frame.setBounds(0, 0, 300, 300);
			frame.setVisible(true);
		});
	}

	/**
	 * Reads the value on the event thread until it is the expected one or ten seconds have passed, as
	 * the X server's answers change the window's bounds a little later; gives the last value read.
	 */
	private static <T> T await(T expected, Supplier<T> read) throws Exception {
		// An AtomicReference lets the event-thread lambda pass each reading back to this thread.
		AtomicReference<T> last = new AtomicReference<T>();
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		// Reads at least once, even after the deadline, with no pause between reads. Returning the
		// last value lets the caller's assertEquals report the actual bounds on failure.
		do
			onEdt(() -> last.set(read.get()));
		while (!expected.equals(last.get()) && System.nanoTime() < end);
		return last.get();
	}
}
