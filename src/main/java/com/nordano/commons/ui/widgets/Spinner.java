/*
 * An SWT spinner whose value is its Integer selection; setObjectValue accepts only Number values,
 * using their int value.
 */
package com.nordano.commons.ui.widgets;

import org.eclipse.swt.widgets.Composite;

/**
 * A spinner whose object value is its selection (Integer).
 */
public class Spinner extends org.eclipse.swt.widgets.Spinner implements IInputControl {

	public Spinner(Composite parent, int style) {
		super(parent, style);
	}

	public Object getObjectValue() {
		return getSelection();
	}

	public void setObjectValue(Object value) {
		if (value instanceof Number) {
			setSelection(((Number) value).intValue());
		}
	}

	public void reset() {
		// Goes back to the spinner's minimum, not to zero.
		setSelection(getMinimum());
	}

	@Override
	protected void checkSubclass() {
	}
}
