/*
 * Exercises the mesh and image steps directly or through TestSupport.run with fixed seeds. Create
 * mesh is checked for its triangle count, section layout, poles, progress updates and cancelling.
 * Perturb is checked for changing heights and for recording their range in the Output. Render is
 * checked for covering every pixel in both projections with a matching seam. The bump map is
 * checked for being flat on a flat mesh and showing relief on a perturbed one.
 */
package com.bratevia.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratevia.TestSupport;
import com.bratevia.colourize.ColourizerLoader;
import com.bratevia.model.Icosahedron.ETrianglePoint;
import com.bratevia.renderer.EProjection;
import com.bratevia.strategies.BumpMapStrategy;
import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.strategies.PerturbStrategy;
import com.bratevia.strategies.RenderStrategy;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Create mesh, Perturb, Render and Bump map steps.
 */
public class MeshTest {

	@BeforeAll
	static void home() throws Exception {
		// A fresh home folder lets ColourizerLoader find Terrestrial for the render tests.
		TestSupport.newHome();
	}

	private static BuildModel model(int divisions, boolean perturb) {
		BuildModel model = new BuildModel();
		CreateMeshStrategy mesh = new CreateMeshStrategy();
		mesh.setDivisions(divisions);
		model.add(mesh);
		if (perturb)
			model.add(new PerturbStrategy());
		return model;
	}

	private static Icosahedron mesh(int divisions) {
		CreateMeshStrategy mesh = new CreateMeshStrategy();
		mesh.setDivisions(divisions);
		// Creating the mesh here uses no random source, input mesh or output, so all three are
		// passed as null.
		return mesh.execute(null, null, null, TestSupport.GO, 0, false);
	}

	@Test
	void createMeshLaysOutTheSectionsAndPoles() {
		Icosahedron ico = mesh(2);
		// Each division splits every triangle into four, so two divisions give 20 × 4² = 320
		// triangles, 16 per face.
		assertEquals(320, ico.getTriangleCount());
		int[] perSection = new int[20];
		int north = 0;
		int south = 0;
		for (int i = 0; i < ico.getTriangleCount(); i++) {
			int section = ico.getSection(i);
			perSection[section]++;
			for (ETrianglePoint p : ETrianglePoint.values()) {
				double latitude = ico.getLatitude(i, p);
				double longitude = ico.getLongitude(i, p);
				// Longitudes stay in [0, 360), with a small margin below 360.
				assertTrue(longitude >= 0 && longitude < 359.999, "longitude " + longitude);
				// Exact comparisons: the poles must land exactly at ±90°. The north pole is POINT2
				// of triangles in sections 0 to 4, and the south pole is POINT1 of triangles in
				// sections 15 to 19, once per section, for five each.
				if (latitude == 90.0) {
					assertTrue(section <= 4 && p == ETrianglePoint.POINT2);
					north++;
				} else if (latitude == -90.0) {
					assertTrue(section >= 15 && p == ETrianglePoint.POINT1);
					south++;
				}
			}
		}
		assertEquals(5, north);
		assertEquals(5, south);
		for (int count : perSection)
			assertEquals(16, count);
	}

	@Test
	void createMeshReportsItsStepsAndStopsWhenCancelled() {
		CreateMeshStrategy strategy = new CreateMeshStrategy();
		int[] updates = { 0 };
		// This listener counts updates and always continues, so the build finishes and returns a
		// mesh.
		assertTrue(strategy.execute(null, null, null, (s, step) -> ++updates[0] > 0, 0, true) != null);
		// the first update comes before the build
		assertEquals(strategy.getSteps(new BuildModel(), true), updates[0] - 1);

		updates[0] = 0;
		// The listener continues only on its first call. The second call stops the build, so
		// execute must return null after exactly two updates.
		assertNull(strategy.execute(null, null, null, (s, step) -> ++updates[0] == 1, 0, true));
		assertEquals(2, updates[0]);
		// the cancel ends only that run
		assertTrue(strategy.execute(null, null, null, TestSupport.GO, 0, true) != null);
	}

	@Test
	void perturbChangesHeightsAndTheOutputRange() {
		BuildModel model = model(3, true);
		Output output = new Output(model, true);
		Icosahedron ico = null;
		for (com.bratevia.strategies.IStrategy s : model.strategies())
			ico = s.execute(new java.util.Random(1), ico, output, TestSupport.GO, 0.5, true);
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < ico.getTriangleCount(); i++) {
			for (ETrianglePoint p : ETrianglePoint.values()) {
				min = Math.min(min, ico.getHeight(i, p));
				max = Math.max(max, ico.getHeight(i, p));
			}
		}
		// The flat mesh's heights are 1, so perturbing must push heights both above and below it.
		assertTrue(min < 1 && max > 1);
		// The Output must hold exactly the mesh's lowest and highest heights.
		assertEquals(min, output.getMinHeight());
		assertEquals(max, output.getMaxHeight());
	}

	@Test
	void renderDrawsOneWholePlanetInBothProjections() {
		for (EProjection projection : new EProjection[] { EProjection.EQUIRECTANGULAR, EProjection.ICOSAHEDRAL }) {
			BuildModel model = model(4, true);
			RenderStrategy render = new RenderStrategy(ColourizerLoader.getColourizer("Terrestrial"));
			render.setProjection(projection);
			render.setWidth(256);
			render.setHeight(128);
			model.add(render);
			// Seed 3, not a preview. The model has one rendering, at index 0.
			BufferedImage image = TestSupport.run(model, false, 3).getRendering(0).getImage();
			assertEquals(256, image.getWidth());
			assertEquals(128, image.getHeight());
			// the net's top row holds only the apexes of its triangles
			int top = projection == EProjection.ICOSAHEDRAL ? 1 : 0;
			// Every pixel below the top row must be fully opaque, so no holes are left in the
			// planet.
			for (int x = 0; x < 256; x++)
				for (int y = top; y < 128; y++)
					assertEquals(255, new Color(image.getRGB(x, y), true).getAlpha(), projection + " hole at " + x + "," + y);
			if (projection == EProjection.EQUIRECTANGULAR) {
				// across the seam the planet changes no more than between two inner columns
				assertTrue(columnDifference(image, 255, 0) < 3 * columnDifference(image, 127, 128) + 5,
						columnDifference(image, 255, 0) + " " + columnDifference(image, 127, 128));
			}
		}
	}

	/**
	 * Returns the mean, over all rows, of the summed absolute red, green and blue differences
	 * between two columns, ranging from 0 to 765. Alpha is ignored because the colours are built
	 * without alpha.
	 */
	private static double columnDifference(BufferedImage image, int x1, int x2) {
		double sum = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			Color a = new Color(image.getRGB(x1, y));
			Color b = new Color(image.getRGB(x2, y));
			sum += Math.abs(a.getRed() - b.getRed()) + Math.abs(a.getGreen() - b.getGreen()) + Math.abs(a.getBlue() - b.getBlue());
		}
		return sum / image.getHeight();
	}

	@Test
	void aSmallBumpMapOfAFineMeshRenders() {
		BuildModel model = model(5, true);
		BumpMapStrategy bump = new BumpMapStrategy();
		bump.setWidth(64);
		bump.setHeight(32);
		model.add(bump);
		// Five divisions give 20 × 4⁵ = 20480 triangles drawn into only 64×32 pixels.
		assertEquals(32, TestSupport.run(model, false, 3).getRendering(0).getImage().getHeight());
	}

	@Test
	void bumpMapIsFlatForAFlatMeshAndShowsRelief() {
		for (EProjection projection : EProjection.values()) {
			for (boolean perturb : new boolean[] { false, true }) {
				BuildModel model = model(4, perturb);
				BumpMapStrategy bump = new BumpMapStrategy();
				bump.setProjection(projection);
				bump.setWidth(128);
				bump.setHeight(64);
				model.add(bump);
				BufferedImage image = TestSupport.run(model, false, 3).getRendering(0).getImage();
				int furthest = 0;
				for (int x = 0; x < 128; x++) {
					for (int y = 0; y < 64; y++) {
						Color c = new Color(image.getRGB(x, y), true);
						if (c.getAlpha() == 0)
							continue;
						// Measures how far a pixel is from the flat value (128, 128, 255),
						// skipping transparent pixels. For example, (140, 120, 250) gives max(12,
						// 8, 5) = 12.
						furthest = Math.max(furthest, Math.max(Math.abs(c.getRed() - 128), Math.max(Math.abs(c.getGreen() - 128), 255 - c.getBlue())));
					}
				}
				// A flat mesh may stray by at most 2, allowing for rounding. A perturbed mesh must
				// reach beyond 20.
				assertTrue(perturb ? furthest > 20 : furthest <= 2, projection + " " + perturb + " " + furthest);
			}
		}
	}
}
