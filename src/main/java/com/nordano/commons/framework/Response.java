package com.nordano.commons.framework;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What an action handler returns: errors and information shown to the user, log lines (logged and
 * shown in the status bar), a code, a value and data for the view.
 */
@SuppressWarnings("serial")
public class Response implements Serializable {

	private List<String> errors;

	private List<String> informations;

	private final List<String> logs = new ArrayList<String>();

	private final List<Throwable> logCauses = new ArrayList<Throwable>();

	private int code;

	private Object value;

	private Object data;

	public void addError(String error) {
		if (errors == null) {
			errors = new ArrayList<String>();
		}
		errors.add(error);
	}

	/** Null when there are none. */
	public List<String> getErrors() {
		return errors;
	}

	public void addInformation(String information) {
		if (informations == null) {
			informations = new ArrayList<String>();
		}
		informations.add(information);
	}

	/** Null when there are none. */
	public List<String> getInformations() {
		return informations;
	}

	public void addLog(String log) {
		addLog(log, null);
	}

	public void addLog(String log, Throwable cause) {
		logs.add(log);
		logCauses.add(cause);
	}

	public List<String> getLogs() {
		return logs;
	}

	public List<Throwable> getLogCauses() {
		return logCauses;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
