package com.nordano.commons.ui.widgets;

/**
 * An item of a cool bar.
 */
public class CoolItem extends org.eclipse.swt.widgets.CoolItem {

	public CoolItem(org.eclipse.swt.widgets.CoolBar parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
}
