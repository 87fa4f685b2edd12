package com.nordano.commons.taskserver.core;

/**
 * Called before each run of a task job.
 */
public interface TaskJobInterceptor {

	Object intercept(TaskInvocation invocation);
}
