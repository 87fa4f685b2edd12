/*
 * Checks EnhancedThread's two modes. With an interval, execute repeats until
 * ThreadManager.stopAll; an exception from it reaches error once and does not end the loop.
 * Without an interval, a given Runnable runs once and then finish is called.
 */
package com.nordano.commons.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class EnhancedThreadTest {

	@Test
	void repeatsUntilStoppedAndHandsErrorsOn() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		AtomicInteger errors = new AtomicInteger();
		EnhancedThread t = new EnhancedThread("test") {
			public void execute() {
				if (runs.incrementAndGet() == 1)
					throw new IllegalStateException("first run fails");
			}

			public void error(Exception e) {
				errors.incrementAndGet();
			}
		};
		t.setInterval(20);
		t.start();
		// 300 ms at a 20 ms interval leaves room for well over the two runs the test asks for.
		Thread.sleep(300);
		// Only stopAll is called to end t, and join plus isAlive check that this ended its loop.
		ThreadManager.getInstance().stopAll();
		t.join(1000);
		assertFalse(t.isAlive());
		assertTrue(runs.get() > 2);
		assertEquals(1, errors.get());
	}

	@Test
	void withoutIntervalRunsRunnableOnceThenFinishes() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		AtomicInteger finished = new AtomicInteger();
		EnhancedThread t = new EnhancedThread("once", runs::incrementAndGet) {
			public void finish() {
				finished.incrementAndGet();
			}
		};
		t.start();
		t.join(1000);
		assertEquals(1, runs.get());
		assertEquals(1, finished.get());
	}
}
