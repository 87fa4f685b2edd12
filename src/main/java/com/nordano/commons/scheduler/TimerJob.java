package com.nordano.commons.scheduler;

import java.util.Calendar;
import java.util.Date;

/**
 * Runs a JobAction at a time, then every interval units; missed runs are skipped, a start in the
 * past runs at once.
 */
public class TimerJob<T> extends Job {

	private final JobAction<T> action;

	private Date startTime = new Date();

	private int interval;

	private IntervalUnit unit;

	public TimerJob(JobAction<T> action) {
		this.action = action;
	}

	public TimerJob<T> at(Date startTime) {
		this.startTime = startTime;
		return this;
	}

	public TimerJob<T> every(int interval, IntervalUnit unit) {
		this.interval = interval;
		this.unit = unit;
		return this;
	}

	Date firstFireTime() {
		return startTime;
	}

	Date nextFireTime(Date last) {
		if (interval <= 0 || unit == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(last);
		long now = System.currentTimeMillis();
		do {
			cal.add(unit.getCalendarField(), interval);
		} while (cal.getTimeInMillis() <= now);
		return cal.getTime();
	}

	void execute(JobContext ctx) {
		action.doBiz(ctx);
	}
}
