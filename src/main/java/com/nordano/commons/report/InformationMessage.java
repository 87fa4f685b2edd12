/*
 * Wraps one informational text, fixed by the constructor.
 */
package com.nordano.commons.report;

public class InformationMessage {
	private String message;

	public InformationMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
