/*
 * Output of a report action: a result value, a code, paging fields, and error and information
 * messages that collect in lists created on the first add.
 */
package com.nordano.commons.report.thread;

import com.nordano.commons.report.ErrorMessage;
import com.nordano.commons.report.InformationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表操作响应，code 按位取 UIExecutor 的标志。
 */
public class ReportResponse {
	private Object value;
	private int code;
	private int pageIndex;
	private int pageSize;
	private List<ErrorMessage> errors;
	private List<InformationMessage> messages;

	public void setValue(Object value) {
		this.value = value;
	}

	public int getCode() {
		return code;
	}

	/**
	 * errors stays null until the first addError, so getErrors returns null, not an empty list,
	 * when nothing failed.
	 */
	public void addError(String message) {
		if (errors == null)
			errors = new ArrayList<ErrorMessage>();
		errors.add(new ErrorMessage(message));
	}

	/**
	 * Created lazily in the same way as errors; getMessages is null until a message is added.
	 */
	public void addInformation(String message) {
		if (messages == null)
			messages = new ArrayList<InformationMessage>();
		messages.add(new InformationMessage(message));
	}

	public List<ErrorMessage> getErrors() {
		return errors;
	}

	public List<InformationMessage> getMessages() {
		return messages;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
