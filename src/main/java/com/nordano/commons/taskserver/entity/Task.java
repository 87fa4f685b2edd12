/*
 * Plain holder for a task's id, name, job class name, description and type. No constructor sets
 * the id, so it stays null until setTaskId is called.
 */
package com.nordano.commons.taskserver.entity;

/**
 * A task: the job class the server runs for its triggers.
 */
public class Task {

	private Integer taskId;
	private String taskName;
	private String className;
	private String description;
	private Integer type;

	public Task() {
	}

	public Task(String taskName, String className) {
		this.taskName = taskName;
		this.className = className;
	}

	/**
	 * Chains to the two-argument constructor, so name and class name are set the same way in both.
	 */
	public Task(String taskName, String className, String description) {
		this(taskName, className);
		this.description = description;
	}

	public Integer getTaskId() {
		return taskId;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getClassName() {
		return className;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
