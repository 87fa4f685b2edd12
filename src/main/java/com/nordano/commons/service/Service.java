package com.nordano.commons.service;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the Spring services: the common DAO and a logger.
 */
public abstract class Service {

	@Autowired
	protected ICommonDAO commonDAO;

	protected Log logger = LogFactory.getLog(getClass());
}
