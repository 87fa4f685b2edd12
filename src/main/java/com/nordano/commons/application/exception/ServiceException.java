package com.nordano.commons.application.exception;

/**
 * A service or bean could not be found or created.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
