package com.bratevia.model;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratevia.strategies.BumpMapStrategy;
import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.IStrategyListener;
import com.bratevia.strategies.PerturbStrategy;
import com.bratevia.ui.UIState;

import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The preview: each change to the steps is generated in the background, and the last one shows.
 */
public class ModelGenerationThreadTest {

	@BeforeEach
	void noPreview() {
		// Clears any earlier preview so hasBumpMap sees only output generated in this test.
		UIState.getDefault().setOutput(null);
	}

	/** A mesh, then a step that runs the code on the mesh instead of perturbing it. */
	private static BuildModel model(Function<Icosahedron, Icosahedron> code) {
		BuildModel model = new BuildModel();
		CreateMeshStrategy mesh = new CreateMeshStrategy();
		mesh.setDivisions(2);
		model.add(mesh);
		// clone returns this same object, so any copy taken of the model still runs the test's
		// code and shares its latches.
		model.add(new PerturbStrategy() {
			private static final long serialVersionUID = 1L;

			@Override
			public IStrategy clone() {
				return this;
			}

			@Override
			public Icosahedron execute(Random random, Icosahedron ico, Output output, IStrategyListener listener,
					double planetSeed, boolean isPreview) {
				// Returns null when the listener asks to stop. Otherwise it hands the mesh to the
				// test's code.
				return listener.update(this, 0) ? code.apply(ico) : null;
			}
		});
		return model;
	}

	/** A model whose preview holds one bump map. */
	private static BuildModel bumpMap() {
		BuildModel model = new BuildModel();
		CreateMeshStrategy mesh = new CreateMeshStrategy();
		mesh.setDivisions(2);
		model.add(mesh);
		BumpMapStrategy bump = new BumpMapStrategy();
		bump.setWidth(64);
		bump.setHeight(32);
		model.add(bump);
		return model;
	}

	/** Waits up to a minute for the bump map's preview. */
	private static void awaitBumpMapPreview() throws InterruptedException {
		// 1200 polls of 50 ms give the minute named above.
		for (int i = 0; i < 1200 && !hasBumpMap(); i++)
			Thread.sleep(50);
		assertTrue(hasBumpMap(), "no bump map preview");
	}

	private static boolean hasBumpMap() {
		Output output = UIState.getDefault().getOutput();
		// The bump-map model yields exactly one rendering.
		return output != null && output.numberOfRenderings() == 1;
	}

	@Test
	void aStepThatFailsDoesNotStopLaterPreviews() throws Exception {
		CompletableFuture<Throwable> failed = new CompletableFuture<Throwable>();
		// The preview thread's exception reaches this default handler, and the test waits up to a
		// minute for it. The handler is then reset to null.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failed.complete(e));
		ModelGenerationThread.getDefault().generate(model(ico -> {
			throw new IllegalStateException("step failed");
		}));
		failed.get(1, TimeUnit.MINUTES);
		Thread.setDefaultUncaughtExceptionHandler(null);

		// This generate must still produce a preview after the failure.
		ModelGenerationThread.getDefault().generate(bumpMap());
		awaitBumpMapPreview();
	}

	@Test
	void aChangeMadeAsAPreviewEndsIsGeneratedAfterIt() throws Exception {
		CountDownLatch lastStep = new CountDownLatch(1);
		CountDownLatch changed = new CountDownLatch(1);
		// The step signals lastStep and then blocks until changed is released. The next generate
		// is therefore called while the first run is inside its last step, and the bump map must
		// still appear after that run ends.
		ModelGenerationThread.getDefault().generate(model(ico -> {
			lastStep.countDown();
			try {
				changed.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			return ico;
		}));
		assertTrue(lastStep.await(1, TimeUnit.MINUTES));
		ModelGenerationThread.getDefault().generate(bumpMap());
		changed.countDown();
		awaitBumpMapPreview();
	}
}
