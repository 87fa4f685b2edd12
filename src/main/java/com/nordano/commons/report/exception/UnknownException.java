/*
 * A checked exception carrying only a message, with no cause.
 */
package com.nordano.commons.report.exception;

/**
 * 未支持的数据库类型等未知异常。
 */
public class UnknownException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnknownException(String message) {
		super(message);
	}
}
