package com.nordano.commons.framework;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler of an Action. prepare tells whether the action takes a while (the progress status page
 * shows it running); perform does the work and returns what the view shows.
 */
@SuppressWarnings("serial")
public class ActionHandlerAdapter implements Serializable {

	protected transient Log logger = LogFactory.getLog(getClass());

	public boolean prepare(Request request) {
		return false;
	}

	public Response perform(Request request) {
		return new Response();
	}
}
