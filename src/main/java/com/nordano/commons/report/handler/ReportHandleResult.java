/*
 * A mutable handler result with a success flag, an int code and a message. The constructor sets
 * only success, so code starts at 0 and message at null.
 */
package com.nordano.commons.report.handler;

/**
 * 报表处理结果，code 0 生成成功，1 失败。
 */
public class ReportHandleResult {
	private boolean success;
	private int code;
	private String message;

	public ReportHandleResult(boolean success) {
		this.success = success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
