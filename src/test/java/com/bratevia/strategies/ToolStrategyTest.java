package com.bratevia.strategies;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratevia.TestSupport;
import com.bratevia.model.BuildModel;
import com.bratevia.model.Icosahedron;
import com.bratevia.model.Icosahedron.ETrianglePoint;
import com.bratevia.model.Output;
import com.bratevia.tool.ToolLoader;

import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * The Tool step: a default tool stamped on a perturbed mesh.
 */
public class ToolStrategyTest {

	@Test
	void toolChangesHeightsWithinTheRange() throws Exception {
		TestSupport.newHome();
		BuildModel model = new BuildModel();
		CreateMeshStrategy mesh = new CreateMeshStrategy();
		mesh.setDivisions(4);
		model.add(mesh);
		model.add(new PerturbStrategy());
		Random random = new Random(11);
		Output output = new Output(model, false);
		Icosahedron ico = null;
		for (IStrategy s : model.strategies())
			ico = s.execute(random, ico, output, TestSupport.GO, 0.5, false);
		double min = output.getMinHeight();
		double max = output.getMaxHeight();
		double[] before = new double[ico.getTriangleCount()];
		for (int i = 0; i < before.length; i++)
			before[i] = ico.getHeight(i, ETrianglePoint.POINT1);

		ToolStrategy tool = new ToolStrategy(ToolLoader.getTool("Crater"));
		tool.setMinSize(20);
		tool.setMaxSize(30);
		ico = tool.execute(random, ico, output, TestSupport.GO, 0.5, false);
		int changed = 0;
		for (int i = 0; i < before.length; i++) {
			double h = ico.getHeight(i, ETrianglePoint.POINT1);
			assertTrue(h >= min && h <= max);
			if (h != before[i])
				changed++;
		}
		assertTrue(changed > 50, "changed " + changed);
	}
}
