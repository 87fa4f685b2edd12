/*
 * An action that carries the dialog function it opens; a table's double-click action has this
 * type. The dialog stays null until it is set.
 */
package com.nordano.commons.framework.action;

import com.nordano.commons.framework.Action;
import com.nordano.commons.framework.function.dialog.CustomDialogFunction;

/**
 * Opens a dialog function (e.g. on a table double-click).
 */
@SuppressWarnings("serial")
public class FunctionAction extends Action {

	private CustomDialogFunction dialogFunction;

	public CustomDialogFunction getDialogFunction() {
		return dialogFunction;
	}

	public void setDialogFunction(CustomDialogFunction dialogFunction) {
		this.dialogFunction = dialogFunction;
	}
}
