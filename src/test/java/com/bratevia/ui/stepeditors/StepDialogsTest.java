/*
 * Exercises the Add step and Edit step dialogs for each kind of step, answering them through
 * whenShown callbacks registered before each action runs on the event dispatch thread. fill types
 * 10, 11, ... into the number fields in order, flips each combo between its first two entries,
 * ticks every check box and picks Clouds and Mountain in the galleries. numbers, edited and values
 * then state what the step should hold. Editing must be undone by one Undo, and the last two tests
 * cover an emptied field and closing with the window control, including on the run setup dialog.
 */
package com.bratevia.ui.stepeditors;

import static com.bratevia.TestSupport.click;
import static com.bratevia.TestSupport.find;
import static com.bratevia.TestSupport.onEdt;
import static com.bratevia.TestSupport.whenShown;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratevia.TestSupport;
import com.bratevia.colourize.ColourizerLoader;
import com.bratevia.model.BuildModel;
import com.bratevia.renderer.EProjection;
import com.bratevia.strategies.BumpMapStrategy;
import com.bratevia.strategies.CloudStrategy;
import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.PerturbStrategy;
import com.bratevia.strategies.RenderStrategy;
import com.bratevia.strategies.ToolStrategy;
import com.bratevia.tool.ToolLoader;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.run.RunSetupDialog;
import com.bratevia.ui.actions.steps.AddStepAction;
import com.bratevia.ui.actions.steps.EditStepAction;
import com.bratevia.ui.actions.undo.UndoAction;
import com.bratevia.ui.gallery.ColourizerGalleryButton;
import com.bratevia.ui.gallery.ColourizerGalleryDialog;
import com.bratevia.ui.gallery.StrategyGalleryDialog;
import com.bratevia.ui.gallery.ToolGalleryButton;
import com.bratevia.ui.gallery.ToolGalleryDialog;
import com.bratevia.ui.util.IntegerTextField;
import com.bratevia.ui.util.PreferencesUtil;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Add step and Edit step, for each kind of step: what is typed and picked in the dialog reaches
 * the step through the dialog and its undoable action.
 */
public class StepDialogsTest {

	@BeforeAll
	static void start() throws Exception {
		TestSupport.newHome();
		TestSupport.mainFrame();
	}

	/** The step's numbers, in the order its panel shows their fields. */
	private static int[] numbers(IStrategy s) {
		if (s instanceof CreateMeshStrategy)
			return new int[] { ((CreateMeshStrategy) s).getDivisions() };
		if (s instanceof PerturbStrategy)
			return new int[] { ((PerturbStrategy) s).getIterations() };
		if (s instanceof RenderStrategy)
			return new int[] { ((RenderStrategy) s).getWidth(false), ((RenderStrategy) s).getHeight(false) };
		if (s instanceof BumpMapStrategy)
			return new int[] { ((BumpMapStrategy) s).getWidth(false), ((BumpMapStrategy) s).getHeight(false) };
		if (s instanceof ToolStrategy) {
			ToolStrategy t = (ToolStrategy) s;
			return new int[] { t.getMinCount(), t.getMaxCount(), t.getMinSize(), t.getMaxSize() };
		}
		// Anything not matched above is taken to be a CloudStrategy, whose sixteen numbers run in
		// minimum and maximum pairs.
		CloudStrategy c = (CloudStrategy) s;
		return new int[] { c.getMinimumBandCount(), c.getMaximumBandCount(), c.getMinimumBandSpeed(), c.getMaximumBandSpeed(),
				c.getMinimumIterations(), c.getMaximumIterations(), c.getMinimumStormDetail(), c.getMaximumStormDetail(),
				c.getMinimumStormSpeed(), c.getMaximumStormSpeed(), c.getMinimumMaskControl(), c.getMaximumMaskControl(),
				c.getMinimumSmallCloudSize(), c.getMaximumSmallCloudSize(), c.getMinimumBigCloudSize(), c.getMaximumBigCloudSize() };
	}

	/** A render picks Clouds for its ground, a tool picks Mountain, and every other field changes. */
	private static String edited(IStrategy s) {
		// These are what fill's combo flips, check boxes and gallery picks should leave: a render
		// with the Clouds colourizer, ICOSAHEDRAL projection and its cloud layer on. Mesh and
		// perturb steps have only numbers, so both this and values give the empty string for them.
		if (s instanceof RenderStrategy)
			return "Clouds ICOSAHEDRAL true";
		if (s instanceof BumpMapStrategy)
			return "ICOSAHEDRAL";
		if (s instanceof ToolStrategy)
			return "Mountain";
		if (s instanceof CloudStrategy)
			return "STRIPES";
		return "";
	}

	/**
	 * Joins each kind's settings that are not numbers in the same form as edited, so the two
	 * strings can be compared directly.
	 */
	private static String values(IStrategy s) {
		if (s instanceof RenderStrategy)
			return ((RenderStrategy) s).getGroundColourizer().getName() + " " + ((RenderStrategy) s).getProjection() + " " + ((RenderStrategy) s).isRenderCloudLayer();
		if (s instanceof BumpMapStrategy)
			return ((BumpMapStrategy) s).getProjection().name();
		if (s instanceof ToolStrategy)
			return ((ToolStrategy) s).getTool().getName();
		if (s instanceof CloudStrategy)
			return ((CloudStrategy) s).getCloudType().name();
		return "";
	}

	/** Types 10, 11, ... into the number fields, picks through the galleries, and presses OK. */
	private static void fill(JDialog dialog) {
		List<IntegerTextField> fields = find(dialog, IntegerTextField.class);
		for (int i = 0; i < fields.size(); i++)
			fields.get(i).setText("" + (10 + i));
		for (JComboBox<?> combo : find(dialog, JComboBox.class))
			combo.setSelectedIndex(1 - combo.getSelectedIndex());
		for (JCheckBox box : find(dialog, JCheckBox.class))
			box.setSelected(true);
		// Only the first colourizer gallery button is used; subList(0, min(1, size)) is empty when
		// the dialog has none.
		for (ColourizerGalleryButton b : find(dialog, ColourizerGalleryButton.class).subList(0, Math.min(1, find(dialog, ColourizerGalleryButton.class).size()))) {
			// The handler is registered before the click, so it is in place when the gallery
			// appears.
			whenShown(ColourizerGalleryDialog.class, g -> click(g, "Clouds"));
			b.doClick();
		}
		for (ToolGalleryButton b : find(dialog, ToolGalleryButton.class)) {
			whenShown(ToolGalleryDialog.class, g -> click(g, "Mountain"));
			b.doClick();
		}
		// OK is pressed last, after every field and pick has been set.
		click(dialog, "OK");
	}

	private static BuildModel newModel() throws Exception {
		BuildModel model = new BuildModel();
		model.add(new CreateMeshStrategy());
		model.add(new PerturbStrategy());
		model.add(new RenderStrategy(ColourizerLoader.getColourizer("Terrestrial")));
		onEdt(() -> UIState.getDefault().setModel(model));
		return model;
	}

	@Test
	void addStepPlacesTheConfiguredStep() throws Exception {
		ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
		Class<?>[] kinds = { PerturbStrategy.class, CloudStrategy.class, ToolStrategy.class, RenderStrategy.class, BumpMapStrategy.class };
		// Expected index of the added step in the mesh, perturb, render model: Perturb, Clouds and
		// Tool go to 2, just before the render, while Render and BumpMap go to 3, at the end.
		int[] places = { 2, 2, 2, 3, 3 };
		for (int k = 0; k < kinds.length; k++) {
			BuildModel model = newModel();
			List<IStrategy> before = new ArrayList<IStrategy>();
			model.strategies().forEach(before::add);
			// The gallery is clicked by the bundle text keyed on the class's full name.
			String name = bundle.getString(kinds[k].getName());
			whenShown(StrategyGalleryDialog.class, g -> click(g, name));
			// Both handlers are registered before the action runs: first the gallery pick, then
			// the step dialog fill.
			whenShown(CreateStepDialog.class, StepDialogsTest::fill);
			onEdt(() -> AddStepAction.getDefault().actionPerformed(null));

			assertEquals(4, model.countStrategies(), name);
			IStrategy added = null;
			// The added step is the one missing from the saved list; the loop keeps the last such
			// step.
			for (IStrategy s : model.strategies())
				if (!before.contains(s))
					added = s;
			assertEquals(kinds[k], added.getClass());
			assertEquals(places[k], model.indexOf(added), name);
			// fill typed 10 + i into the i-th field, so a kind with two numbers expects {10, 11}.
			int[] expected = new int[numbers(added).length];
			for (int i = 0; i < expected.length; i++)
				expected[i] = 10 + i;
			assertArrayEquals(expected, numbers(added), name);
			assertEquals(edited(added), values(added), name);
		}
	}

	@Test
	void editStepChangesTheStepAndUndoRestoresIt() throws Exception {
		BuildModel model = newModel();
		// Tool, Clouds and BumpMap are appended, so one pass of the loop edits every kind.
		onEdt(() -> {
			model.add(new ToolStrategy(ToolLoader.getTool("Crater")));
			model.add(new CloudStrategy());
			model.add(new BumpMapStrategy());
		});
		for (IStrategy step : model.strategies()) {
			int[] before = numbers(step);
			String beforeValues = values(step);
			onEdt(() -> UIState.getDefault().setSelectedStrategy(step));
			whenShown(EditStepDialog.class, StepDialogsTest::fill);
			// For render and bump map steps, the question that follows is answered No; the checks
			// below still expect the new numbers and values.
			if (step instanceof RenderStrategy || step instanceof BumpMapStrategy)
				TestSupport.answer("No");
			onEdt(() -> EditStepAction.getDefault().actionPerformed(null));

			int[] expected = new int[before.length];
			for (int i = 0; i < expected.length; i++)
				expected[i] = 10 + i;
			String kind = step.getClass().getSimpleName();
			assertArrayEquals(expected, numbers(step), kind);
			assertEquals(edited(step), values(step), kind);

			// One Undo per edit must put back both the numbers and the other values.
			onEdt(() -> UndoAction.getDefault().actionPerformed(null));
			assertArrayEquals(before, numbers(step), kind);
			assertEquals(beforeValues, values(step), kind);
		}
	}

	@Test
	void aClearedNumberKeepsItsValueWhileTheOthersChange() throws Exception {
		BuildModel model = newModel();
		ToolStrategy tool = new ToolStrategy(ToolLoader.getTool("Crater"));
		onEdt(() -> model.add(tool));
		int[] before = numbers(tool);
		onEdt(() -> UIState.getDefault().setSelectedStrategy(tool));
		whenShown(EditStepDialog.class, d -> {
			List<IntegerTextField> fields = find(d, IntegerTextField.class);
			// Field 0 (minimum count) is emptied and field 3 (maximum size) is set to 40; the
			// expected array keeps before[0] to before[2] and changes only the last value.
			fields.get(0).setText("");
			fields.get(3).setText("40");
			click(d, "OK");
		});
		onEdt(() -> EditStepAction.getDefault().actionPerformed(null));
		assertArrayEquals(new int[] { before[0], before[1], before[2], 40 }, numbers(tool));
	}

	/** Closes the dialog with its window control after typing 5 into its first number field. */
	private static void closeWindow(JDialog dialog) {
		find(dialog, IntegerTextField.class).get(0).setText("5");
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
	}

	@Test
	void closingADialogWithItsWindowControlActsAsCancelAfterAnEarlierOk() throws Exception {
		BuildModel model = newModel();
		CreateMeshStrategy mesh = (CreateMeshStrategy) model.strategies().iterator().next();
		onEdt(() -> UIState.getDefault().setSelectedStrategy(mesh));
		whenShown(EditStepDialog.class, StepDialogsTest::fill);
		onEdt(() -> EditStepAction.getDefault().actionPerformed(null));
		// The earlier OK set divisions to 10; closing the second dialog with the window control
		// must not apply the 5 typed into it.
		whenShown(EditStepDialog.class, StepDialogsTest::closeWindow);
		onEdt(() -> EditStepAction.getDefault().actionPerformed(null));
		assertEquals(10, mesh.getDivisions());

		String perturb = ResourceBundle.getBundle("resources/Bundle").getString(PerturbStrategy.class.getName());
		// Two Add attempts for Perturb: fill accepts one and closeWindow drops the other, so the
		// model grows from 3 steps to 4.
		for (Consumer<JDialog> answer : List.<Consumer<JDialog>>of(StepDialogsTest::fill, StepDialogsTest::closeWindow)) {
			whenShown(StrategyGalleryDialog.class, g -> click(g, perturb));
			whenShown(CreateStepDialog.class, answer::accept);
			onEdt(() -> AddStepAction.getDefault().actionPerformed(null));
		}
		assertEquals(4, model.countStrategies());

		PreferencesUtil.storePreferenceString(PreferencesUtil.EPreference.LAST_EXPORT_FOLDER, Files.createTempDirectory("run").toString());
		RunSetupDialog[] setup = new RunSetupDialog[1];
		onEdt(() -> setup[0] = new RunSetupDialog(UIState.getDefault().getMainFrame()));
		whenShown(RunSetupDialog.class, d -> click(d, "Generate"));
		// The same dialog is shown twice: Generate approves it, and a later window close must
		// clear that approval rather than keep it.
		onEdt(() -> setup[0].setVisible(true));
		assertTrue(setup[0].isApprovedToContinue());
		whenShown(RunSetupDialog.class, d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		onEdt(() -> setup[0].setVisible(true));
		assertFalse(setup[0].isApprovedToContinue());
	}
}
