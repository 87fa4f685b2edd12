package com.nordano.commons.util.lang;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.nordano.commons.exception.ApplicationException;

public class DateTimeUtil {

	public static String formatDateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String formatCurrentDateToString(String pattern) {
		return formatDateToString(getNow(), pattern);
	}

	/**
	 * Parses the whole text with the pattern; throws ApplicationException when it does not match.
	 */
	public static Date parseStringToDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			throw new ApplicationException("日期格式错误：" + text + "（" + pattern + "）", e);
		}
	}

	public static Date getNow() {
		return new Date();
	}

	public static Date getCurrentDate() {
		return getNow();
	}

	/** Today at 00:00:00.000. */
	public static Date getCurrentBeginDate() {
		return beginDate(getNow());
	}

	/** The day of date at 00:00:00.000. */
	public static Date beginDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/** The day of date at 23:59:59.999. */
	public static Date endDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(beginDate(date));
		cal.add(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MILLISECOND, -1);
		return cal.getTime();
	}

	/** date moved by the given number of days. */
	public static Date getDateDiff(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}

	/** Today as yyyy-MM-dd. */
	public static String getCurrentDateString() {
		return formatCurrentDateToString("yyyy-MM-dd");
	}

	/** Now to the minute, yyyy-MM-dd HH:mm. */
	public static String getCurrentDateInMinString() {
		return formatCurrentDateToString("yyyy-MM-dd HH:mm");
	}

	/** The day of date as yyyy-MM-dd. */
	public static String truncDateToString(Date date) {
		return formatDateToString(date, "yyyy-MM-dd");
	}

	/** The day of date as the number yyyyMMdd. */
	public static Integer getIntFromDate(Date date) {
		return Integer.valueOf(formatDateToString(date, "yyyyMMdd"));
	}
}
