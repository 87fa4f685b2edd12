package com.nordano.commons.ui.widgets;

import org.eclipse.swt.graphics.Rectangle;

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
		Rectangle area = getParent() == null ? getDisplay().getPrimaryMonitor().getBounds() : getParent().getBounds();
		Rectangle size = getBounds();
		setLocation(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2);
	}

	@Override
	protected void checkSubclass() {
	}
}
