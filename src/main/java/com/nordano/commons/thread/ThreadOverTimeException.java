package com.nordano.commons.thread;

/**
 * A thread's work ran over its time.
 */
public class ThreadOverTimeException extends Exception {

	private static final long serialVersionUID = 1L;
}
