/*
 * Contract for supplying and replacing a map of named report parameters.
 */
package com.nordano.commons.report.provider;

import java.util.Map;

/**
 * Description: 参数提供器接口
 * 
 */
public interface IParameterProvider {
	Map<String, Object> getParameters();

	void setParameters(Map<String, Object> parameters);
}
