/*
 * Exercises how a teacher's session ends, both by logging out from settings and by the server no
 * longer knowing the session id, using Robolectric screens backed by the JSON returned by db().
 * Each test begins with logIn(), whose returned id is then checked against the "sessions" object.
 * The tests read launched intents through nextStarted() in launch order, so each assertion depends
 * on the click before it having queued that screen.
 */
package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.XswApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SessionTest extends ServerTestBase {

	@Test
	public void logoutEndsTheSessionAndReturnsToTheStartScreen() throws Exception {
		String sid = logIn();
		SettingCenterActivity settings = start(SettingCenterActivity.class, new Intent());
		click(settings, R.id.bt_logout_item);
		assertEquals(ShowLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Logging out must both remove the id on the server side and clear the app's stored copy
		// to the empty string checked on the next line.
		assertFalse(db().getJSONObject("sessions").containsKey(sid));
		assertEquals("", XswApplication.getInstance().getSessionId());

		// a second teacher signs in on the same phone and is invited under their own uid
		JSONObject b = db().getJSONObject("teachers").getJSONObject("10001").clone();
		b.put("uid", "10002");
		b.put("phone", "13800138002");
		db().getJSONObject("teachers").put("10002", b);
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.editphone, "13800138002");
		type(login, R.id.editpassword, "abc123");
		click(login, R.id.bt_ok);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The currentItem extra opens the main screen directly on the Me tab, where the recommend
		// row lives.
		MainActivity main = start(MainActivity.class, new Intent().putExtra("currentItem", MainActivity.TAB_ME));
		main.findViewById(R.id.rl_recommend_item).performClick();
		assertEquals(XswApplication.V2_URL_HOSTS + "/teacher/invite?uid=10002", nextStarted().getStringExtra("url"));
	}

	@Test
	public void expiredSessionBringsTheLoginScreenBack() throws Exception {
		// Removing the id that logIn() just returned leaves the app holding a session the server
		// no longer knows.
		db().getJSONObject("sessions").remove(logIn());
		start(MainActivity.class, new Intent());
		Intent next;
		// The main screen may launch other screens first, so intents are skipped until the login
		// screen comes up.
		do {
			next = nextStarted();
		} while (!next.getComponent().getClassName().equals(LoginActivity.class.getName()));
		// Starting the login screen with the intent it was sent shows the offline-notice dialog
		// and the remembered phone number.
		LoginActivity login = start(LoginActivity.class, next);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("下线通知", ((TextView) tip.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("13800138000", ((TextView) login.findViewById(R.id.editphone)).getText().toString());
		assertEquals("", XswApplication.getInstance().getSessionId());
	}
}
