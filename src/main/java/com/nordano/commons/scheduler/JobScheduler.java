/*
 * The single timer thread waits for each due time and hands the run to a worker; when the run
 * ends, the job's next time is scheduled. pending maps each job to its next scheduled future.
 */
package com.nordano.commons.scheduler;

import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs submitted jobs at their times; its timer thread keeps the JVM alive like a Timer. Each run
 * of a job starts after its previous run ended.
 */
public class JobScheduler {

	private static final Log logger = LogFactory.getLog(JobScheduler.class);

	/**
	 * Worker threads are daemons, so only the timer thread holds the JVM open.
	 */
	private static final ThreadFactory DAEMON = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "JobScheduler");
			t.setDaemon(true);
			return t;
		}
	};

	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			return new Thread(r, "JobScheduler");
		}
	});

	private final ExecutorService workers = Executors.newCachedThreadPool(DAEMON);

	private final Map<Job, Future<?>> pending = new ConcurrentHashMap<Job, Future<?>>();

	public static JobScheduler newScheduler() {
		return new JobScheduler();
	}

	public void submit(Job[] jobs) {
		for (Job job : jobs) {
			// Cleared so that a job cancelled earlier can be submitted again; a null first time
			// schedules nothing.
			job.cancelled = false;
			schedule(job, job.firstFireTime());
		}
	}

	/** Cancels the jobs of the group; a run in progress ends normally. */
	public void cancelAll(String groupName) {
		for (Job job : pending.keySet()) {
			if (Objects.equals(groupName, job.getGroupName())) {
				job.cancelled = true;
				Future<?> f = pending.remove(job);
				if (f != null) {
					// false means a running job is not interrupted; fire, or its next schedule,
					// sees cancelled and ends the chain.
					f.cancel(false);
				}
			}
		}
	}

	private synchronized void schedule(final Job job, final Date fireTime) {
		if (fireTime == null || job.cancelled) {
			pending.remove(job);
			return;
		}
		// A time already past gives a delay of 0, so a run due 3 s ago starts at once.
		long delay = Math.max(0, fireTime.getTime() - System.currentTimeMillis());
		pending.put(job, timer.schedule(new Runnable() {
			public void run() {
				// The timer thread only hands the run off, so a long job does not delay other
				// jobs' timers.
				workers.execute(new Runnable() {
					public void run() {
						fire(job, fireTime);
					}
				});
			}
		}, delay, TimeUnit.MILLISECONDS));
	}

	private void fire(Job job, Date fireTime) {
		if (job.cancelled) {
			return;
		}
		try {
			job.execute(new JobContext());
		} catch (Throwable t) {
			logger.error("作业执行失败：" + job.getName(), t);
		}
		// The next time comes from the due time: due at 10:00:00 every second and ending at
		// 10:00:02.5, TimerJob gives 10:00:03.
		schedule(job, job.nextFireTime(fireTime));
	}
}
