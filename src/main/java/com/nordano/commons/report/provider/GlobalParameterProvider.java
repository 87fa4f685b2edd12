/*
 * Returns the runtime's global parameter map after stamping the current date into TransDate and
 * the current date-and-minute into PrintDate. setParameters ignores its argument.
 */
package com.nordano.commons.report.provider;

import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.util.lang.DateTimeUtil;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Description: 全局参数提供类
 * 
 */
public class GlobalParameterProvider implements IParameterProvider {
	private static Log logger = LogFactory.getLog(GlobalParameterProvider.class);

	public Map<String, Object> getParameters() {
		Map<String, Object> paramMap = ReportRuntime.getGlobalParams();
		String transDate = DateTimeUtil.getCurrentDateString();
		String printDate = DateTimeUtil.getCurrentDateInMinString();
		// Writes straight into the returned map, so any earlier TransDate or PrintDate there is
		// overwritten on each call.
		paramMap.put("TransDate", transDate);
		paramMap.put("PrintDate", printDate);
		return paramMap;
	}

	public void setParameters(Map<String, Object> parameters) {

	}
}
