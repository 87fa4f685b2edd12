package com.nordano.commons.scheduler;

import java.util.Date;

/**
 * One run of a job: the job and the time it was due.
 */
public class JobContext {

	private final Job job;

	private final Date fireTime;

	public JobContext(Job job, Date fireTime) {
		this.job = job;
		this.fireTime = fireTime;
	}

	public Job getJob() {
		return job;
	}

	public Date getFireTime() {
		return fireTime;
	}
}
