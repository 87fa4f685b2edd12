/*
 * Holds one report's scheduling settings, all read from attributes of a "SchedulerAction" element:
 * a scheduler name and class, retry count and interval, and execute time, interval and type. The
 * class has only getters and setters.
 */
package com.nordano.commons.report.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Primitive fields read 0 when their attribute is missing, while String fields stay null. Nothing
 * in this class checks that the time, type and interval values agree.
 */
@XStreamAlias("SchedulerAction")
public class SchedulerAction {
	/** 计划任务名称 */
	@XStreamAsAttribute
	private String schedulerName;
	/** 计划任务类名 */
	@XStreamAsAttribute
	private String schedulerClass;
	/** 重试次数 */
	@XStreamAsAttribute
	private int retryTimes;
	/** 重试间隔 */
	@XStreamAsAttribute
	private long retryInterval;
	/** 执行时间 */
	@XStreamAsAttribute
	private String executeTime;
	/** 执行间隔时间 */
	@XStreamAsAttribute
	private int executeInterval;
	/** 执行时间类型 */
	@XStreamAsAttribute
	private String executeType;

	public String getSchedulerClass() {
		return schedulerClass;
	}

	public void setSchedulerClass(String schedulerClass) {
		this.schedulerClass = schedulerClass;
	}

	public int getRetryTimes() {
		return retryTimes;
	}

	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}

	/**
	 * retryInterval is a long, while executeInterval is an int. Changing either type changes the
	 * range of values that can be parsed from the XML.
	 */
	public long getRetryInterval() {
		return retryInterval;
	}

	public void setRetryInterval(long retryInterval) {
		this.retryInterval = retryInterval;
	}

	public void setExecuteTime(String executeTime) {
		this.executeTime = executeTime;
	}

	public String getExecuteTime() {
		return executeTime;
	}

	public void setSchedulerName(String schedulerName) {
		this.schedulerName = schedulerName;
	}

	public String getSchedulerName() {
		return schedulerName;
	}

	/**
	 * An int, so an attribute value beyond the int range cannot be read into this field.
	 */
	public void setExecuteInterval(int executeInterval) {
		this.executeInterval = executeInterval;
	}

	public int getExecuteInterval() {
		return executeInterval;
	}

	public void setExecuteType(String executeType) {
		this.executeType = executeType;
	}

	public String getExecuteType() {
		return executeType;
	}

}
