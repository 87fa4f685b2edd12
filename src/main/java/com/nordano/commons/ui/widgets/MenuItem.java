package com.nordano.commons.ui.widgets;

import com.nordano.commons.ui.manager.FunctionManager;

/**
 * A menu item that can be tied to a function: enabled only when the logged-in user holds it.
 */
public class MenuItem extends org.eclipse.swt.widgets.MenuItem {

	public MenuItem(org.eclipse.swt.widgets.Menu parent, int style) {
		super(parent, style);
	}

	public void setFunctionID(String functionID) {
		setEnabled(FunctionManager.validateMenu(functionID));
	}

	@Override
	protected void checkSubclass() {
	}
}
