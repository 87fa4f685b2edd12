/*
 * Bundles what a job interceptor gets about one run: the trigger, the job action instance, the
 * executor and the invoker. All four are fixed at construction and only read back through getters.
 * None is null-checked, so a null passed in is simply returned later.
 */
package com.nordano.commons.taskserver.core;

import com.nordano.commons.taskserver.TaskInvoker;
import com.nordano.commons.taskserver.entity.TaskTrigger;
import com.nordano.commons.taskserver.job.SingletonJobAction;

/**
 * One run of a trigger's job, as the interceptors see it.
 */
public class TaskInvocation {

	private final TaskTrigger taskTrigger;
	private final SingletonJobAction jobAction;
	private final TaskExecutor taskExecutor;
	private final TaskInvoker invoker;

	public TaskInvocation(TaskTrigger taskTrigger, SingletonJobAction jobAction, TaskExecutor taskExecutor,
			TaskInvoker invoker) {
		this.taskTrigger = taskTrigger;
		this.jobAction = jobAction;
		this.taskExecutor = taskExecutor;
		this.invoker = invoker;
	}

	public TaskTrigger getTaskTrigger() {
		return taskTrigger;
	}

	public SingletonJobAction getJobAction() {
		return jobAction;
	}

	public TaskExecutor getTaskExecutor() {
		return taskExecutor;
	}

	public TaskInvoker getInvoker() {
		return invoker;
	}
}
