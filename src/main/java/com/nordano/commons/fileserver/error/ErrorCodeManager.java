/*
 * Builds a bracketed error code: bsCode, moduleId as four hex digits, errorCode as two.
 */
package com.nordano.commons.fileserver.error;

/**
 * 统一错误编码
 * 
 */
public class ErrorCodeManager {

	public static String getErrorCode(String bsCode, int moduleId, int errorCode) {
		return "[" + bsCode + String.format("%1$04x", moduleId)
				+ String.format("%1$02x", errorCode) + "]";
	}

}
