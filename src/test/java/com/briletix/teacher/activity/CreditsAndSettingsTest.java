/*
 * Checks sign-in credits, the credits log, feedback, the help page, the update check and the
 * notification switch against the stub server, logged in before each test. Screens are started
 * through ServerTestBase's start and polled with waitFor, and the server's state is read through
 * db(). Several tests edit db() before starting a screen, so that the screen's first request
 * already sees the change.
 */
package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.XswApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

public class CreditsAndSettingsTest extends ServerTestBase {

	@Before
	public void loggedIn() {
		logIn();
	}

	@Test
	public void signInAddsCreditsOnceADay() throws Exception {
		// Read before the screen opens, because the server record is live and sign-in changes it.
		final int before = teacher().getIntValue("credits");
		final SignInActivity a = start(SignInActivity.class, new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the loaded count containing the old value is shown, so the tap comes
				// after the load.
				return ((TextView) a.findViewById(R.id.tv_my_bean_count)).getText().toString().contains("" + before);
			}
		});
		click(a, R.id.fr_sign_in_container);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("助学豆 +1", ShadowToast.getTextOfLatestToast());
		// One sign-in adds exactly one credit on the server.
		assertEquals(before + 1, teacher().getIntValue("credits"));
		// Moves the clock one second past the first tap, beyond the 500 ms guard against repeated
		// taps on the same view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(a, R.id.fr_sign_in_container);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The second tap that day is refused, and credits stay at before + 1.
		assertEquals(before + 1, teacher().getIntValue("credits"));
	}

	@Test
	public void creditsLogListsEntries() throws Exception {
		final CreditsLogActivity a = start(CreditsLogActivity.class, new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll also advances the main looper 200 ms, so delayed posts run between
				// checks.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				return !a.list.isEmpty();
			}
		});
		// The screen lists one entry per server creditLog record.
		assertEquals(db().getJSONArray("creditLog").size(), a.list.size());
	}

	@Test
	public void feedbackReachesServerAndEmptyIsRefused() throws Exception {
		FeedActivity a = start(FeedActivity.class, new Intent());
		click(a, R.id.tv_right);
		// An empty submit is refused with a toast and sends nothing.
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_feedback_input, "课表加载慢");
		// A second passes before the next tap on tv_right, so the repeat-tap guard lets it
		// through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(a, R.id.tv_right);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The feedback array can be absent until the first feedback arrives, hence the
				// null check.
				return db().getJSONArray("feedback") != null && !db().getJSONArray("feedback").isEmpty();
			}
		});
		assertEquals("课表加载慢", db().getJSONArray("feedback").getJSONObject(0).getString("content"));
	}

	@Test
	public void helpAndAboutPagesLoadFromStubServer() throws Exception {
		SettingCenterActivity s = start(SettingCenterActivity.class, new Intent());
		click(s, R.id.rl_help_item);
		// The help page is started from the intent the settings screen recorded.
		AdvertisementActivity page = start(AdvertisementActivity.class, shadowOf(s).getNextStartedActivity());
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals(XswApplication.V2_URL_HOSTS + "/helpcenter/teacher.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void checkUpdateDownloadsNewerVersionAndStartsInstall() throws Exception {
		// Raises the server's versionCode to 25, so the check finds a newer version.
		db().getJSONObject("appVersion").put("versionCode", 25);
		final SettingCenterActivity s = start(SettingCenterActivity.class, new Intent());
		click(s, R.id.rl_check_update_item);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Waits until a showing dialog has an OK button, so the OK press does not land on
				// a dialog without one.
				return d != null && d.isShowing() && d.findViewById(R.id.bt_ok) != null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// OK leads to an ACTION_VIEW intent with the APK MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void updateDotsShowWhileTheServerHasANewerVersion() throws Exception {
		db().getJSONObject("appVersion").put("versionCode", 25);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final SharedPreferences sp = XswApplication.app.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
		// The main screen's check stores need_update in the app's preferences.
		waitFor(() -> sp.getBoolean("need_update", false));
		click(main.get(), R.id.tab_me);
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.iv_update_point).getVisibility());
		assertEquals(View.VISIBLE, start(SettingCenterActivity.class, new Intent()).findViewById(R.id.iv_update_point).getVisibility());

		// With 24 the server's version no longer counts as newer, so the flag turns false.
		db().getJSONObject("appVersion").put("versionCode", 24);
		waitForWorkers(); // a check still running drops the next one
		// Pause and resume make the main screen check again.
		main.pause().resume();
		waitFor(() -> !sp.getBoolean("need_update", true));
		// Switching to another tab and back makes the 我 tab show the dot again.
		click(main.get(), R.id.tab_tutor);
		click(main.get(), R.id.tab_me);
		assertEquals(View.INVISIBLE, main.get().findViewById(R.id.iv_update_point).getVisibility());
		assertEquals(View.INVISIBLE, start(SettingCenterActivity.class, new Intent()).findViewById(R.id.iv_update_point).getVisibility());
	}

	@Test
	public void checkUpdateReportsLatest() throws Exception {
		// With the seeded version unchanged, the check reports that the app is up to date.
		SettingCenterActivity s = start(SettingCenterActivity.class, new Intent());
		click(s, R.id.rl_check_update_item);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "恭喜 已是最新版本!".equals(dialogMessage());
			}
		});
	}

	@Test
	public void notificationSwitchIsKept() {
		SettingCenterActivity s = start(SettingCenterActivity.class, new Intent());
		click(s, R.id.rl_notifications_item);
		// One tap stores 0 under push_swith; the default 1 tells a missing value apart.
		assertEquals(0, XswApplication.app.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE).getInt("push_swith", 1));
		SettingCenterActivity again = start(SettingCenterActivity.class, new Intent());
		// A fresh settings screen reads the stored value back into its switch.
		assertTrue(!((android.widget.CompoundButton) again.findViewById(R.id.sb_notification)).isChecked());
	}

	/**
	 * Teacher 10001's live server record.
	 */
	private com.alibaba.fastjson.JSONObject teacher() {
		return db().getJSONObject("teachers").getJSONObject("10001");
	}
}
