/*
 * Records one execution of a trigger: when it ran, a short result code and a free-text
 * description.
 */
package com.nordano.commons.taskserver.entity;

import java.util.Date;

/**
 * One run of a trigger; taskId holds the trigger's recordId.
 */
public class TaskExecuteList {

	private Long recordId;
	private Long taskId;
	private Date executeTime;
	private Short executeResult;
	private String executeDesc;

	public TaskExecuteList() {
	}

	/**
	 * Leaves recordId and executeDesc null; the description and any later result come in through
	 * the setters.
	 */
	public TaskExecuteList(Long taskId, Date executeTime, Short executeResult) {
		this.taskId = taskId;
		this.executeTime = executeTime;
		this.executeResult = executeResult;
	}

	public Date getExecuteTime() {
		return executeTime;
	}

	public Short getExecuteResult() {
		return executeResult;
	}

	public void setExecuteResult(Short executeResult) {
		this.executeResult = executeResult;
	}

	public String getExecuteDesc() {
		return executeDesc;
	}

	public void setExecuteDesc(String executeDesc) {
		this.executeDesc = executeDesc;
	}
}
