package com.nordano.commons.ui.widgets;

import com.nordano.commons.ui.FormUtil;

/**
 * A top-level window on the default display.
 */
public class Shell extends org.eclipse.swt.widgets.Shell {

	public Shell() {
		super();
	}

	public Shell(org.eclipse.swt.widgets.Shell parent, int style) {
		super(parent, style);
	}

	/** Moves it to the middle of its parent (of the screen, without one). */
	public void posCenter() {
		setLocation(FormUtil.getCenterLocation(getParent(), getSize().x, getSize().y));
	}

	@Override
	protected void checkSubclass() {
	}
}
