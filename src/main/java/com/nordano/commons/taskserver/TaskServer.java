/*
 * Hands out one shared TaskInvoker, created on the first call; synchronized so concurrent first
 * calls get the same one.
 */
package com.nordano.commons.taskserver;

/**
 * Entry of the task server.
 */
public class TaskServer {

	private static TaskInvoker defaultTaskInvoker;

	public static synchronized TaskInvoker getDefaultTaskInvoker() {
		if (defaultTaskInvoker == null) {
			defaultTaskInvoker = new TaskInvoker();
		}
		return defaultTaskInvoker;
	}
}
