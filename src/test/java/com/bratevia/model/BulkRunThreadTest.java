/*
 * Runs the shared BulkRunThread on a model with a mesh, a perturb step, one render per projection
 * and a bump map, into fresh temporary folders. Each run waits on a listener until the run reports
 * done or cancelled. The tests check the exported file names and sizes and that two planets
 * differ. They also check that closing the replace question keeps the existing file and ends the
 * run as cancelled, and that a cancelled run writes nothing.
 */
package com.bratevia.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratevia.TestSupport;
import com.bratevia.colourize.ColourizerLoader;
import com.bratevia.renderer.EProjection;
import com.bratevia.strategies.BumpMapStrategy;
import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.strategies.PerturbStrategy;
import com.bratevia.strategies.RenderStrategy;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Run: the planets exported to a folder.
 */
public class BulkRunThreadTest {

	@BeforeAll
	static void home() throws Exception {
		// Copies the default colourizers into a new home folder so ColourizerLoader can find
		// Terrestrial.
		TestSupport.newHome();
	}

	private static BuildModel model() {
		BuildModel model = new BuildModel();
		CreateMeshStrategy mesh = new CreateMeshStrategy();
		// Three divisions keep the mesh small, so the runs stay short.
		mesh.setDivisions(3);
		model.add(mesh);
		model.add(new PerturbStrategy());
		for (EProjection projection : EProjection.values()) {
			RenderStrategy render = new RenderStrategy(ColourizerLoader.getColourizer("Terrestrial"));
			render.setProjection(projection);
			render.setWidth(200);
			render.setHeight(100);
			model.add(render);
		}
		BumpMapStrategy bump = new BumpMapStrategy();
		bump.setWidth(160);
		bump.setHeight(80);
		model.add(bump);
		return model;
	}

	/** Runs the model into the folder and tells how the run ended. */
	private static String run(File folder, int count, boolean cancel) throws Exception {
		// Whichever callback comes first completes the future, and any later completion is
		// ignored.
		CompletableFuture<String> end = new CompletableFuture<String>();
		IBulkRunThreadListener listener = new IBulkRunThreadListener() {
			public void progressUpdate(int step, int totalSteps, int worldsComplete) {
			}

			public void isDone() {
				end.complete("done");
			}

			public void isCancelled() {
				end.complete("cancelled");
			}
		};
		// The listener is added before generate, so an early end is not missed.
		BulkRunThread.getDefault().addListener(listener);
		BulkRunThread.getDefault().generate(model(), folder, count);
		// Set on every run, false included, so a cancel from an earlier test does not carry over
		// to this one.
		BulkRunThread.getDefault().setCancel(cancel);
		try {
			// A run that reports nothing within two minutes fails with a TimeoutException.
			return end.get(2, TimeUnit.MINUTES);
		} finally {
			// the listeners are told on the event thread, so the listener leaves there
			TestSupport.onEdt(() -> BulkRunThread.getDefault().removeListener(listener));
		}
	}

	@Test
	void runWritesEveryRenderingOfEachPlanetAtFullSize() throws Exception {
		File folder = Files.createTempDirectory("run").toFile();
		assertEquals("done", run(folder, 2, false));
		String[] names = folder.list();
		// Sorting fixes the indices: names[0] is the first bump map, and names[2] and names[3] are
		// the two equirectangular Terrestrial renderings.
		Arrays.sort(names);
		// Each name is the colourizer name or "Bump", the projection, the planet number counted
		// from 1, and width×height.
		assertEquals(Arrays.asList("Bump-EQUIRECTANGULAR-1-160x80.png", "Bump-EQUIRECTANGULAR-2-160x80.png",
				"Terrestrial-EQUIRECTANGULAR-1-200x100.png", "Terrestrial-EQUIRECTANGULAR-2-200x100.png",
				"Terrestrial-ICOSAHEDRAL-1-200x100.png", "Terrestrial-ICOSAHEDRAL-2-200x100.png"), Arrays.asList(names));
		BufferedImage first = ImageIO.read(new File(folder, names[2]));
		BufferedImage second = ImageIO.read(new File(folder, names[3]));
		assertEquals(200, first.getWidth());
		assertEquals(100, first.getHeight());
		assertEquals(160, ImageIO.read(new File(folder, names[0])).getWidth());
		// Becomes true if any of the 200×100 pixels differs between the two planets.
		boolean differ = false;
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 100; y++)
				differ |= first.getRGB(x, y) != second.getRGB(x, y);
		assertTrue(differ, "two different planets");
	}

	@Test
	void closingTheReplaceQuestionKeepsTheFileAndStopsTheRun() throws Exception {
		// Sets the look and feel and creates the main window before the run that asks the replace
		// question.
		TestSupport.mainFrame();
		File folder = Files.createTempDirectory("run").toFile();
		assertEquals("done", run(folder, 1, false));
		File first = new File(folder, "Terrestrial-EQUIRECTANGULAR-1-200x100.png");
		byte[] before = Files.readAllBytes(first.toPath());
		// Registered before the second run into the same folder, where the first file already
		// exists. Closing the box with its window control must end the run as cancelled and leave
		// the file's bytes unchanged.
		TestSupport.dismiss();
		assertEquals("cancelled", run(folder, 1, false));
		assertArrayEquals(before, Files.readAllBytes(first.toPath()));
	}

	@Test
	void cancelStopsTheRun() throws Exception {
		File folder = Files.createTempDirectory("run").toFile();
		assertEquals("cancelled", run(folder, 2, true));
		// Gives any late write half a second to appear before the folder is checked for emptiness.
		Thread.sleep(500);
		assertFalse(folder.list().length > 0);
	}
}
