package com.nordano.commons.scheduler;

/**
 * One run of a job, handed to its JobAction.
 */
public class JobContext {
}
