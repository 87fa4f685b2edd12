/*
 * A refresh job on its own JobScheduler polls the schedule service each second and turns each
 * newly available trigger into a TimerJob that hands its runs to the TaskExecutor. start, stop and
 * refresh are synchronized on the invoker.
 */
package com.nordano.commons.taskserver;

import com.nordano.commons.application.Application;
import com.nordano.commons.application.exception.ServiceException;
import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.scheduler.IntervalUnit;
import com.nordano.commons.scheduler.Job;
import com.nordano.commons.scheduler.JobAction;
import com.nordano.commons.scheduler.JobContext;
import com.nordano.commons.scheduler.JobScheduler;
import com.nordano.commons.scheduler.TimerJob;
import com.nordano.commons.taskserver.GlobalTaskConstant.TriggerExec;
import com.nordano.commons.taskserver.GlobalTaskConstant.TriggerType;
import com.nordano.commons.taskserver.core.TaskContext;
import com.nordano.commons.taskserver.core.TaskExecutor;
import com.nordano.commons.taskserver.entity.Task;
import com.nordano.commons.taskserver.entity.TaskTrigger;
import com.nordano.commons.taskserver.service.ITaskScheduleService;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The task server: reads the available triggers every second, schedules the new ones by type,
 * first time and interval, and cancels the ones no longer available. A once or immediate trigger
 * runs only if it has never run.
 */
public class TaskInvoker {

	private static final int REFRESH_SECONDS = 1;

	/**
	 * The refresh job's group; trigger jobs use GROUP plus the record id, such as TaskServer42,
	 * and cancelAll matches whole names.
	 */
	private static final String GROUP = "TaskServer";

	private final TaskContext context = new TaskContext(new TaskExecutor(this));

	/**
	 * Record ids of triggers already handled, including once triggers skipped because they had
	 * run, so they are not checked again each second.
	 */
	private final Set<Long> scheduled = new HashSet<Long>();

	private ITaskScheduleService taskScheduleService;

	private JobScheduler scheduler;

	public TaskContext getContext() {
		return context;
	}

	public ITaskScheduleService getTaskScheduleService() {
		return taskScheduleService;
	}

	public synchronized void start() {
		if (scheduler != null) {
			return;
		}
		try {
			taskScheduleService = (ITaskScheduleService) Application.getService(ITaskScheduleService.class);
		} catch (ServiceException e) {
			throw new ApplicationException("任务服务启动失败。", e);
		}
		// runs left "running" by an earlier server count as failed
		taskScheduleService.resetTaksExecuteListResult(TriggerExec.FAILURE.getExec(), TriggerExec.RUNNING.getExec());
		context.getTaskexExecutor().start();
		scheduler = JobScheduler.newScheduler();
		TimerJob<Object> refresh = new TimerJob<Object>(new JobAction<Object>() {
			public Object doBiz(JobContext ctx) {
				refresh();
				return null;
			}
		});
		refresh.setName("refresh");
		refresh.setGroupName(GROUP);
		// The first refresh comes one second after start, then one follows every second.
		refresh.at(new Date(System.currentTimeMillis() + REFRESH_SECONDS * 1000L)).every(REFRESH_SECONDS, IntervalUnit.SECOND);
		scheduler.submit(new Job[] { refresh });
	}

	/** Ends all runs. */
	public synchronized void stop() {
		if (scheduler == null) {
			return;
		}
		scheduler.cancelAll(GROUP);
		for (Long id : scheduled) {
			scheduler.cancelAll(GROUP + id);
		}
		scheduled.clear();
		// Stopping the executor interrupts runs in progress, which cancelAll alone would let
		// finish.
		context.getTaskexExecutor().stop();
		scheduler = null;
	}

	synchronized void refresh() {
		// A refresh already queued when stop ran finds null here and does nothing.
		if (scheduler == null) {
			return;
		}
		Map<Integer, Task> tasks = new HashMap<Integer, Task>();
		for (Task task : taskScheduleService.getTasks()) {
			tasks.put(task.getTaskId(), task);
		}
		Set<Long> available = new HashSet<Long>();
		for (final TaskTrigger trigger : taskScheduleService.getAvaliableTrigger()) {
			available.add(trigger.getRecordId());
			// add returns false for an id already handled, so each trigger is set up once while it
			// stays available.
			if (!scheduled.add(trigger.getRecordId())) {
				continue;
			}
			short type = trigger.getTriggerType();
			if (type != TriggerType.CYCLE.getType() && taskScheduleService.getLastTaskExecuteList(trigger) != null) {
				continue;
			}
			// May be null for an unknown task id; the run then fails in TaskExecutor and is
			// recorded as a failure.
			final Task task = tasks.get(trigger.getTaskId());
			TimerJob<Object> job = new TimerJob<Object>(new JobAction<Object>() {
				public Object doBiz(JobContext ctx) {
					return context.getTaskexExecutor().execute(task, trigger, ctx);
				}
			});
			job.setName(trigger.getTriggerName());
			job.setGroupName(GROUP + trigger.getRecordId());
			// An immediate trigger, or one without a first time, keeps the TimerJob start set at
			// its creation and so runs at once.
			if (type != TriggerType.IMMEDIATELY.getType() && trigger.getFirstExecuteTime() != null) {
				job.at(trigger.getFirstExecuteTime());
			}
			if (type == TriggerType.CYCLE.getType()) {
				// The unit column must hold an IntervalUnit name such as MINUTE.
				job.every(trigger.getIntervalNum(), IntervalUnit.valueOf(trigger.getIntervalUnit()));
			}
			scheduler.submit(new Job[] { job });
		}
		// Iterates over a copy so ids can be removed; a trigger that is disabled and later enabled
		// again is then set up afresh.
		for (Long id : new HashSet<Long>(scheduled)) {
			if (!available.contains(id)) {
				scheduler.cancelAll(GROUP + id);
				scheduled.remove(id);
			}
		}
	}
}
