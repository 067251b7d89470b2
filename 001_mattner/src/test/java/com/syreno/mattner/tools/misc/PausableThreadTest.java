/*
 * Starts a PausableThread whose process releases a permit, then pauses, resumes and stops it. It
 * counts permits to see that processing happens and resumes.
 */
package com.syreno.mattner.tools.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class PausableThreadTest {

	/**
	 * Waits up to 10 seconds until the thread is parked in WAITING, so that the next step acts on
	 * a thread that is really paused.
	 */
	private static void pauseAndAwaitWaiting(PausableThread thread) {
		thread.pause();
		long deadline = System.currentTimeMillis() + 10_000;
		while (thread.getState() != Thread.State.WAITING && System.currentTimeMillis() < deadline)
			Thread.onSpinWait();
		assertEquals(Thread.State.WAITING, thread.getState());
	}

	@Test
	void processesEveryIntervalUntilPausedAndStopsWhilePaused() throws Exception {
		Semaphore processed = new Semaphore(0);
		PausableThread thread = new PausableThread() {
			@Override
			public void process() {
				processed.release();
			}
		};
		thread.setTimeInterval(5);
		thread.start();
		assertTrue(processed.tryAcquire(3, 10, TimeUnit.SECONDS));

		pauseAndAwaitWaiting(thread);
		assertTrue(thread.isPaused());
		// Drops permits from runs that happened before the pause took hold, so the two counted
		// next come after proceed.
		processed.drainPermits();
		thread.proceed();
		assertTrue(processed.tryAcquire(2, 10, TimeUnit.SECONDS));

		pauseAndAwaitWaiting(thread);
		// Stopping must also end a thread that is paused.
		thread.stopp();
		thread.join(10_000);
		assertFalse(thread.isAlive());
	}
}
