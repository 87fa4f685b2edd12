package com.nordano.commons.framework.view.status;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A part of the window's status bar. Width -1 fills the free space.
 */
public abstract class StatusPage {

	private int width = SWT.DEFAULT;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public abstract Control createControl(Composite parent);
}
