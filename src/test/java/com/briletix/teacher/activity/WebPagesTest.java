package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.XswApplication;

import org.junit.Test;

import java.net.URL;
import java.util.Scanner;

/** 我 → the personal homepage and the invite page, opened in the app's web screen. */
public class WebPagesTest extends ServerTestBase {

	@Test
	public void homepageAndInvitePagesComeFromTheStubServer() throws Exception {
		final MainActivity main = MainActivityTest.loginToMain();
		main.findViewById(R.id.tab_me).performClick();
		final TextView name = (TextView) main.findViewById(R.id.tv_personal_center_name);
		// the links carry the uid that comes with the balance
		final TextView balance = (TextView) main.findViewById(R.id.tv_balance);
		MainActivityTest.settle(() -> name.getText().toString().equals("李明") && balance.getText().toString().equals("\u00A5 940.00"));
		main.findViewById(R.id.ll_personal_center_right).performClick();
		assertPage(nextStarted(), "/mobile/teacher/teacherDetail?teacherUid=10001&isOverview=1", "李明老师");
		main.findViewById(R.id.rl_recommend_item).performClick();
		assertPage(nextStarted(), "/teacher/invite?uid=10001", "推荐有奖");
	}

	/** The web screen loads the page from the stub server, which serves it for this teacher. */
	private void assertPage(Intent open, String path, String title) throws Exception {
		AdvertisementActivity page = start(AdvertisementActivity.class, open);
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(XswApplication.V2_URL_HOSTS + path, url);
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			assertTrue(in.useDelimiter("\\A").next().contains(title));
		}
	}
}
