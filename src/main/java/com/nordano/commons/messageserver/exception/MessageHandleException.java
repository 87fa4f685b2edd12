/*
 * Checked exception raised when handling a message fails, with constructors that take a message, a
 * cause, or both.
 */
package com.nordano.commons.messageserver.exception;

public class MessageHandleException extends Exception {

	private static final long serialVersionUID = 1L;
	public MessageHandleException()
	{
		
	}
	public MessageHandleException(Exception e)
	{
		super(e);
	}
	public MessageHandleException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public MessageHandleException(String arg0) {
		super(arg0);
	}

	public MessageHandleException(Throwable arg0) {
		super(arg0);
	}

}
