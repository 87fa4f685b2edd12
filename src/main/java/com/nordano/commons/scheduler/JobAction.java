package com.nordano.commons.scheduler;

/**
 * The work a job does on each run.
 */
public interface JobAction<T> {

	T doBiz(JobContext ctx);
}
