package com.nordano.commons.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Holds the one Spring context of the application, loaded from classpath applicationContext.xml
 * on first use.
 */
public class BeanFactoryUtil {

	private static ApplicationContext context;

	public static synchronized ApplicationContext getApplicationContext() {
		if (context == null) {
			context = new ClassPathXmlApplicationContext("applicationContext.xml");
		}
		return context;
	}

	public static Object getBean(String name) {
		return getApplicationContext().getBean(name);
	}
}
