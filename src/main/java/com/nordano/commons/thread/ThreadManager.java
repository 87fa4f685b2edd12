/*
 * Keeps one process-wide registry of running EnhancedThreads. add and remove are package-private
 * and synchronized on the single instance.
 */
package com.nordano.commons.thread;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the running EnhancedThreads.
 */
public class ThreadManager {

	private static final ThreadManager instance = new ThreadManager();

	private final List<EnhancedThread> threads = new ArrayList<EnhancedThread>();

	public static ThreadManager getInstance() {
		return instance;
	}

	synchronized void add(EnhancedThread thread) {
		threads.add(thread);
	}

	synchronized void remove(EnhancedThread thread) {
		threads.remove(thread);
	}

	/**
	 * Calls stopThread() on every running EnhancedThread.
	 */
	public void stopAll() {
		List<EnhancedThread> running;
		synchronized (this) {
			// The copy is taken under the lock, and stopThread then runs outside it, so threads
			// that end meanwhile can remove themselves without waiting.
			running = new ArrayList<EnhancedThread>(threads);
		}
		for (EnhancedThread thread : running) {
			thread.stopThread();
		}
	}
}
