/*
 * Round-trips a leap-day time through DateTimeUtil: parsing, formatting, the day's first and last
 * millisecond, adding a day, and the yyyyMMdd integer.
 */
package com.nordano.commons.util.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.Test;

class DateTimeUtilTest {

	@Test
	void parseFormatAndDayBounds() {
		Date d = DateTimeUtil.parseStringToDate("20240229153005", "yyyyMMddHHmmss");
		assertEquals("2024-02-29 15:30:05", DateTimeUtil.formatDateToString(d, "yyyy-MM-dd HH:mm:ss"));
		assertEquals("2024-02-29 00:00:00.000", DateTimeUtil.formatDateToString(DateTimeUtil.beginDate(d), "yyyy-MM-dd HH:mm:ss.SSS"));
		assertEquals("2024-02-29 23:59:59.999", DateTimeUtil.formatDateToString(DateTimeUtil.endDate(d), "yyyy-MM-dd HH:mm:ss.SSS"));
		// 2024 is a leap year, so one day after 2024-02-29 is 2024-03-01.
		assertEquals("2024-03-01", DateTimeUtil.truncDateToString(DateTimeUtil.getDateDiff(d, 1)));
		assertEquals(Integer.valueOf(20240229), DateTimeUtil.getIntFromDate(d));
	}
}
