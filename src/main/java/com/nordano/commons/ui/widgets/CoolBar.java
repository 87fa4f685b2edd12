package com.nordano.commons.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * A cool bar of tool bars; its radio tool items act as one group across the tool bars.
 */
public class CoolBar extends org.eclipse.swt.widgets.CoolBar {

	public CoolBar(Composite parent, int style) {
		super(parent, style);
	}

	/** Sizes every item to its control's preferred size. */
	public void packSize(boolean changed) {
		for (org.eclipse.swt.widgets.CoolItem item : getItems()) {
			Point size = item.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
			size = item.computeSize(size.x, size.y);
			item.setPreferredSize(size);
			item.setSize(size);
		}
	}

	/** Selects that radio tool item and deselects the other radio items of all tool bars. */
	public void checkSelection(org.eclipse.swt.widgets.ToolItem selected) {
		for (org.eclipse.swt.widgets.CoolItem item : getItems()) {
			for (org.eclipse.swt.widgets.ToolItem tool : ((org.eclipse.swt.widgets.ToolBar) item.getControl()).getItems()) {
				if ((tool.getStyle() & SWT.RADIO) != 0) {
					tool.setSelection(tool == selected);
				}
			}
		}
	}

	@Override
	protected void checkSubclass() {
	}
}
