package com.nordano.commons.ui.widgets;

import com.nordano.commons.ui.manager.FunctionManager;

/**
 * A tool item that can be tied to a function: enabled only when the logged-in user holds it.
 */
public class ToolItem extends org.eclipse.swt.widgets.ToolItem {

	public ToolItem(org.eclipse.swt.widgets.ToolBar parent, int style) {
		super(parent, style);
	}

	public void setFunctionID(String functionID) {
		setEnabled(FunctionManager.validateMenu(functionID));
	}

	@Override
	protected void checkSubclass() {
	}
}
