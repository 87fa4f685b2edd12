package com.nordano.commons.ui.widgets;

import com.nordano.commons.ui.manager.FunctionManager;

import org.eclipse.swt.widgets.Composite;

/**
 * A button that can be tied to a function: enabled only when the logged-in user holds it.
 */
public class Button extends org.eclipse.swt.widgets.Button {

	public Button(Composite parent, int style) {
		super(parent, style);
	}

	public void setFunctionID(String functionID) {
		setEnabled(FunctionManager.validateMenu(functionID));
	}

	@Override
	protected void checkSubclass() {
	}
}
