/*
 * Business messages of the module set by setModule, at info, warning or error level, some with an
 * exception.
 */
package com.nordano.commons.service;

/**
 * Business log of a module.
 */
public interface ILogService {

	void setModule(int moduleid);

	void doBizLog(String message);

	void doBizWarningLog(String message);

	void doBizWarningLog(String message, Throwable exception);

	void doBizErrorLog(String message);

	void doBizErrorLog(String message, Throwable exception);
}
