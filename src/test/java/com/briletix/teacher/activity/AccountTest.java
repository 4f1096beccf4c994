/*
 * Drives the register, terms, code request and password reset screens against the stub server.
 * Each test checks what the screens show and what ended up in the server's data: which teachers
 * exist, which session maps to which teacher, and whether any request the server recorded contains
 * a typed password.
 */
package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.XswApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Scanner;
import java.util.concurrent.TimeUnit;

public class AccountTest extends ServerTestBase {

	/** Asks for a code on the screen and returns the one the server issued (its SMS stand-in logs it). */
	String requestCode(RegisterActivity reg, String phone, String type) throws Exception {
		type(reg, R.id.editphone, phone);
		click(reg, R.id.bt_ver);
		// The code appears in the server's data under phone|type only once the app's worker has
		// called the server off the main thread, hence the wait.
		waitFor(() -> db().getJSONObject("codes") != null && db().getJSONObject("codes").containsKey(phone + "|" + type));
		waitFor(() -> popup(reg).equals("已发短信验证码!"));
		// Runs the main-thread work posted for the next 3.5 s, so nothing the screen scheduled
		// after the popup lands in the caller's next step.
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		return db().getJSONObject("codes").getJSONObject(phone + "|" + type).getString("code");
	}

	static String popup(RegisterActivity reg) {
		// Returns an empty string when no popup shows, so waits can compare strings without a null
		// check.
		return reg.popupWindow != null && reg.popupWindow.isShowing()
				? ((TextView) reg.popView.findViewById(R.id.messages)).getText().toString() : "";
	}

	@Test
	public void newPhoneRegistersAndEntersMainScreen() throws Exception {
		ShowLoginActivity choice = start(ShowLoginActivity.class, new Intent());
		click(choice, R.id.bt_register);
		RegisterActivity reg = start(RegisterActivity.class, nextStarted());
		click(reg, R.id.tv_terms_usage);
		Intent terms = nextStarted();
		// The terms link opens a screen with the packaged asset's URL, and the asset itself is
		// read to check that it holds the terms.
		assertEquals("file:///android_asset/use-terms.html", terms.getStringExtra("url"));
		// The \A delimiter makes next() return the whole stream as one token.
		assertTrue(new Scanner(reg.getAssets().open("use-terms.html"), "UTF-8").useDelimiter("\\A").next().contains("使用条款"));
		start(AdvertisementActivity.class, terms).finish();
		String code = requestCode(reg, "13912345678", "register");
		type(reg, R.id.veredit, code);
		type(reg, R.id.edit_password, "secret88");
		click(reg, R.id.read_check);
		click(reg, R.id.bt_ok);
		Intent guide = nextStarted();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity welcome = start(GuideActivity.class, guide);
		assertEquals("注册成功", ((TextView) welcome.findViewById(R.id.tv_ftitle)).getText().toString());
		click(welcome, R.id.bt_guide_item);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The session the app now holds leads to the new teacher's id, and that teacher's record
		// carries the registered phone.
		String uid = db().getJSONObject("sessions").getString(XswApplication.getInstance().getSessionId());
		assertEquals("13912345678", db().getJSONObject("teachers").getJSONObject(uid).getString("phone"));
		assertFalse(server.requested.toString().contains("secret88")); // no address carries the password
	}

	@Test
	public void wrongCodeShortPasswordAndUntickedTermsAreRefused() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, new Intent().putExtra("type", 0));
		String code = requestCode(reg, "13912345679", "register");
		type(reg, R.id.veredit, code);
		// Five characters, one short of the minimum.
		type(reg, R.id.edit_password, "12345");
		click(reg, R.id.read_check);
		click(reg, R.id.bt_ok);
		// Checked right after the click with no wait, so this refusal comes from the screen
		// itself.
		assertEquals("密码最短6位", popup(reg));
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		type(reg, R.id.edit_password, "secret88");
		// Each click toggles the box: this one unticks it, and the next ticks it again.
		click(reg, R.id.read_check);
		click(reg, R.id.bt_ok);
		assertEquals("请同意使用条款和隐私政策!", popup(reg));
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		// Picks whichever of the two differs from the issued code, so the code is surely wrong.
		type(reg, R.id.veredit, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.read_check);
		click(reg, R.id.bt_ok);
		// Only this refusal comes back from the server, so it has to be waited for.
		waitFor(() -> popup(reg).equals("验证码错误或已过期"));
		assertTrue(db().getJSONObject("teachers").values().stream()
				.noneMatch(t -> "13912345679".equals(((com.alibaba.fastjson.JSONObject) t).getString("phone"))));
	}

	@Test
	public void resetWithCodeReplacesThePassword() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("isclose", 1).putExtra("type", 1));
		click(login, R.id.tvpass);
		RegisterActivity reset = start(RegisterActivity.class, nextStarted());
		assertEquals("重置密码", ((TextView) reset.findViewById(R.id.tv_ftitle)).getText().toString());
		// Reset codes are stored under the findpwd type, separate from register codes.
		type(reset, R.id.veredit, requestCode(reset, "13800138000", "findpwd"));
		type(reset, R.id.edit_password, "newpass9");
		click(reset, R.id.bt_ok);
		LoginActivity again = start(LoginActivity.class, nextStarted());
		// After the reset, the login screen comes back with the new password filled in.
		assertEquals("newpass9", ((TextView) again.findViewById(R.id.editpassword)).getText().toString());
		assertFalse(server.requested.toString().contains("newpass9"));
		click(again, R.id.bt_ok);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// A fresh login with the old password abc123 must now be refused.
		LoginActivity old = start(LoginActivity.class, new Intent().putExtra("isclose", 1));
		type(old, R.id.editphone, "13800138000");
		type(old, R.id.editpassword, "abc123");
		click(old, R.id.bt_ok);
		// The refusal comes from the server, so the wait is for the popup view to exist.
		waitFor(() -> old.popView != null);
		assertEquals("手机号或密码错误", ((TextView) old.popView.findViewById(R.id.messages)).getText().toString());
	}
}
