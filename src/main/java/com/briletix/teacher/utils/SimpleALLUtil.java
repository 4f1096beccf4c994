package com.briletix.teacher.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the lesson lists and details, in the default time zone.
 */
public class SimpleALLUtil {

	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** Time of day, e.g. "09:30". */
	public static String getDateDay(Date date) {
		return format("HH:mm", date);
	}

	/** Month and day, e.g. "03月08日". */
	public static String getdate(Date date) {
		return format("MM月dd日", date);
	}

	/** Weekday name, e.g. "星期一". */
	public static String getWeekOfDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Day of month, e.g. "08". */
	public static String getDateD(Date date) {
		return format("dd", date);
	}

	/** Month, e.g. "03月". */
	public static String getDateM(Date date) {
		return format("MM月", date);
	}
}
