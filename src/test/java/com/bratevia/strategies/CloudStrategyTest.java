/*
 * Builds, for each cloud type, a model of mesh, perturb and render with its cloud layer turned on,
 * then adds the Clouds step. After a seeded run it counts the clear pixels (alpha 0) and the dense
 * ones (alpha 200 or more) in the Clouds layer, and checks that the rendering is near white under
 * each dense pixel.
 */
package com.bratevia.strategies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratevia.TestSupport;
import com.bratevia.colourize.ColourizerLoader;
import com.bratevia.model.BuildModel;
import com.bratevia.model.Output;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Clouds step, for both cloud types, and the cloud layer of a render.
 */
public class CloudStrategyTest {

	@BeforeAll
	static void home() throws Exception {
		TestSupport.newHome();
	}

	@Test
	void cloudsAreGrownAndDrawnOverTheGround() {
		for (CloudStrategy.ECloudType type : CloudStrategy.ECloudType.values()) {
			BuildModel model = new BuildModel();
			CreateMeshStrategy mesh = new CreateMeshStrategy();
			mesh.setDivisions(3);
			model.add(mesh);
			model.add(new PerturbStrategy());
			RenderStrategy render = new RenderStrategy(ColourizerLoader.getColourizer("Terrestrial"));
			render.setWidth(256);
			render.setHeight(128);
			render.setRenderCloudLayer(true);
			model.add(render);
			CloudStrategy clouds = new CloudStrategy();
			clouds.setCloudType(type);
			model.add(clouds);
			// Clouds is added after the render but is expected at index 2, ahead of the render.
			assertEquals(2, model.indexOf(clouds));

			Output output = TestSupport.run(model, false, 7);
			BufferedImage layer = output.getCloudLayer("Clouds");
			BufferedImage image = output.getRendering(0).getImage();
			int clear = 0;
			int cloudy = 0;
			for (int x = 0; x < 256; x++) {
				for (int y = 0; y < 128; y++) {
					int alpha = new Color(layer.getRGB(x, y), true).getAlpha();
					if (alpha == 0)
						clear++;
					if (alpha >= 200) {
						// white drawn at this alpha over any ground
						cloudy++;
						Color c = new Color(image.getRGB(x, y));
						// White drawn at alpha 200 of 255 over black gives 200 in each channel, so
						// 195 leaves room for rounding.
						assertTrue(c.getRed() >= 195 && c.getGreen() >= 195 && c.getBlue() >= 195, type + " " + c);
					}
				}
			}
			// Both counts must pass 100 of the 32768 pixels (256 x 128), so a layer that is all
			// clear or all cloud fails.
			assertTrue(clear > 100 && cloudy > 100, type + " clear " + clear + " cloudy " + cloudy);
		}
	}
}
