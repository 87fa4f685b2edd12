package com.nordano.commons.taskserver.core;

/**
 * What a task invoker runs with: its executor.
 */
public class TaskContext {

	private final TaskExecutor taskExecutor;

	public TaskContext(TaskExecutor taskExecutor) {
		this.taskExecutor = taskExecutor;
	}

	public TaskExecutor getTaskexExecutor() {
		return taskExecutor;
	}
}
