package com.bratevia.strategies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratevia.TestSupport;
import com.bratevia.model.BuildModel;
import com.bratevia.model.Icosahedron;
import com.bratevia.model.Icosahedron.ETrianglePoint;
import com.bratevia.model.Output;
import com.bratevia.tool.Tool;
import com.bratevia.tool.ToolLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Tool step: a default tool stamped on a perturbed mesh and on a flat one, and the tools the
 * home folder holds.
 */
public class ToolStrategyTest {

	/**
	 * A new home whose Tools folder also holds a copy of Crater whose settings have spaces around
	 * their signs.
	 */
	@BeforeAll
	static void home() throws Exception {
		// Spaced.tool is Crater.tool copied entry by entry, with only tool.txt rewritten.
		File tools = new File(TestSupport.newHome(), "Tools");
		try (ZipFile crater = new ZipFile(new File(tools, "Crater.tool"));
				ZipOutputStream spaced = new ZipOutputStream(new FileOutputStream(new File(tools, "Spaced.tool")))) {
			for (Enumeration<? extends ZipEntry> e = crater.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				// A fresh entry carries only the name, so the stream works out the sizes itself
				// for the rewritten tool.txt instead of taking Crater's.
				spaced.putNextEntry(new ZipEntry(entry.getName()));
				if (entry.getName().equals("tool.txt"))
					spaced.write("name=Spaced\nauthor=BrateVia\ndefaultsize = 10 , 30\ndefaultcount = 2\n".getBytes(StandardCharsets.UTF_8));
				else
					spaced.write(crater.getInputStream(entry).readAllBytes());
			}
		}
	}

	/** Runs the mesh, perturbed or not, then the tool; gives the heights before and after. */
	private static double[][] stamp(boolean perturb, Output[] output) {
		BuildModel model = new BuildModel();
		CreateMeshStrategy mesh = new CreateMeshStrategy();
		mesh.setDivisions(4);
		model.add(mesh);
		if (perturb)
			model.add(new PerturbStrategy());
		// A fixed seed makes the mesh, the perturbing and the stamp repeat from run to run.
		Random random = new Random(11);
		// The output goes back through the array so the caller can read its height range.
		output[0] = new Output(model, false);
		Icosahedron ico = null;
		for (IStrategy s : model.strategies())
			ico = s.execute(random, ico, output[0], TestSupport.GO, 0.5, false);
		double[][] heights = new double[2][ico.getTriangleCount()];
		for (int i = 0; i < heights[0].length; i++)
			heights[0][i] = ico.getHeight(i, ETrianglePoint.POINT1);

		// The tool keeps using the same random, so where it stamps follows from the mesh built
		// above.
		ToolStrategy tool = new ToolStrategy(ToolLoader.getTool("Crater"));
		tool.setMinSize(20);
		tool.setMaxSize(30);
		ico = tool.execute(random, ico, output[0], TestSupport.GO, 0.5, false);
		for (int i = 0; i < heights[1].length; i++)
			heights[1][i] = ico.getHeight(i, ETrianglePoint.POINT1);
		return heights;
	}

	private static int changed(double[][] heights, double min, double max) {
		int changed = 0;
		for (int i = 0; i < heights[0].length; i++) {
			double h = heights[1][i];
			// Every height must stay inside the range; a triangle counts as changed only if its
			// height differs from before.
			assertTrue(h >= min && h <= max, "height " + h);
			if (h != heights[0][i])
				changed++;
		}
		return changed;
	}

	@Test
	void toolChangesHeightsWithinTheRange() throws Exception {
		Output[] output = new Output[1];
		double[][] heights = stamp(true, output);
		assertTrue(changed(heights, output[0].getMinHeight(), output[0].getMaxHeight()) > 50);

		// a mesh that nothing perturbed is flat: the tool raises it by at most 0.2
		heights = stamp(false, output);
		// The first triangle's height before the stamp stands for the whole flat mesh.
		assertTrue(changed(heights, heights[0][0], heights[0][0] + 0.2) > 50);
	}

	@Test
	void toolSettingsMayHaveSpacesAroundTheirSigns() {
		Tool spaced = ToolLoader.getTool("Spaced");
		// "defaultsize = 10 , 30" gives minimum 10 and maximum 30 once the spaces are ignored.
		assertEquals(10, spaced.getMinSize());
		assertEquals(30, spaced.getMaxSize());
		// A single defaultcount value sets both the minimum and the maximum count.
		assertEquals(2, spaced.getMinCount());
		assertEquals(2, spaced.getMaxCount());
		// Crater still loads next to its copy.
		assertTrue(ToolLoader.getTool("Crater") != null);
	}
}
