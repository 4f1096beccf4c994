package com.briletix.teacher.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtils {

	/**
	 * Number of days of the month; month is zero-based as in Calendar.
	 */
	public static int getMonthDays(int year, int month) {
		return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
