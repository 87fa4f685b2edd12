package com.nordano.commons.database;

/**
 * Unchecked error: the database connection failed.
 */
public class DBConnectException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DBConnectException(String message) {
		super(message);
	}
}
