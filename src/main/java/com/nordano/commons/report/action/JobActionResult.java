/*
 * A mutable result of one job run: a success flag, a file path and a message. The no-argument
 * constructor leaves successful false and both strings null.
 */
package com.nordano.commons.report.action;

/**
 * 一次计划任务执行的结果。
 */
public class JobActionResult {
	private boolean successful;
	private String filePath;
	private String message;

	public JobActionResult() {
	}

	public JobActionResult(boolean successful) {
		this.successful = successful;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
