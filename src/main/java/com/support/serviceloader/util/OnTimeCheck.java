package com.support.serviceloader.util;

import java.util.HashMap;
import java.util.Map;

import android.os.SystemClock;
import android.view.View;

/**
 * Click debounce: a second click on the same view within INTERVAL ms is dropped. The View and the
 * id overloads keep separate times, so a screen may check the same tap with both.
 */
public class OnTimeCheck {

	private static final long INTERVAL = 500;
	private static final Map<Integer, Long> viewTimes = new HashMap<Integer, Long>();
	private static final Map<Integer, Long> idTimes = new HashMap<Integer, Long>();

	public static boolean onclick(View v) {
		return check(viewTimes, v == null ? View.NO_ID : v.getId());
	}

	public static boolean onclick(int viewId) {
		return check(idTimes, viewId);
	}

	private static synchronized boolean check(Map<Integer, Long> times, int id) {
		long now = SystemClock.uptimeMillis();
		Long last = times.get(id);
		if (last != null && now - last >= 0 && now - last < INTERVAL) {
			return false;
		}
		times.put(id, now);
		return true;
	}
}
