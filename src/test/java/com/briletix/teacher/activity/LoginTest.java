/*
 * Logs in through the login screens against the stub server. The seeded phone and password lead to
 * MainActivity and store a session that the server knows, while a wrong password shows the
 * server's message and leaves the session empty.
 */
package com.briletix.teacher.activity;

import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.XswApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;


import org.junit.Test;

import java.util.concurrent.Callable;

public class LoginTest extends ServerTestBase {

	@Test
	public void loginWithSeededAccountOpensMainScreen() throws Exception {
		ShowLoginActivity choice = start(ShowLoginActivity.class, new Intent());
		click(choice, R.id.bt_login);
		// The login screen is started from the intent that the choice screen recorded.
		final LoginActivity login = start(LoginActivity.class, nextStarted());
		type(login, R.id.editphone, "13800138000");
		type(login, R.id.editpassword, "abc123");
		click(login, R.id.bt_ok);
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		String session = XswApplication.getInstance().getSessionId();
		// The app's session id must be a key in the server's sessions map.
		assertTrue(db().getJSONObject("sessions").containsKey(session));
		// the seeded account's chat password is not its uid
		assertEquals("10001", XswApplication.app.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE).getString("uid", ""));
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		final LoginActivity login = start(LoginActivity.class, new Intent().putExtra("isclose", 1));
		type(login, R.id.editphone, "13800138000");
		type(login, R.id.editpassword, "wrong-pass");
		click(login, R.id.bt_ok);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// popView is set once the error popup opens.
				return login.popView != null;
			}
		});
		assertEquals("手机号或密码错误", ((TextView) login.popView.findViewById(R.id.messages)).getText().toString());
		// A failed login leaves the session id as the empty string.
		assertEquals("", XswApplication.getInstance().getSessionId());
	}
}
