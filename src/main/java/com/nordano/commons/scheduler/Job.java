package com.nordano.commons.scheduler;

import java.util.Date;

/**
 * A named job of a group, run by JobScheduler.
 */
public abstract class Job {

	private String name;

	private String groupName;

	volatile boolean cancelled;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/** The first time the job is due. */
	abstract Date firstFireTime();

	/** The next time after a run due at last, or null when the job is done. */
	abstract Date nextFireTime(Date last);

	abstract void execute(JobContext ctx);
}
