package com.briletix.teacher.utils;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;

import com.nostra13.universalimageloader.ServiceLoader;

/**
 * Keeps the open activities: the main stack (addActivity) and a separate temporary list
 * (addTempActivity) for one booking/card flow.
 */
public class AppManager {
	private static AppManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();
	private final List<Activity> tempStack = new ArrayList<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * Adds an activity once; adding it again keeps it where it is.
	 */
	public synchronized void addActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public synchronized void addTempActivity(Activity activity) {
		if (activity != null && !tempStack.contains(activity)) {
			tempStack.add(activity);
		}
	}

	/**
	 * Finishes the activity and forgets it, whether or not it was tracked.
	 */
	public synchronized void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		activityStack.remove(activity);
		tempStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * Finishes every activity of the main stack.
	 */
	public synchronized void finishAllActivity() {
		finishAll(activityStack, 0);
	}

	/**
	 * Finishes every activity of the main stack except the one added last: LoginActivity calls this
	 * from onCreate after its base class has added it, and stays open.
	 */
	public synchronized void finishAllBaseActivity() {
		finishAll(activityStack, 1);
	}

	public synchronized void finishAllTempActivity() {
		finishAll(tempStack, 0);
	}

	/**
	 * Finishes all activities, marks the dispatcher as exiting and ends the process.
	 */
	public void AppExit(Context context) {
		synchronized (this) {
			finishAll(activityStack, 0);
			finishAll(tempStack, 0);
		}
		ServiceLoader.isexit = true;
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Finishes and removes all entries of the list but the last keep ones.
	 */
	private void finishAll(List<Activity> list, int keep) {
		List<Activity> closing = new ArrayList<Activity>(list.subList(0, Math.max(0, list.size() - keep)));
		list.removeAll(closing);
		for (Activity activity : closing) {
			activityStack.remove(activity);
			tempStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
