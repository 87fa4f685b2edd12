package com.nordano.commons.framework.action;

import com.nordano.commons.framework.Action;

/**
 * Closes the dialog it is a button of.
 */
@SuppressWarnings("serial")
public class CloseAction extends Action {

	public CloseAction() {
		setText("关闭");
	}
}
