package com.nordano.commons.framework.function;

import com.nordano.commons.framework.Action;
import com.nordano.commons.framework.application.Function;

/**
 * A function that runs one action on the module's table view.
 */
public class ActionFunction extends Function {

	private Action action;

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}
}
