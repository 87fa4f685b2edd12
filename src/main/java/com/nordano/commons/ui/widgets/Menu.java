package com.nordano.commons.ui.widgets;

import org.eclipse.swt.widgets.Control;

/**
 * A pop-up menu of a control.
 */
public class Menu extends org.eclipse.swt.widgets.Menu {

	public Menu(Control parent) {
		super(parent);
	}

	@Override
	protected void checkSubclass() {
	}
}
