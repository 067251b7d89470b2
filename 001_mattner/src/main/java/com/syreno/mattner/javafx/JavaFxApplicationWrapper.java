/*
 * Opens a JavaFX Application subclass on demand once the FX toolkit runs, and offers static
 * helpers that load FXML into scenes with optional stylesheets. start() polls
 * JavaFxLauncher.hasStarted every 100 ms until FX_THREAD_TIMEOUT passes, then queues creation of a
 * new Stage on the FX thread, where start(Stage) fills it and initialised is set. The loadFxml
 * variants differ in whether they set a stage's scene, pass the stage to the controller, or take a
 * ready controller.
 */
package com.syreno.mattner.javafx;

import java.io.IOException;
import java.net.URL;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.util.Pair;

import lombok.NonNull;
import lombok.SneakyThrows;

public abstract class JavaFxApplicationWrapper extends Application {

	/**
	 * Milliseconds start() waits for the FX toolkit before throwing.
	 */
	public static final long FX_THREAD_TIMEOUT = 10_000;

	protected Stage stage;
	/**
	 * Set only after start(Stage) returns without throwing, so it stays false if the subclass
	 * setup fails.
	 */
	protected boolean initialised = false;

	public JavaFxApplicationWrapper() {
		super();
	}

	@SneakyThrows
	public final void start() {
		// Absolute deadline: called at time t, the loop gives up after t plus 10000 ms.
		long timeout = JavaFxApplicationWrapper.FX_THREAD_TIMEOUT + System.currentTimeMillis();
		while (true) {
			if (JavaFxLauncher.hasStarted()) {
				break;
			}
			if (System.currentTimeMillis() > timeout) {
				throw new RuntimeException("JavaFX Thread has not been started.");
			}
			Thread.sleep(100);
		}
		// The stage is created on the FX thread, so start() returns before stage and initialised
		// are set.
		Platform.runLater(() -> {
			try {
				start(stage = new Stage());
				initialised = true;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	public void start(Stage primaryStage) throws Exception {
	}

	/**
	 * Does nothing while the stage has not been created yet.
	 */
	public void close() {
		if (stage != null) {
			stage.close();
		}
	}

	/**
	 * A controller that is not a StageOwner fails with ClassCastException here.
	 */
	public static <T extends StageOwner> T loadFxml(@NonNull Stage stage, @NonNull URL fxmlPath, URL stylePath)
			throws IOException {
		FXMLLoader loader = new FXMLLoader(fxmlPath);
		Scene scene = new Scene(loader.load());
		if (stylePath != null) {
			scene.getStylesheets().add(stylePath.toExternalForm());
		}
		stage.setScene(scene);
		// Lookup custom controller.
		T controller = loader.getController();
		// FXML without fx:controller yields null, so no stage is handed on and null is returned.
		if (controller != null) {
			controller.setStage(stage);
		}
		return controller;
	}

	/**
	 * Touches no stage; the controller in the pair is null when the FXML declares none.
	 */
	public static <T> Pair<T, Scene> loadFxml(@NonNull URL fxmlPath, URL stylePath) throws IOException {
		FXMLLoader loader = new FXMLLoader(fxmlPath);
		Scene scene = new Scene(loader.load());
		if (stylePath != null) {
			scene.getStylesheets().add(stylePath.toExternalForm());
		}
		T controller = loader.getController();
		return new Pair<>(controller, scene);
	}

	public static <T> Pair<T, Scene> loadFxml(@NonNull URL fxmlPath) throws IOException {
		return loadFxml(fxmlPath, null);
	}

	/**
	 * The controller is set before load, so the FXML must not also declare fx:controller, or
	 * FXMLLoader fails.
	 */
	public static Node loadFxmlWithCustomController(@NonNull URL fxmlPath, @NonNull Object controller)
			throws IOException {
		FXMLLoader loader = new FXMLLoader(fxmlPath);
		loader.setController(controller);
		return loader.load();
	}

	public static Scene loadFxmlWithCustomController(@NonNull URL fxmlPath, URL stylePath, @NonNull Object controller)
			throws IOException {
		FXMLLoader loader = new FXMLLoader(fxmlPath);
		loader.setController(controller);
		Scene scene = new Scene(loader.load());
		if (stylePath != null) {
			scene.getStylesheets().add(stylePath.toExternalForm());
		}
		return scene;
	}

	public Stage getStage() {
		return stage;
	}

	/**
	 * @return the initialised
	 */
	public boolean isInitialised() {
		return initialised;
	}

}
