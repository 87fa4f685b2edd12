/*
 * Sends business log messages to a log4j logger for this class at error, warning or info level,
 * passing any throwable along so its stack trace is logged with the message.
 */
package com.nordano.commons.authority.provider;

import com.nordano.commons.authority.IBusinessLogProvider;

import org.apache.log4j.Logger;

public class DefaultBusinessLogProvider implements IBusinessLogProvider {
    
    private static final Logger logger = Logger.getLogger(DefaultBusinessLogProvider.class);

    public void doBizErrorLog(String description) {
        logger.error(description);
    }

    public void doBizErrorLog(String description, Throwable e) {
        logger.error(description, e);
    }

    public void doBizLog(String description) {
        // Info messages are dropped unless info is enabled; the error and warning calls go
        // straight to the logger.
        if (logger.isInfoEnabled()) {
            logger.info(description);
        }
    }

    public void doBizWarningLog(String description) {
        logger.warn(description);
    }

    public void doBizWarningLog(String description, Throwable e) {
        logger.warn(description, e);
    }

}
