/*
 * Describes when and how a task runs: the task it points to, a trigger type, the first run time, a
 * repeat interval given as a unit string plus a count, a status and a timeout in seconds. One
 * constructor takes the full timing data for scheduled triggers. The other builds an immediate
 * trigger from a task id and timeout alone. No constructor sets recordId, so it stays null until
 * setRecordId is called.
 */
package com.nordano.commons.taskserver.entity;

import com.nordano.commons.taskserver.GlobalTaskConstant;

import java.util.Date;

/**
 * When a task runs: type, first time, interval, state and timeout (seconds).
 */
public class TaskTrigger {

	private Long recordId;
	private Integer taskId;
	private String triggerName;
	private Short triggerType;
	private Date firstExecuteTime;
	private String intervalUnit;
	private Integer intervalNum;
	private Short status;
	private Long timeout;

	public TaskTrigger() {
	}

	/**
	 * Leaves recordId and timeout null; the timeout can be added with setTimeout.
	 */
	public TaskTrigger(Integer taskId, String triggerName, Short triggerType, Date firstExecuteTime,
			String intervalUnit, Integer intervalNum, Short status) {
		this.taskId = taskId;
		this.triggerName = triggerName;
		this.triggerType = triggerType;
		this.firstExecuteTime = firstExecuteTime;
		this.intervalUnit = intervalUnit;
		this.intervalNum = intervalNum;
		this.status = status;
	}

	/** 立即触发任务 */
	public TaskTrigger(Integer taskId, Long timeout) {
		this.taskId = taskId;
		// Gives a fixed display name. firstExecuteTime, intervalUnit and intervalNum stay null on
		// this path, so code reading them must allow for immediate triggers.
		this.triggerName = "立即触发任务";
		this.triggerType = GlobalTaskConstant.TriggerType.IMMEDIATELY.getType();
		this.status = GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus();
		this.timeout = timeout;
	}

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public Integer getTaskId() {
		return taskId;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public Short getTriggerType() {
		return triggerType;
	}

	public Date getFirstExecuteTime() {
		return firstExecuteTime;
	}

	public String getIntervalUnit() {
		return intervalUnit;
	}

	public void setIntervalUnit(String intervalUnit) {
		this.intervalUnit = intervalUnit;
	}

	public Integer getIntervalNum() {
		return intervalNum;
	}

	public void setIntervalNum(Integer intervalNum) {
		this.intervalNum = intervalNum;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public Long getTimeout() {
		return timeout;
	}

	public void setTimeout(Long timeout) {
		this.timeout = timeout;
	}

	@Override
	public String toString() {
		// Shows only recordId and triggerName, so a trigger not yet given an id prints with null
		// in that place.
		return "TaskTrigger[" + recordId + "," + triggerName + "]";
	}
}
