/*
 * Carries the trigger list's filter values (task name, type, status, first run time), the sort
 * column and direction, and the page to fetch.
 */
package com.nordano.commons.taskserver.ui.form;

import java.util.Date;

/**
 * Conditions and page of the trigger list; all conditions empty by default.
 */
public class TriggerSearchForm {

	private String taskName;
	private Short triggerType;
	private Short triggerStatus;
	private Date firstExecuteTime;
	/**
	 * The order column and direction are typed Object and are returned without any conversion.
	 */
	private Object orderColumn;
	private Object orderType;
	/**
	 * Pages count from 1, so by default the first page of 20 rows is asked for.
	 */
	private int currentPage = 1;
	private int pageSize = 20;

	public String getTaskName() {
		return taskName;
	}

	public Short getTriggerType() {
		return triggerType;
	}

	public Short getTriggerStatus() {
		return triggerStatus;
	}

	public Date getFirstExecuteTime() {
		return firstExecuteTime;
	}

	public Object getOrderColumn() {
		return orderColumn;
	}

	public Object getOrderType() {
		return orderType;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}
}
