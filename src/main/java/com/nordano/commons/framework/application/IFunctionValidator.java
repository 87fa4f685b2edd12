package com.nordano.commons.framework.application;

import com.nordano.commons.framework.Request;

/**
 * Decides whether a function may run for the request of the current view.
 */
public interface IFunctionValidator {

	boolean validate(Request request);
}
