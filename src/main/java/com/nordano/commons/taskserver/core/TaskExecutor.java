/*
 * Each run is saved as running. Its cached job instance then passes every interceptor and runs on
 * the runner pool while the caller waits up to the timeout. The outcome is written back to the
 * same record, and running counts runs between save and update so stop can wait for them.
 */
package com.nordano.commons.taskserver.core;

import com.nordano.commons.lang.PairValue;
import com.nordano.commons.scheduler.JobContext;
import com.nordano.commons.taskserver.GlobalTaskConstant.TriggerExec;
import com.nordano.commons.taskserver.TaskInvoker;
import com.nordano.commons.taskserver.entity.Task;
import com.nordano.commons.taskserver.entity.TaskExecuteList;
import com.nordano.commons.taskserver.entity.TaskTrigger;
import com.nordano.commons.taskserver.exception.JobNotFoundException;
import com.nordano.commons.taskserver.job.SingletonJobAction;
import com.nordano.commons.taskserver.service.ITaskScheduleService;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs one trigger's job through the interceptors, within the trigger's timeout (seconds), and
 * records the run in TaskExecuteList (taskId = the trigger's recordId).
 */
public class TaskExecutor {

	private final List<TaskJobInterceptor> interceptors = new CopyOnWriteArrayList<TaskJobInterceptor>();

	/** One job instance per trigger. */
	private final Map<Long, SingletonJobAction> jobActions = new ConcurrentHashMap<Long, SingletonJobAction>();

	private final TaskInvoker invoker;

	/** Runs not yet recorded. */
	private final AtomicInteger running = new AtomicInteger();

	/**
	 * Set by start and required before execute; each start makes a new pool of daemon threads.
	 */
	private ExecutorService runner;

	public TaskExecutor(TaskInvoker invoker) {
		this.invoker = invoker;
	}

	public void addInterceptor(TaskJobInterceptor interceptor) {
		interceptors.add(interceptor);
	}

	public synchronized void start() {
		runner = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "TaskExecutor");
				t.setDaemon(true);
				return t;
			}
		});
	}

	/** Interrupts the runs in progress and waits (5 s at most) until they are recorded. */
	public synchronized void stop() {
		runner.shutdownNow();
		// Cleared so the next start builds new job instances.
		jobActions.clear();
		try {
			for (int i = 0; i < 50 && running.get() > 0; i++) {
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public TaskExecuteList execute(Task task, TaskTrigger trigger, JobContext ctx) {
		ITaskScheduleService service = invoker.getTaskScheduleService();
		TaskExecuteList record = new TaskExecuteList(trigger.getRecordId(), new Date(), TriggerExec.RUNNING.getExec());
		// Saved as running before any work, so a run cut off by a crash stays running until
		// TaskInvoker.start marks such records failed.
		service.saveObj(record);
		running.incrementAndGet();
		Future<Object> future = null;
		try {
			final SingletonJobAction action = getJobAction(task, trigger);
			TaskInvocation invocation = new TaskInvocation(trigger, action, this, invoker);
			for (TaskJobInterceptor interceptor : interceptors) {
				// An interceptor that throws stops the run before it starts, and the catch below
				// records a failure.
				interceptor.intercept(invocation);
			}
			// Runs on the pool so this thread can stop waiting once the timeout passes.
			future = runner.submit(new Callable<Object>() {
				public Object call() {
					return action.doBiz(ctx);
				}
			});
			Long timeout = trigger.getTimeout();
			// A timeout of 30 waits 30 s; null, 0 or less waits with no limit.
			Object re = timeout == null || timeout <= 0 ? future.get() : future.get(timeout, TimeUnit.SECONDS);
			PairValue<?, ?> pair = re instanceof PairValue ? (PairValue<?, ?>) re : null;
			// Success only for a PairValue whose key is Integer 0: key 0 with value ok gives
			// SUCCESS and description ok, while key 1 or a result that is not a pair gives
			// FAILURE.
			record.setExecuteResult(pair != null && Integer.valueOf(0).equals(pair.getKey())
					? TriggerExec.SUCCESS.getExec() : TriggerExec.FAILURE.getExec());
			record.setExecuteDesc(pair == null ? "无执行结果" : String.valueOf(pair.getValue()));
		} catch (TimeoutException e) {
			// cancel(true) interrupts the job thread; the run is recorded as failed even if the
			// job ends later.
			future.cancel(true);
			record.setExecuteResult(TriggerExec.FAILURE.getExec());
			record.setExecuteDesc("执行超时(" + trigger.getTimeout() + "秒)");
		} catch (ExecutionException e) {
			record.setExecuteResult(TriggerExec.FAILURE.getExec());
			record.setExecuteDesc(e.getCause().toString());
		} catch (Exception e) {
			record.setExecuteResult(TriggerExec.FAILURE.getExec());
			record.setExecuteDesc(e.toString());
		}
		try {
			service.updateObj(record);
		} finally {
			// Decremented even if the update fails, so stop does not wait for a record that will
			// not come.
			running.decrementAndGet();
		}
		return record;
	}

	private SingletonJobAction getJobAction(Task task, TaskTrigger trigger) throws Exception {
		SingletonJobAction action = jobActions.get(trigger.getRecordId());
		if (action == null) {
			if (task == null) {
				throw new JobNotFoundException("任务不存在：" + trigger.getTaskId());
			}
			try {
				// The task's class needs a no-argument constructor; other reflection failures are
				// recorded as failures by execute.
				action = (SingletonJobAction) Class.forName(task.getClassName()).getDeclaredConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				throw new JobNotFoundException("任务类不存在：" + task.getClassName(), e);
			}
			action.setTrigger(trigger);
			// Keyed by trigger, so two triggers of one task get separate instances, each holding
			// its own trigger.
			jobActions.put(trigger.getRecordId(), action);
		}
		return action;
	}
}
