package com.nordano.commons.ui.widgets;

import org.eclipse.swt.widgets.Composite;

/**
 * A combo whose items stand for values (by position): the object value is the selected item's.
 */
public class Combo extends org.eclipse.swt.widgets.Combo implements IInputControl {

	private Object[] values;

	public Combo(Composite parent, int style) {
		super(parent, style);
	}

	public void setValues(Object[] values) {
		this.values = values;
	}

	public Object getObjectValue() {
		int index = getSelectionIndex();
		return index < 0 || values == null || index >= values.length ? null : values[index];
	}

	/** Selects the item of that value; any other value leaves the selection. */
	public void setObjectValue(Object value) {
		for (int i = 0; values != null && value != null && i < values.length; i++) {
			if (String.valueOf(values[i]).equals(String.valueOf(value))) {
				select(i);
			}
		}
	}

	public void setDefaultValue(int index) {
		select(index);
	}

	public void reset() {
		deselectAll();
	}

	@Override
	protected void checkSubclass() {
	}
}
