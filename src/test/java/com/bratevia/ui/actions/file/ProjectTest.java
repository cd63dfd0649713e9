/*
 * Drives the file actions against one home folder and one main frame, both set up once for the
 * class. Most tests start from edit(), whose step values differ from the defaults and which leaves
 * one undoable Add step, so a reloaded project can be told apart from the edited one. steps()
 * turns the model into one string per step. assertOpened compares those strings and also checks
 * the current file, the window title, the first recent file, the dirty flag and that Undo is off.
 */
package com.bratevia.ui.actions.file;

import static com.bratevia.TestSupport.choose;
import static com.bratevia.TestSupport.click;
import static com.bratevia.TestSupport.onEdt;
import static com.bratevia.TestSupport.whenShown;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratevia.TestSupport;
import com.bratevia.colourize.ColourizerLoader;
import com.bratevia.model.BuildModel;
import com.bratevia.renderer.EProjection;
import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.PerturbStrategy;
import com.bratevia.strategies.RenderStrategy;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.steps.AddStepUndoableAction;
import com.bratevia.ui.actions.undo.UndoAction;
import com.bratevia.ui.actions.undo.UndoManager;
import com.bratevia.ui.util.PreferencesUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * New, Save As, Open, the recent files and the window title.
 */
public class ProjectTest {

	/**
	 * Made once in start and shared by every test; each saved project goes into it.
	 */
	private static File home;

	@BeforeAll
	static void start() throws Exception {
		home = TestSupport.newHome();
		TestSupport.mainFrame();
	}

	/** A project whose steps differ from every default, with something to undo. */
	private static void edit() throws Exception {
		BuildModel model = new BuildModel();
		CreateMeshStrategy mesh = new CreateMeshStrategy();
		mesh.setDivisions(5);
		model.add(mesh);
		PerturbStrategy perturb = new PerturbStrategy();
		perturb.setIterations(321);
		model.add(perturb);
		RenderStrategy render = new RenderStrategy(ColourizerLoader.getColourizer("Terrestrial"));
		render.setProjection(EProjection.ICOSAHEDRAL);
		render.setWidth(300);
		render.setHeight(150);
		model.add(render);
		// The model is set and the Add step is done on the event dispatch thread; that Add step is
		// what gives Undo something to undo.
		onEdt(() -> {
			UIState.getDefault().setModel(model);
			UndoManager.getDefault().doAction(new AddStepUndoableAction(new PerturbStrategy()));
		});
	}

	private static List<String> steps() {
		List<String> steps = new ArrayList<String>();
		for (IStrategy s : UIState.getDefault().getModel().strategies()) {
			// Each step becomes its class name plus the values edit() sets, for example
			// CreateMeshStrategy5 or PerturbStrategy321, so comparing two lists checks both order
			// and settings.
			String text = s.getClass().getSimpleName();
			if (s instanceof CreateMeshStrategy)
				text += ((CreateMeshStrategy) s).getDivisions();
			if (s instanceof PerturbStrategy)
				text += ((PerturbStrategy) s).getIterations();
			if (s instanceof RenderStrategy)
				text += ((RenderStrategy) s).getProjection() + ((RenderStrategy) s).getGroundColourizer().getName() + ((RenderStrategy) s).getWidth(false) + "x" + ((RenderStrategy) s).getHeight(false);
			steps.add(text);
		}
		return steps;
	}

	private static void assertOpened(File file, List<String> steps) {
		assertEquals(steps, steps());
		assertEquals(file, UIState.getDefault().getCurrentFile());
		assertTrue(UIState.getDefault().getMainFrame().getTitle().endsWith(file.getAbsolutePath()));
		assertEquals(file.getAbsolutePath(), PreferencesUtil.getPreferenceRecentFiles().get(0));
		assertFalse(UIState.getDefault().isDirty());
		assertFalse(UndoAction.getDefault().isEnabled());
	}

	@Test
	void saveAsThenOpenGivesBackTheProject() throws Exception {
		edit();
		List<String> saved = steps();
		// The path is chosen without an extension; the saved file is expected at planet.tfp.
		choose(new File(home, "planet"));
		onEdt(() -> SaveAsAction.getDefault().actionPerformed(null));
		File file = new File(home, "planet.tfp");
		assertTrue(file.exists());
		assertOpened(file, saved);

		// An empty model replaces the saved one, so the steps checked after Open can only have
		// come from the file.
		onEdt(() -> UIState.getDefault().setModel(new BuildModel()));
		UIState.getDefault().setDirty(false);
		CompletableFuture<File> proposed = choose(file);
		onEdt(() -> OpenAction.getDefault().actionPerformed(null));
		assertOpened(file, saved);
		assertEquals(file, proposed.get());
	}

	@Test
	void closingTheReplaceQuestionKeepsTheFileAndAsksForAnother() throws Exception {
		edit();
		File kept = new File(home, "kept.tfp");
		UIState.getDefault().setCurrentFile(kept);
		assertTrue(SaveAction.getDefault().doSave());
		byte[] before = Files.readAllBytes(kept.toPath());
		onEdt(() -> UIState.getDefault().setModel(new BuildModel()));

		File other = new File(home, "other.tfp");
		CompletableFuture<File> second = new CompletableFuture<File>();
		// The answers are chained: pick kept, which already exists, dismiss the question that
		// follows, then pick other. second completes only when the third answer runs, so if it is
		// done, the save dialog came back.
		choose(kept).thenRun(() -> TestSupport.dismiss().thenRun(() -> choose(other).thenAccept(second::complete)));
		onEdt(() -> SaveAsAction.getDefault().actionPerformed(null));
		assertTrue(second.isDone(), "the save dialog was not shown again");
		// kept's bytes are unchanged after the dismissal, and the empty model went to other
		// instead.
		assertArrayEquals(before, Files.readAllBytes(kept.toPath()));
		assertEquals(other, UIState.getDefault().getCurrentFile());
		assertTrue(other.exists());
	}

	@Test
	void newFromAColourizerReplacesTheProject() throws Exception {
		edit();
		UIState.getDefault().setDirty(false);
		whenShown(WelcomeDialog.class, w -> click(w, "Terrestrial"));
		onEdt(() -> NewAction.getDefault().actionPerformed(null));
		// Choosing Terrestrial in the welcome dialog gives a three-step model, no current file and
		// nothing to undo.
		assertEquals(3, UIState.getDefault().getModel().countStrategies());
		assertNull(UIState.getDefault().getCurrentFile());
		assertFalse(UndoAction.getDefault().isEnabled());
	}

	@Test
	void browseInTheWelcomeDialogKeepsTheOpenedProject() throws Exception {
		edit();
		File file = new File(home, "browsed.tfp");
		UIState.getDefault().setCurrentFile(file);
		assertTrue(SaveAction.getDefault().doSave());
		List<String> saved = steps();
		// Editing again after the save makes the open model differ from the file, so assertOpened
		// passes only if Browse really loaded it.
		edit();
		UIState.getDefault().setDirty(false);

		whenShown(WelcomeDialog.class, w -> click(w, "Browse..."));
		choose(file);
		onEdt(() -> NewAction.getDefault().actionPerformed(null));
		assertOpened(file, saved);
	}
}
