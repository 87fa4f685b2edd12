/*
 * A plain label; the empty checkSubclass lets it subclass the SWT widget.
 */
package com.nordano.commons.ui.widgets;

import org.eclipse.swt.widgets.Composite;

/**
 * A label.
 */
public class Label extends org.eclipse.swt.widgets.Label {

	public Label(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
}
