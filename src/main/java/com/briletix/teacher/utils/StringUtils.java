package com.briletix.teacher.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import com.briletix.teacher.XswApplication;
import com.umeng.analytics.MobclickAgent;

public class StringUtils {

	/**
	 * The value with exactly the given number of decimals, always with '.' as separator (amounts
	 * are sent to the server and the payment SDKs), e.g. getString(12.5, 2) gives "12.50".
	 */
	public static String getString(double value, int decimals) {
		return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Counts an analytics event; only the release build reports.
	 */
	public static void setMobclickAgent(String eventId, String label) {
		if (XswApplication.Release) {
			MobclickAgent.onEvent(XswApplication.getInstance(), eventId, label);
		}
	}

	/** Weekday name of a time in milliseconds. */
	public static String getWeekOfDate(long ms) {
		return SimpleALLUtil.getWeekOfDate(new Date(ms));
	}
}
