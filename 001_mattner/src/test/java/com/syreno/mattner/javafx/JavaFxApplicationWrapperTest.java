/*
 * Drives JavaFxApplicationWrapper through a subclass that loads Owned.fxml into its primary stage.
 * It also tests the static loaders, which either return the FXML's own controller or inject into a
 * supplied one. The resources are looked up next to this class, and the CSS url is expected as the
 * scene's first stylesheet.
 */
package com.syreno.mattner.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.util.Pair;

import org.junit.jupiter.api.Test;

class JavaFxApplicationWrapperTest {

	private static final URL OWNED = JavaFxApplicationWrapperTest.class.getResource("Owned.fxml");
	private static final URL PLAIN = JavaFxApplicationWrapperTest.class.getResource("Plain.fxml");
	private static final URL CSS = JavaFxApplicationWrapperTest.class.getResource("style.css");

	/**
	 * Expected to be the controller that Owned.fxml creates, since loadFxml must hand it the same
	 * stage the wrapper shows.
	 */
	public static class Owner implements StageOwner {
		private Stage stage;

		@Override
		public Stage getStage() {
			return stage;
		}

		@Override
		public void setStage(Stage stage) {
			this.stage = stage;
		}
	}

	public static class Custom {
		@javafx.fxml.FXML
		Label label;
	}

	static class App extends JavaFxApplicationWrapper {
		final CountDownLatch started = new CountDownLatch(1);
		Owner owner;

		@Override
		public void start(Stage primaryStage) throws Exception {
			owner = loadFxml(primaryStage, OWNED, CSS);
			primaryStage.show();
			started.countDown();
		}
	}

	@Test
	void opensAStageThroughTheSubclassAndClosesIt() throws Exception {
		JavaFxLauncher.startJavaFxThread();
		App app = new App();
		// The no-argument start is expected to bring up start(Stage) on the FX thread, and the
		// latch waits up to 10 seconds for it.
		app.start();
		assertTrue(app.started.await(10, TimeUnit.SECONDS));

		FxThread.run(() -> {
			assertTrue(app.isInitialised());
			assertSame(app.getStage(), app.owner.getStage());
			assertEquals("owned", ((Label) app.getStage().getScene().getRoot()).getText());
			assertEquals(CSS.toExternalForm(), app.getStage().getScene().getStylesheets().get(0));
			app.close();
			assertFalse(app.getStage().isShowing());
		});
	}

	@Test
	void loadsFxmlWithItsOwnOrACustomController() throws Exception {
		Pair<Object, Scene> plain = FxThread.call(() -> JavaFxApplicationWrapper.loadFxml(PLAIN));
		Custom custom = new Custom();
		Scene scene = FxThread.call(() -> JavaFxApplicationWrapper.loadFxmlWithCustomController(PLAIN, CSS, custom));

		// When loaded without a supplied controller, Plain.fxml yields a null controller in the
		// pair.
		assertNull(plain.getKey());
		assertEquals("plain", ((Label) plain.getValue().getRoot()).getText());
		assertSame(scene.getRoot(), custom.label);
		assertEquals(1, scene.getStylesheets().size());
		// Without a stylesheet argument this overload returns the loaded root, here the Label
		// itself, rather than a Scene.
		assertSame(Label.class, FxThread.call(() -> JavaFxApplicationWrapper.loadFxmlWithCustomController(PLAIN, new Custom())).getClass());
	}
}
