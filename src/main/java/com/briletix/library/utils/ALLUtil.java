/*
 * Static helpers that read the active network from ConnectivityManager, strip characters from user
 * input with regular expressions, and format times through a new SimpleDateFormat on each call.
 * Two date helpers hand off to SimpleALLUtil.
 */
package com.briletix.library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briletix.teacher.utils.SimpleALLUtil;

/**
 * Network checks, input filters and date texts (times in milliseconds, default time zone).
 */
public class ALLUtil {

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkWIFI(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * A null context or a missing service both give null, which both checks read as no connection.
	 */
	private static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** Removes whitespace and punctuation/special symbols (names, passwords). */
	public static String stringFilter(String str) {
		if (str == null) {
			return null;
		}
		// Letters, digits, ASCII hyphen and underscore stay; e.g. "a b@c。" becomes "abc".
		return str.replaceAll("[\\s`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\"\\\\！￥…（）—【】‘；：”“’。，、？《》·]", "");
	}

	/** Keeps letters, digits, Chinese characters and the separators space , ， 、 (languages). */
	public static String StringFilter(String str) {
		if (str == null) {
			return null;
		}
		// E.g. "Java/C++,中文" becomes "JavaC,中文"; the range is the basic CJK ideograph block.
		return str.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5 ,，、]", "");
	}

	private static String format(String pattern, Date date) {
		// A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
		// The CHINA locale fixes the output text whatever the device locale is, and the default
		// time zone applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String getYMD(long ms) {
		return format("yyyy-MM-dd", new Date(ms));
	}

	public static String getYMDhm(long ms) {
		return format("yyyy-MM-dd HH:mm", new Date(ms));
	}

	public static String getMDDate(long ms) {
		return format("MM-dd HH:mm", new Date(ms));
	}

	public static String getH(long ms) {
		return format("HH", new Date(ms));
	}

	public static String getDateDay(Date date) {
		return SimpleALLUtil.getDateDay(date);
	}

	public static String getWeekOfDate(Date date) {
		return SimpleALLUtil.getWeekOfDate(date);
	}

	public static String getDateFom(Date date) {
		return format("yyyy-MM-dd HH:mm", date);
	}

	public static String getMdDateFom(Date date) {
		return format("MM月dd日", date);
	}

	/**
	 * Compares year and day of year in the default zone; e.g. 00:10 and 23:50 of the same day give
	 * true, and the same day in different years gives false.
	 */
	public static boolean isSameDate(Date a, Date b) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
				&& ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}
}
