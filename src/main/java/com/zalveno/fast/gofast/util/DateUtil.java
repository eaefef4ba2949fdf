/*
 * Converts between Calendar or Date and strings with a SimpleDateFormat pattern. A new formatter
 * in the default locale is created on every call.
 */
package com.zalveno.fast.gofast.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class DateUtil {
	public static String formatDate(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern).format(calendar
				.getTime());
	}

	public static Calendar parseCalendar(String dateString,
			String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parseDate(dateString, pattern));
		return calendar;
	}

	public static Date parseDate(String dateString, String pattern) {
		// On a ParseException the stack trace is printed and null is returned instead of an
		// exception.
		Date date = null;
		try {
			date = new SimpleDateFormat(pattern).parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
