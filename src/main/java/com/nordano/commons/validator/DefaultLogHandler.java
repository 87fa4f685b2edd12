/*
 * Logs a failed validation's message at error level and returns the validated object unchanged; a
 * null result, or any exception while logging, yields null instead.
 */
package com.nordano.commons.validator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultLogHandler implements IValidateLogHandler {
	private final Log s_log = LogFactory.getLog(DefaultLogHandler.class);
	
	/**
	 * 保存错误数据。
	 */
	public <T> T doHandlerLog(ValidateResult<T> validateResult) {
		try {
			
			if(validateResult == null) return null;
			
			s_log.error(validateResult.getValidateInfo());
			
			return validateResult.getValidateObj();
		} catch (Exception e) {
			s_log.error("保存非法数据日志异常。",e);
		}
		return null;
	}

}
