package com.briletix.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.db.SQLiteHelper;
import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.OnTimeCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stubserver.StubServer;

/** Starts the stub server on a free loopback port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFrameScroller.class)
public abstract class ServerTestBase {
	protected StubServer server;
	/** One port for the whole run: some app classes keep V2_URL_HOST in static finals. */
	static int port;
	/** The running server's data. */
	static JSONObject data;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(port);
		port = server.port();
		data = server.db();
		// The app's click debounce keeps times in static maps, while each test's clock starts anew.
		for (String times : new String[] {"viewTimes", "idTimes"}) {
			Field f = OnTimeCheck.class.getDeclaredField(times);
			f.setAccessible(true);
			((Map<?, ?>) f.get(null)).clear();
		}
		// The app's caches of what it stores live in statics, which outlive a test; each test starts as a new install does.
		XswApplication.loadData = null;
		if (SQLiteHelper.instance != null) {
			SQLiteHelper.instance.getmSQLiteDatabase().close();
			SQLiteHelper.instance = null;
		}
		XswApplication.sessionId = XswApplication.UID = XswApplication.realname = XswApplication.heardimage = XswApplication.phone = "";
		XswApplication.push_swith = -1;
		XswApplication.V2_URL_HOST = "http://127.0.0.1:" + server.port() + "/v3e7";
		XswApplication.V2_URL_HOSTS = "http://127.0.0.1:" + server.port();
	}

	@After
	public void stopServer() throws InterruptedException {
		holdClock();
		server.stop();
	}

	private Thread clock;

	/** Lets Robolectric's clock, which stands still by itself, run with the wall clock till the test ends. */
	protected void runClock() {
		clock = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(5));
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		clock.setDaemon(true);
		clock.start();
	}

	/** Stops the clock that runClock let run, so what the app posts for later waits, even while a header scrolls. */
	protected void holdClock() throws InterruptedException {
		if (clock != null) {
			clock.interrupt();
			clock.join();
			clock = null;
			// Robolectric moves the clock a frame on for each frame that a view asks for, unless paused
			ShadowChoreographer.setPaused(true);
		}
	}

	/** Signs the teacher in as the app keeps it: the server knows the session, the app holds it. */
	protected String logIn(String uid, String phone) {
		String sid = "sid-" + uid;
		db().getJSONObject("sessions").put(sid, uid);
		XswApplication.getInstance().setSessionId(sid);
		XswApplication.app.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE).edit().putString("uid", uid).putString("username", phone).commit();
		return sid;
	}

	protected String logIn() {
		return logIn("10001", "13800138000");
	}

	protected JSONObject db() {
		return server.db();
	}

	/** Runs the main looper until the condition holds, as the app's worker threads answer. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, Duration.ZERO);
	}

	/** As waitFor, moving the clock on by step before each run of the looper. */
	private static void waitFor(Callable<Boolean> condition, Duration step) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			ShadowSystemClock.advanceBy(step);
			shadowOf(Looper.getMainLooper()).idle();
			// the server changes its data under this lock while the app's workers call it
			synchronized (data) {
				if (condition.call()) {
					return;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the app's workers have no task left and their answers are handled. */
	protected static void waitForWorkers() throws Exception {
		ServiceLoader loader = ServiceLoader.getInstance();
		ThreadPoolExecutor tasks = ReflectionHelpers.getField(loader, "taskPool");
		ThreadPoolExecutor packets = ReflectionHelpers.getField(loader, "dataPool");
		waitFor(() -> tasks.getActiveCount() + packets.getActiveCount() == 0 && tasks.getQueue().isEmpty() && packets.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper, moving the clock on where runClock doesn't, till each pull frame in the
	 * view is at rest: the refresh that the screen's setup posted 150 ms on has run, its load has
	 * answered and its header is back. A frame that had no height for its header then loads
	 * nothing, and stays preparing or goes back to its start.
	 */
	protected void waitForRest(View screen) throws Exception {
		List<PtrFrameLayout> frames = new ArrayList<>();
		addFrames(screen, frames);
		Duration step = Duration.ofMillis(clock == null ? 16 : 0);
		long due = SystemClock.uptimeMillis() + 150;
		waitFor(() -> SystemClock.uptimeMillis() > due, step);
		waitFor(() -> frames.stream().allMatch(f -> {
			byte status = ReflectionHelpers.getField(f, "mStatus");
			boolean scrolling = ReflectionHelpers.getField(ReflectionHelpers.getField(f, "mScrollChecker"), "mIsRunning");
			return !scrolling && (status == PtrFrameLayout.PTR_STATUS_INIT || status == PtrFrameLayout.PTR_STATUS_PREPARE);
		}), step);
		// a frame's load may also end with another load's answer
		waitForWorkers();
	}

	private static void addFrames(View v, List<PtrFrameLayout> frames) {
		if (v instanceof PtrFrameLayout) {
			frames.add((PtrFrameLayout) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			addFrames(((ViewGroup) v).getChildAt(i), frames);
		}
	}

	/** The message of the dialog shown last, or "" while none shows one. */
	protected static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		View m = d == null || !d.isShowing() ? null : d.findViewById(R.id.messages);
		return m instanceof TextView ? ((TextView) m).getText().toString() : "";
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		return c.setup().get();
	}

	/** The next activity the app started, waiting for the workers to start it. */
	protected static Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
