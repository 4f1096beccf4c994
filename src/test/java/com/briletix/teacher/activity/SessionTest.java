package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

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
		assertFalse(db().getJSONObject("sessions").containsKey(sid));
		assertEquals("", XswApplication.getInstance().getSessionId());
	}

	@Test
	public void expiredSessionBringsTheLoginScreenBack() throws Exception {
		db().getJSONObject("sessions").remove(logIn());
		start(MainActivity.class, new Intent());
		Intent next;
		do {
			next = nextStarted();
		} while (!next.getComponent().getClassName().equals(LoginActivity.class.getName()));
		LoginActivity login = start(LoginActivity.class, next);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("下线通知", ((TextView) tip.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("13800138000", ((TextView) login.findViewById(R.id.editphone)).getText().toString());
		assertEquals("", XswApplication.getInstance().getSessionId());
	}
}
