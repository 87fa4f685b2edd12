/*
 * Wraps one error text, fixed by the constructor.
 */
package com.nordano.commons.report;

public class ErrorMessage {
	private String message;

	public ErrorMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
