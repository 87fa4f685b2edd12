/*
 * A plain tool bar; the empty checkSubclass lets it subclass the SWT widget.
 */
package com.nordano.commons.ui.widgets;

import org.eclipse.swt.widgets.Composite;

/**
 * A tool bar.
 */
public class ToolBar extends org.eclipse.swt.widgets.ToolBar {

	public ToolBar(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
}
