// Stand-in for the Umeng analytics SDK, which can't be had here: nothing is recorded or sent.
package com.umeng.analytics;

import java.util.Map;

import android.content.Context;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
	}

	public static void setCatchUncaughtExceptions(boolean catchExceptions) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
	}
}
