/*
 * Radio buttons in a row layout, each tied by position to an entry of values. Texts and values
 * must be given in the same order and at least as many values as buttons, since reads and writes
 * index values by button position.
 */
package com.nordano.commons.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A row of radio buttons whose items stand for values (by position); without a value the first is selected.
 */
public class RadioBox extends EnhanceComposite implements IInputControl {

	private Button[] buttons = new Button[0];

	private Object[] values;

	public RadioBox(Composite parent, int style) {
		super(parent, style);
		setLayout(new RowLayout());
	}

	public void setItems(String[] items) {
		// One radio button is created per text, in order.
		buttons = new Button[items.length];
		for (int i = 0; i < items.length; i++) {
			buttons[i] = new Button(this, SWT.RADIO);
			buttons[i].setText(items[i]);
		}
	}

	public void setValues(Object[] values) {
		this.values = values;
	}

	public Object getObjectValue() {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].getSelection()) {
				// Returns the value at the first selected position, or null when no button is
				// selected.
				return values[i];
			}
		}
		return null;
	}

	public void setObjectValue(Object value) {
		for (int i = 0; i < buttons.length; i++) {
			// With null, only the first button is selected; otherwise every button whose value's
			// string equals the value's string is selected.
			buttons[i].setSelection(value == null ? i == 0 : String.valueOf(values[i]).equals(String.valueOf(value)));
		}
	}
}
