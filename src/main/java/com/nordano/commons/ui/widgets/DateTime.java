/*
 * Pairs a date control with a short time control in a two-column grid without margins. The value
 * is read by combining both into one Calendar and written by splitting a Date back into its day
 * and its hours, minutes and seconds.
 */
package com.nordano.commons.ui.widgets;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A date and a time (hours, minutes) field; the object value is the Date they show (now, until set).
 */
public class DateTime extends EnhanceComposite implements IInputControl {

	private final org.eclipse.swt.widgets.DateTime date;

	private final org.eclipse.swt.widgets.DateTime time;

	public DateTime(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		date = new org.eclipse.swt.widgets.DateTime(this, SWT.DATE | SWT.BORDER);
		time = new org.eclipse.swt.widgets.DateTime(this, SWT.TIME | SWT.SHORT | SWT.BORDER);
		// The time control takes the row's spare width.
		time.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	public Object getObjectValue() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// clear() drops the milliseconds. The seconds come from the time control even though the
		// short style shows only hours and minutes.
		cal.set(date.getYear(), date.getMonth(), date.getDay(), time.getHours(), time.getMinutes(), time.getSeconds());
		return cal.getTime();
	}

	public void setObjectValue(Object value) {
		// For null or a non-Date value, both controls keep what they show.
		if (value instanceof Date) {
			Calendar cal = Calendar.getInstance();
			cal.setTime((Date) value);
			date.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			time.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
		}
	}
}
