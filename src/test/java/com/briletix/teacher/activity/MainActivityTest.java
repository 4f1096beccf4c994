package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;

import org.junit.Test;

import in.srain.cube.views.ptr.PtrFrameLayout;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

public class MainActivityTest extends ServerTestBase {

	/**
	 * Runs the main looper with the clock moving 20 ms a step until the condition holds. The
	 * pull-to-refresh frame re-posts its scroll at once until time has passed, which a plain idle
	 * of the looper never lets happen.
	 */
	static void settle(Callable<Boolean> condition) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			for (int i = 0; i < 500 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
	}

	static MainActivity loginToMain() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("isclose", 1));
		type(login, R.id.editphone, "13800138000");
		type(login, R.id.editpassword, "abc123");
		click(login, R.id.bt_ok);
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		final MainActivity activity = start(MainActivity.class, main);
		// 家教机会 is shown first and lists the seeded opportunities (a page of 10, header, footer);
		// wait till its refresh header has scrolled back.
		final ListView list = (ListView) activity.findViewById(R.id.tutorListView);
		final PtrFrameLayout frame = (PtrFrameLayout) activity.findViewById(R.id.load_more_list_view_ptr_frame);
		settle(() -> list.getAdapter().getCount() == 13 && !frame.isRefreshing() && list.getTop() == 0);
		return activity;
	}

	@Test
	public void loginOpensTabsWithServerData() throws Exception {
		final MainActivity main = loginToMain();
		// 我 shows the name the home loader cached, the login phone and the balance.
		settle(() -> !main.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE).getString("realname", "").isEmpty());
		main.findViewById(R.id.tab_me).performClick();
		final TextView name = (TextView) main.findViewById(R.id.tv_personal_center_name);
		final TextView balance = (TextView) main.findViewById(R.id.tv_balance);
		settle(() -> name.getText().toString().equals("李明") && balance.getText().toString().equals("\u00A5 940.00")
				&& !main.getSupportFragmentManager().findFragmentByTag("tab3").isHidden());
		assertEquals("13800138000", ((TextView) main.findViewById(R.id.tv_personal_center_telnumber)).getText().toString());
		// An intent with currentItem=1 reaching the open screen turns back to 家教机会.
		main.onNewIntent(new Intent(main, MainActivity.class).putExtra("currentItem", MainActivity.TAB_TUTOR));
		settle(() -> !main.getSupportFragmentManager().findFragmentByTag("tab1").isHidden());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab3").isHidden());
	}
}
