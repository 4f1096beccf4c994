/*
 * Tests the tutoring-opportunity flow from the main screen, using loginToMain and settle from
 * MainActivityTest to log in and poll for state. The first test scrolls to load a second page,
 * opens the first opportunity not yet signed up for, fills the sign-up dialog, and finds the
 * sign-up in the "my sign-ups" list. The second sets the teacher's review status to 0 before
 * logging in and checks that signing up is refused and redirects to the main screen without adding
 * a sign-up. Dialog fields are read through ShadowDialog's latest dialog, so waits check that a
 * new dialog has replaced the old one.
 */
package com.briletix.teacher.activity;

import static com.briletix.teacher.activity.MainActivityTest.loginToMain;
import static com.briletix.teacher.activity.MainActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.bean.MyTutorBean;
import com.briletix.teacher.bean.TutorBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TutorOpportunityTest extends ServerTestBase {

	/**
	 * Shortcut for reading a text view inside a dialog, used for both reading and filling form
	 * fields.
	 */
	static TextView text(Dialog d, int id) {
		return (TextView) d.findViewById(id);
	}

	@Test
	public void browsePageSignUpAndSeeMySignUps() throws Exception {
		MainActivity main = loginToMain();
		final ListView list = (ListView) main.findViewById(R.id.tutorListView);
		// Scrolling to the end loads the next page.
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// First visible 3 plus 10 visible equals the total of 13, so the list reports being
		// scrolled to its end; the idle state change that follows is what starts the next page.
		scroll.onScroll(list, 3, 10, 13);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The 13 loaded rows plus a second page of 10 give 23.
		settle(() -> list.getAdapter().getCount() == 23);
		// The newest opportunity this teacher has not signed up for yet.
		int row = 2;
		// The scan stops at the first row whose signup flag is "0"; if no row qualifies it runs
		// past the end of the adapter.
		while (!((TutorBean) list.getAdapter().getItem(row)).getSignup().equals("0")) {
			row++;
		}
		TutorBean first = (TutorBean) list.getAdapter().getItem(row);
		list.performItemClick(null, row, 0);
		final TutorDetailsActivity details = start(TutorDetailsActivity.class, nextStarted());
		final Button button = (Button) details.findViewById(R.id.writetutorbut);
		settle(() -> details.tutorbean != null);
		// The detail title is grade and course joined with no separator.
		assertEquals(first.getGrade() + first.getCourse(), ((TextView) details.findViewById(R.id.tutorcoursename)).getText().toString());
		assertEquals("报名接家教", button.getText().toString());
		// signing up needs the verified state, which the home answer stores
		settle(() -> main.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE).getInt("identifiessummary", -1) == 1);
		button.performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		text(form, R.id.lowPrice).setText("120");
		text(form, R.id.highPrice).setText("160");
		text(form, R.id.sign_content).setText("八年初高中数学教学经验");
		form.findViewById(R.id.bt_ok).performClick();
		// Waits until a different dialog than the form is showing and it has a messages view, i.e.
		// the server's answer.
		settle(() -> ShadowDialog.getLatestDialog() != form && text(ShadowDialog.getLatestDialog(), R.id.messages) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("恭喜，报名成功！请保持通话畅通，等待工作人员的试课通知", text(done, R.id.messages).getText().toString());
		done.findViewById(R.id.bt_ok).performClick();
		// Closing the success dialog is followed by the button switching to "已报名", which the wait
		// confirms.
		settle(() -> button.getText().toString().equals("已报名"));
		// The sign-up appears under 我报名的, opened from the tab's title bar.
		main.findViewById(R.id.tv_right).performClick();
		final MyTutorActivity mine = start(MyTutorActivity.class, nextStarted());
		final ListView mineList = (ListView) mine.findViewById(R.id.tutorListView);
		settle(() -> mineList.getAdapter().getCount() == 5);
		// The chosen opportunity's id must appear at position 1 of the five sign-ups.
		assertEquals(first.getId(), ((MyTutorBean) mineList.getAdapter().getItem(1)).getOppId());
	}

	@Test
	public void unverifiedTeacherIsSentToCompleteProfile() throws Exception {
		// The review status is changed before login, so the home answer already reports the
		// teacher as unverified.
		db().getJSONObject("teachers").getJSONObject("10001").getJSONObject("infoReview").put("status", 0);
		final MainActivity main = loginToMain();
		// Both the fresh home and the cached copy that the super-info reply reports say so.
		settle(() -> main.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE).getInt("identifiessummary", -1) == 0);
		// Opens opportunity 70001 directly instead of going through the list.
		final TutorDetailsActivity details = start(TutorDetailsActivity.class, new Intent().putExtra("id", "70001"));
		settle(() -> details.tutorbean != null);
		details.findViewById(R.id.writetutorbut).performClick();
		settle(() -> dialogMessage().startsWith("很抱歉，您尚未通过资料审核"));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The refusal sends the teacher to the main screen with homefragment set to 1.
		assertEquals(1, next.getIntExtra("homefragment", 0));
		// The sign-up count stays at the fixture's 3, showing the refused attempt never reached
		// the server.
		assertEquals(3, db().getJSONArray("signups").size());
	}
}
