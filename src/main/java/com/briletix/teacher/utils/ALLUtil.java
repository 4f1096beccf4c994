package com.briletix.teacher.utils;

import java.util.Date;

/**
 * Same date texts as SimpleALLUtil, for the screens that import this name.
 */
public class ALLUtil {

	public static String getDateDay(Date date) {
		return SimpleALLUtil.getDateDay(date);
	}

	public static String getdate(Date date) {
		return SimpleALLUtil.getdate(date);
	}

	public static String getWeekOfDate(Date date) {
		return SimpleALLUtil.getWeekOfDate(date);
	}

	public static String getDateD(Date date) {
		return SimpleALLUtil.getDateD(date);
	}

	public static String getDateM(Date date) {
		return SimpleALLUtil.getDateM(date);
	}
}
