/*
 * Plays the fade and value transitions from AnimationHelper on the FX thread and checks only the
 * value each one ends at.
 */
package com.syreno.mattner.javafx.animations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.syreno.mattner.javafx.JavaFxLauncher;

import javafx.animation.Animation;
import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.util.Duration;

import org.junit.jupiter.api.Test;

class AnimationHelperTest {

	/**
	 * The finish handler is set before play is queued so that a short animation cannot end unseen;
	 * the wait lasts at most 10 seconds.
	 */
	private static void play(Animation animation) throws Exception {
		CompletableFuture<Void> finished = new CompletableFuture<>();
		animation.setOnFinished(e -> finished.complete(null));
		Platform.runLater(animation::play);
		finished.get(10, TimeUnit.SECONDS);
	}

	@Test
	void fadesNodesAndTransitionsValues() throws Exception {
		JavaFxLauncher.startJavaFxThread();
		Label label = new Label();
		label.setOpacity(0.5);
		double[] last = new double[1];

		// Starting from opacity 0.5, the fade-out stops at its target argument, 0.2.
		play(AnimationHelper.createFadeOutTransition(Duration.millis(50), label, 0.2, Duration.millis(10)));
		assertEquals(0.2, label.getOpacity(), 1e-9);
		// With null as the last argument, the fade-in still ends at full opacity 1.
		play(AnimationHelper.createFadeInTransition(Duration.millis(50), label, null));
		assertEquals(1, label.getOpacity(), 1e-9);
		// A transition from 2 to 12 hands 12 to the consumer last.
		play(AnimationHelper.createValueTransition(2, 12, Duration.millis(50), value -> last[0] = value));
		assertEquals(12, last[0]);
	}
}
