package com.nordano.commons.framework;

import java.io.Serializable;

/**
 * What a view hands to an action handler: the action, a value and the view's context.
 */
@SuppressWarnings("serial")
public class Request implements Serializable {

	private Action action;

	private Object value;

	private Object context;

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setContext(Object context) {
		this.context = context;
	}
}
