/*
 * Wraps a drop-down date control that fills the composite. Its value is read as midnight of the
 * shown day and written from a Date's day, or from today for any other value.
 */
package com.nordano.commons.ui.widgets;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A drop-down date field; the object value is the Date of the day shown (at 00:00), today until set.
 */
public class DatePicker extends EnhanceComposite implements IInputControl {

	private final org.eclipse.swt.widgets.DateTime date;

	public DatePicker(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		date = new org.eclipse.swt.widgets.DateTime(this, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
	}

	public Object getObjectValue() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// clear() zeroes the time fields so the result is 00:00:00.000. Months are zero-based in
		// both the control and Calendar, so they pass straight through.
		cal.set(date.getYear(), date.getMonth(), date.getDay());
		return cal.getTime();
	}

	public void setObjectValue(Object value) {
		Calendar cal = Calendar.getInstance();
		// For null or a non-Date value, cal stays at now, so today is shown.
		if (value instanceof Date) {
			cal.setTime((Date) value);
		}
		date.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	/** Back to today. */
	@Override
	public void reset() {
		setObjectValue(null);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The inner control is switched as well as the composite.
		date.setEnabled(enabled);
	}
}
