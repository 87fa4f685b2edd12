package com.nordano.commons.scheduler;

import java.util.Calendar;

/**
 * Unit of a job's repeat interval, with its java.util.Calendar field.
 */
public enum IntervalUnit {
	SECOND(Calendar.SECOND), MINUTE(Calendar.MINUTE), HOUR(Calendar.HOUR_OF_DAY), DAY(Calendar.DAY_OF_MONTH),
	WEEK(Calendar.WEEK_OF_YEAR), MONTH(Calendar.MONTH), YEAR(Calendar.YEAR);

	private final int calendarField;

	IntervalUnit(int calendarField) {
		this.calendarField = calendarField;
	}

	public int getCalendarField() {
		return calendarField;
	}
}
