package com.nordano.commons.op;

/**
 * Checked error of a data operation (thrown by the DAO methods).
 */
public class OPException extends Exception {

	private static final long serialVersionUID = 1L;

	public OPException(String message, Throwable cause) {
		super(message, cause);
	}
}
