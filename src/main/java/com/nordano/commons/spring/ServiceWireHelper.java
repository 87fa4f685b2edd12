package com.nordano.commons.spring;

/**
 * Fills the @Autowired/@Resource fields of an object made outside Spring from the context.
 */
public class ServiceWireHelper {

	public void wire(Object target) {
		BeanFactoryUtil.getApplicationContext().getAutowireCapableBeanFactory().autowireBean(target);
	}
}
