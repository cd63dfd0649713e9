/*
 * Starts a new project after the unsaved-changes check: a welcome dialog offers a colourizer, an
 * existing file, or neither. A chosen colourizer yields a model copied from its template or a
 * default pipeline, a chosen file is handed to OpenAction.open, and otherwise the model holds only
 * a mesh creation step. In the first and last cases the model replaces the one in UIState, with
 * undo history cleared, no current file, a clean state and no selected strategy.
 */
package com.bratevia.ui.actions.file;

import com.bratevia.colourize.Colourizer;
import com.bratevia.colourize.ColourizerLoader;
import com.bratevia.model.BuildModel;
import com.bratevia.renderer.EProjection;
import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.PerturbStrategy;
import com.bratevia.strategies.RenderStrategy;
import com.bratevia.template.TemplateLoader;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.undo.UndoManager;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class NewAction extends AbstractCheckRequiresSaveAction {

	private static final long serialVersionUID = -4512118476369807586L;

	private static NewAction singleton = new NewAction();

	public static NewAction getDefault() {
		return singleton;
	}

	private NewAction() {
		super();

		putValue(
				Action.SMALL_ICON,
				new ImageIcon(NewAction.class.getClassLoader()
						.getResource("com/bratevia/ui/resources/new"
								+ UIManager.getDefaults().getInt(
										"MenuItem.iconSize") + ".png")));
		putValue(
				Action.LARGE_ICON_KEY,
				new ImageIcon(NewAction.class.getClassLoader()
						.getResource("com/bratevia/ui/resources/new"
								+ UIManager.getDefaults().getInt(
										"MenuItem.iconSize") + ".png")));
		putValue(Action.SHORT_DESCRIPTION, "New Project");
		putValue(Action.LONG_DESCRIPTION, getValue(Action.SHORT_DESCRIPTION));
		putValue(Action.NAME, getValue(Action.SHORT_DESCRIPTION));
		putValue(Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));

	}

	public void doAction() {
		// The selections are read right after setVisible returns; a colourizer takes precedence
		// over a file if both are set.
		WelcomeDialog welcomeDialog = new WelcomeDialog(UIState.getDefault()
				.getMainFrame());
		welcomeDialog.pack();
		welcomeDialog.setLocationRelativeTo(UIState.getDefault()
				.getMainFrame());
		welcomeDialog.setVisible(true);

		if (welcomeDialog.getSelectedColourizer() != null) {
			BuildModel model = createBuildModel(welcomeDialog
					.getSelectedColourizer());
			UIState.getDefault().setModel(model);
			UndoManager.getDefault().clear();
			UIState.getDefault().setCurrentFile(null);
			UIState.getDefault().setDirty(false);
			UIState.getDefault().setSelectedStrategy(null);
		} else if (welcomeDialog.getSelectedFile() != null) {
			// Calls open directly rather than OpenAction's action, since this action has already
			// run the save check.
			OpenAction.getDefault().open(welcomeDialog.getSelectedFile());
		} else {
			// With nothing chosen, the project starts from a bare model holding a single
			// CreateMeshStrategy.
			BuildModel model = new BuildModel();
			model.add(new CreateMeshStrategy());

			UIState.getDefault().setModel(model);
			UndoManager.getDefault().clear();
			UIState.getDefault().setCurrentFile(null);
			UIState.getDefault().setDirty(false);
			UIState.getDefault().setSelectedStrategy(null);
		}

	}

	/**
	 * Prefers the template the colourizer names: when TemplateLoader returns one, every strategy
	 * is cloned, adjusted and added in template order. Otherwise the model gets a mesh step, a
	 * perturb step and, when a colourizer is given, two 512 by 512 renders.
	 */
	public static BuildModel createBuildModel(Colourizer colourizer) {
		String defaultTemplate = colourizer.getTemplate();

		BuildModel buildModel = new BuildModel();

		BuildModel template = TemplateLoader.getTemplate(defaultTemplate);
		if (template != null) {
			for (IStrategy s : template.strategies()) {
				// Adjustments go to the clone, not to the strategy held by the template. Mesh
				// divisions are capped at 7: a template value of 9 becomes 7, while 5 stays 5.
				IStrategy copy = s.clone();
				if (copy instanceof RenderStrategy) {
					// A named surface colourizer is looked up, and the main colourizer is used if
					// the lookup returns null; with no name the clone keeps its own ground
					// colourizer.
					if (colourizer.getSurfaceColourizer() != null) {
						Colourizer surfaceColourizer = ColourizerLoader
								.getColourizer(colourizer
										.getSurfaceColourizer());
						if (surfaceColourizer == null) {
							surfaceColourizer = colourizer;
						}

						((RenderStrategy) copy)
								.setGroundColourizer(surfaceColourizer);
					}

					// Clouds follow the same lookup-and-fallback rule as the surface.
					if (colourizer.getCloudsColourizer() != null) {
						Colourizer cloudColourizer = ColourizerLoader
								.getColourizer(colourizer
										.getCloudsColourizer());
						if (cloudColourizer == null) {
							cloudColourizer = colourizer;
						}

						((RenderStrategy) copy)
								.setCloudColourizer(cloudColourizer);
					}
				} else if (copy instanceof CreateMeshStrategy) {
					((CreateMeshStrategy) copy)
							.setDivisions(Math.min(7,
									((CreateMeshStrategy) copy).getDivisions()));
				}
				
				buildModel.add(copy);
			}

			return buildModel;
		}

		buildModel.add(new CreateMeshStrategy());
		buildModel.add(new PerturbStrategy());

		if (colourizer != null) {
			// The same colourizer drives one equirectangular and one icosahedral render, added in
			// that order.
			RenderStrategy equi = new RenderStrategy(colourizer);
			equi.setHeight(512);
			equi.setWidth(512);
			equi.setProjection(EProjection.EQUIRECTANGULAR);

			RenderStrategy ico = new RenderStrategy(colourizer);
			ico.setHeight(512);
			ico.setWidth(512);
			ico.setProjection(EProjection.ICOSAHEDRAL);

			buildModel.add(equi);
			buildModel.add(ico);
		}

		return buildModel;
	}
}
