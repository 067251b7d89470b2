/*
 * Posts work with Platform.runLater and blocks the caller on a CompletableFuture for up to 10
 * seconds, and run reuses call with a null result. It must not be called from the FX thread,
 * because the queued work could not run before the wait ends.
 */
package com.syreno.mattner.javafx;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

// runs test code on the JavaFX thread, started the way callers start it
class FxThread {

	static <T> T call(Callable<T> work) throws Exception {
		JavaFxLauncher.startJavaFxThread();
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(work.call());
			} catch (Throwable e) {
				// Any Throwable, assertion failures included, completes the future, so get
				// rethrows it on the test thread inside an ExecutionException.
				result.completeExceptionally(e);
			}
		});
		return result.get(10, TimeUnit.SECONDS);
	}

	static void run(Runnable work) throws Exception {
		call(() -> {
			work.run();
			return null;
		});
	}
}
