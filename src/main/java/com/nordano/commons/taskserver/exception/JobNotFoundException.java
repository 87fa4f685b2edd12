/*
 * Checked exception, extending ClassNotFoundException, raised when a scheduled job's information
 * is no longer present in the system.
 */
package com.nordano.commons.taskserver.exception;

/**
 * 当监测到一个定时任务信息已经不在系统中时抛出该异常
 */
public class JobNotFoundException extends ClassNotFoundException{
	private static final long serialVersionUID = 7282041159787497684L;

	public JobNotFoundException(){
		
	}
	
	public JobNotFoundException(String message){
		super(message, null);
	}

	public JobNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
