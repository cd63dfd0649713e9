/*
 * Builds a five-step model (mesh, three perturbs of 1, 2 and 3 iterations, then a render) and
 * installs it in the main frame. It then walks the step actions through one sequence: enabled
 * states at both ends of the list, a remove answered No then Yes, two moves, three undos and two
 * redos. Finally it checks that the visible list matches the model order.
 */
package com.bratevia.ui.actions.steps;

import static com.bratevia.TestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratevia.TestSupport;
import com.bratevia.colourize.ColourizerLoader;
import com.bratevia.model.BuildModel;
import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.PerturbStrategy;
import com.bratevia.strategies.RenderStrategy;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.RedoAction;
import com.bratevia.ui.actions.undo.UndoAction;
import com.bratevia.ui.actions.undo.UndoManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

/**
 * Remove, Move up, Move down, Undo and Redo on the step list.
 */
public class StepListTest {

	/**
	 * model and render are filled in by the test itself, after the home and the main frame exist.
	 */
	private BuildModel model;
	private IStrategy mesh = new CreateMeshStrategy();
	private IStrategy p1 = perturb(1);
	private IStrategy p2 = perturb(2);
	private IStrategy p3 = perturb(3);
	private IStrategy render;

	private static IStrategy perturb(int iterations) {
		PerturbStrategy s = new PerturbStrategy();
		s.setIterations(iterations);
		return s;
	}

	private List<IStrategy> order() {
		List<IStrategy> order = new ArrayList<IStrategy>();
		model.strategies().forEach(order::add);
		return order;
	}

	private static void select(IStrategy s) throws Exception {
		onEdt(() -> UIState.getDefault().setSelectedStrategy(s));
	}

	private static void perform(Action action) throws Exception {
		onEdt(() -> action.actionPerformed(null));
	}

	@Test
	void removeMoveUndoAndRedoFollowTheModel() throws Exception {
		TestSupport.newHome();
		TestSupport.mainFrame();
		render = new RenderStrategy(ColourizerLoader.getColourizer("Terrestrial"));
		model = new BuildModel();
		// Inserting at the current count appends, giving mesh, p1, p2, p3, render.
		for (IStrategy s : new IStrategy[] { mesh, p1, p2, p3, render })
			model.insert(model.countStrategies(), s);
		onEdt(() -> UIState.getDefault().setModel(model));

		// With mesh selected, all three actions are off; p1 may move down but not up, and the last
		// step may move up but not down.
		select(mesh);
		assertFalse(RemoveStepAction.getDefault().isEnabled());
		assertFalse(MoveStepUpAction.getDefault().isEnabled());
		assertFalse(MoveStepDownAction.getDefault().isEnabled());
		select(p1);
		assertFalse(MoveStepUpAction.getDefault().isEnabled());
		assertTrue(MoveStepDownAction.getDefault().isEnabled());
		select(render);
		assertTrue(MoveStepUpAction.getDefault().isEnabled());
		assertFalse(MoveStepDownAction.getDefault().isEnabled());

		select(p2);
		// Answered No, the remove leaves p2 in place; answered Yes, it takes p2 out.
		TestSupport.answer("No");
		perform(RemoveStepAction.getDefault());
		assertEquals(List.of(mesh, p1, p2, p3, render), order());
		TestSupport.answer("Yes");
		perform(RemoveStepAction.getDefault());
		assertEquals(List.of(mesh, p1, p3, render), order());

		select(p1);
		perform(MoveStepDownAction.getDefault());
		assertEquals(List.of(mesh, p3, p1, render), order());
		select(render);
		perform(MoveStepUpAction.getDefault());
		assertEquals(List.of(mesh, p3, render, p1), order());

		// Three undos reverse the up move, the down move and the removal, restoring the first five
		// steps and leaving nothing to undo.
		for (int i = 0; i < 3; i++)
			perform(UndoAction.getDefault());
		assertEquals(List.of(mesh, p1, p2, p3, render), order());
		assertFalse(UndoAction.getDefault().isEnabled());
		// Two redos replay the removal and the down move, giving mesh, p3, p1, render; the up move
		// is still there to redo.
		perform(RedoAction.getDefault());
		perform(RedoAction.getDefault());
		assertEquals(List.of(mesh, p3, p1, render), order());
		assertTrue(RedoAction.getDefault().isEnabled());
		// the step list shows the same order
		JList<?> list = TestSupport.find(UIState.getDefault().getMainFrame().getStrategyPanel(), JList.class).get(0);
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < list.getModel().getSize(); i++)
			shown.add(list.getModel().getElementAt(i));
		assertEquals(order(), shown);

		// a step added behind the selected last step, then undone, moves it away from the end and back
		select(render);
		onEdt(() -> UndoManager.getDefault().doAction(new AddStepUndoableAction(new RenderStrategy(ColourizerLoader.getColourizer("Terrestrial")))));
		assertTrue(MoveStepDownAction.getDefault().isEnabled());
		perform(UndoAction.getDefault());
		assertFalse(MoveStepDownAction.getDefault().isEnabled());
	}
}
