/*
 * Supplies the Spring application context to the UI by delegating to the shared BeanFactoryUtil
 * holder.
 */
package com.nordano.commons.report.spring;

import com.nordano.commons.spring.BeanFactoryUtil;

import org.springframework.context.ApplicationContext;

/**
 * 向界面提供Spring上下文支持
 *
 */
public class DefaultSpringContextProvider implements ISpringContextProvider {

	public ApplicationContext getContext() {
		return BeanFactoryUtil.getApplicationContext();
	}
}
