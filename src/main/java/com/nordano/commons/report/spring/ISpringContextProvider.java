/*
 * Contract through which UI code obtains the Spring application context.
 */
package com.nordano.commons.report.spring;

import org.springframework.context.ApplicationContext;

/**
 * 向界面提供Spring上下文支持
 */
public interface ISpringContextProvider {
	ApplicationContext getContext();
}
