package com.nordano.commons.thread;

import org.apache.log4j.Logger;

/**
 * A thread that runs {@link #execute()} and, while {@link #interval} is above 0, runs it again every
 * interval ms until {@link #stopThread()}. With interval 0 (the default) execute() runs once.
 * Exceptions from execute() go to {@link #error(Exception)}; {@link #finish()} runs when the thread ends.
 * Running threads are known to {@link ThreadManager}.
 */
public class EnhancedThread extends Thread {

	private static Logger logger = Logger.getLogger(EnhancedThread.class);

	/** Pause between two runs of execute(), in ms; 0 runs execute() once. */
	protected long interval;

	private Runnable runnable;
	private volatile boolean stopped;
	private final Object lock = new Object();

	public EnhancedThread() {
	}

	public EnhancedThread(String name) {
		super(name);
	}

	public EnhancedThread(String name, Runnable runnable) {
		super(name);
		this.runnable = runnable;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	@Override
	public void run() {
		ThreadManager.getInstance().add(this);
		try {
			while (!stopped) {
				try {
					execute();
				} catch (Exception e) {
					error(e);
				}
				if (interval <= 0)
					break;
				synchronized (lock) {
					try {
						if (!stopped)
							lock.wait(interval);
					} catch (InterruptedException e) {
						error(e);
					}
				}
			}
		} finally {
			ThreadManager.getInstance().remove(this);
			finish();
		}
	}

	/**
	 * The work of one run; runs the Runnable given to the constructor, if any.
	 */
	public void execute() {
		if (runnable != null)
			runnable.run();
	}

	public void error(Exception e) {
		logger.error(getName() + " 线程异常。", e);
	}

	/**
	 * Called once when the thread ends.
	 */
	public void finish() {
	}

	/**
	 * Ends the thread after the current run of execute(); a pause between runs ends at once.
	 */
	public void stopThread() {
		stopped = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}
}
