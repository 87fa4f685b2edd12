package com.nordano.commons.hostmonitor;

/**
 * One row of the monitor table: the metric and its value, with an optional SWT system colour id.
 */
public class MonitorInfo {
	private String type;

	private String value;

	private Integer systemColorID;

	public MonitorInfo(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getSystemColorID() {
		return systemColorID;
	}
}
