/*
 * Drives the course-table screen against the stub server behind ServerTestBase. Most tests build
 * TableFragmentActivity, wait for its four tab fragments to load, and then act on a row or on
 * AboutDetailsActivity. Each test then checks both the screen and the booking record in db(). The
 * helpers chain together: tab finds a fragment's list, rows unwraps its header adapter, indexOf
 * and row find a booking by id, and booking reads the server-side record that the app's requests
 * changed. rest has to come before any tap that posts a request, so that no tab reload answers
 * afterwards.
 */
package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Curriculum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** 我 → 课表: the four tabs, and what a teacher does with a booking from a row or its detail screen. */
public class CourseTableTest extends ServerTestBase {
	/**
	 * Built and set up by each test that needs it; remarkAndLessonAddressAreSaved opens the detail
	 * screen alone and leaves this unset.
	 */
	private ActivityController<TableFragmentActivity> table;

	/** The lists' pull-to-refresh frames animate on the clock, which Robolectric holds still: let it run. */
	@Before
	public void logInAndRunClock() {
		logIn();
		runClock();
	}

	/**
	 * Fragment i in the fragment manager is taken as tab i, so this order has to match the pager
	 * order that the first test checks through mViewPager. The view is read live, so this throws
	 * if the fragment has no view yet.
	 */
	private ListView tab(int i) {
		return table.get().getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.totelListView);
	}

	/**
	 * The list carries a header row, so the adapter is a HeaderViewListAdapter. Indexes from here
	 * are data positions, and a click on the ListView itself needs index + 1, as the tests pass.
	 */
	private static ListAdapter rows(ListView l) {
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	/**
	 * A linear scan by booking id that returns -1 when the id is absent, which both the wait
	 * conditions and the cancel test's assertion rely on. rows(l) is read again on each step, so
	 * the scan sees an adapter that a reload has replaced.
	 */
	private static int indexOf(ListView l, String id) {
		for (int i = 0; i < rows(l).getCount(); i++) {
			if (((Curriculum) rows(l).getItem(i)).getId().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/** The row of booking id in tab i, once listed. */
	private View row(int i, String id) throws Exception {
		ListView l = tab(i);
		waitFor(() -> indexOf(l, id) >= 0);
		return rows(l).getView(indexOf(l, id), null, l);
	}

	/**
	 * Scans the server's live bookings array, so reading it again after a request shows the
	 * server's change. It returns null when no record has the id, and the getString that follows
	 * would then throw NullPointerException.
	 */
	private JSONObject booking(String id) {
		for (Object o : db().getJSONArray("bookings")) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The four tabs load again from the refreshes that their setup posted: act once those have answered, so none lands after. */
	private void rest() throws Exception {
		waitForRest(table.get().getWindow().getDecorView());
	}

	/**
	 * Presses OK on the most recent dialog, so it has to follow the tap that opened the
	 * confirmation.
	 */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
	}

	/**
	 * Returns only after the screen has set curriculum, because its buttons act on that loaded
	 * booking.
	 */
	private AboutDetailsActivity detail(Intent intent) throws Exception {
		AboutDetailsActivity d = start(AboutDetailsActivity.class, intent);
		waitFor(() -> d.curriculum != null);
		return d;
	}

	@Test
	public void eachTabListsTheBookingsOfItsStatus() throws Exception {
		table = Robolectric.buildActivity(TableFragmentActivity.class).setup();
		// each tab loads on a worker of its own
		waitFor(() -> TableFragmentActivity.tab4_size.getText().toString().equals("(2)") && TableFragmentActivity.tab0_size.getText().toString().equals("(12)"));
		// The status each tab must show, or null for tab 0, where the inner loop skips the per-row
		// check. For example, tab 1 must hold 2 rows, each with status "2".
		String[] statuses = {null, "2", "0", "7"};
		// Tab 0's counter reads (12) while its list holds 10 rows.
		int[] counts = {10, 2, 3, 2};
		for (int i = 0; i < 4; i++) {
			// Tapping header i must move the pager to page i before that page's list is read.
			table.get().parentList.get(i).performClick();
			assertEquals(i, table.get().mViewPager.getCurrentItem());
			ListView l = tab(i);
			int n = counts[i];
			// The lambda needs an effectively final copy of counts[i].
			waitFor(() -> rows(l).getCount() == n);
			for (int r = 0; r < n && statuses[i] != null; r++) {
				assertEquals(statuses[i], ((Curriculum) rows(l).getItem(r)).getStatus());
			}
		}
	}

	@Test
	public void acceptedBookingMovesToToAttendTab() throws Exception {
		table = Robolectric.buildActivity(TableFragmentActivity.class).setup();
		ListView all = tab(0);
		waitFor(() -> indexOf(all, "40001") >= 0);
		rest();
		// The + 1 accounts for the list's header row.
		all.performItemClick(null, indexOf(all, "40001") + 1, 0);
		// Robolectric records the launch instead of running it, so the test starts the detail
		// screen itself from the captured intent.
		Intent open = nextStarted();
		// Takes the table through pause and stop while the detail screen covers it, so that
		// restart and resume later follow the usual return path.
		table.pause().stop();
		AboutDetailsActivity d = detail(open);
		click(d, R.id.joinBut);
		confirm();
		waitFor(d::isFinishing);
		// The server record now has status "2".
		assertEquals("2", booking("40001").getString("status"));
		// Hands the detail screen's result code back under the same request intent, as the device
		// does when it finishes, before the table restarts.
		shadowOf(table.get()).receiveResult(open, shadowOf(d).getResultCode(), null);
		table.restart().resume();
		// Returns only once 40001 is listed in tab 1, the tab the first test shows holding status
		// "2" rows.
		row(1, "40001");
	}

	@Test
	public void waitingBookingIsCancelledFromItsRow() throws Exception {
		table = Robolectric.buildActivity(TableFragmentActivity.class).setup();
		ListView all = tab(0);
		rest();
		row(0, "40002").findViewById(R.id.leaveBut).performClick();
		// the answer removes the row and reloads the list 150 ms later, where 40002 is listed again as cancelled
		holdClock();
		confirm();
		// Status "5" on the server shows the cancel request arrived.
		waitFor(() -> "5".equals(booking("40002").getString("status")));
		waitFor(() -> dialogMessage().equals("已成功取消约课"));
		// the second row went, the first stays
		assertEquals(-1, indexOf(all, "40002"));
		// 40001 still at index 0 shows that only 40002's row went.
		assertEquals(0, indexOf(all, "40001"));
	}

	@Test
	public void classLogIsWrittenForAFinishedLessonButNotLeftEmpty() throws Exception {
		table = Robolectric.buildActivity(TableFragmentActivity.class).setup();
		rest();
		row(0, "40005").findViewById(R.id.but_writelog).performClick();
		// The write-log button opens a popup window, not a dialog, so its views are read from the
		// latest popup.
		PopupWindow win = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = win.getContentView();
		v.findViewById(R.id.joinBut).performClick();
		// Each early submit is refused with a toast: first for the empty title, then for the empty
		// content.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((TextView) v.findViewById(R.id.title)).setText("分式方程");
		v.findViewById(R.id.joinBut).performClick();
		assertEquals("请输入教学内容", ShadowToast.getTextOfLatestToast());
		// Substatus is still "1", so neither refused submit reached the server.
		assertEquals("1", booking("40005").getString("substatus"));

		((TextView) v.findViewById(R.id.content)).setText("讲解分式方程的解法与增根检验，完成练习八道。");
		// tap the fourth star as drawn: the stars shrink to the bar's height, their gaps stay
		int star = BitmapFactory.decodeResource(v.getResources(), R.drawable.star_gray).getHeight();
		View stars = v.findViewById(R.id.room_ratingbar);
		// The drawn star is the smaller of the bitmap height and the bar's inner height, and each
		// star is followed by a gap of star / 3 (integer division). 3.5 steps lands mid-way across
		// the fourth star. For example, star 30 and inner height 24 give 3.5 × (24 + 10) = 119.
		float x = 3.5f * (Math.min(star, stars.getHeight() - stars.getPaddingTop() - stars.getPaddingBottom()) + star / 3);
		// A down and an up at the same x and y 5 make one tap, which sets the rating to 4.
		stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals("4分，表现挺不错！", ((TextView) v.findViewById(R.id.ratingbar_text)).getText().toString());
		v.findViewById(R.id.joinBut).performClick();
		// Substatus "2" on the server marks the log as written.
		waitFor(() -> "2".equals(booking("40005").getString("substatus")));
		JSONObject log = booking("40005").getJSONObject("log");
		assertEquals("分式方程", log.getString("title"));
		assertEquals("讲解分式方程的解法与增根检验，完成练习八道。", log.getString("comment"));
		assertEquals(4, log.getIntValue("score"));
		// The toast is waited for, not asserted at once, because it can come after the record
		// changes.
		waitFor(() -> "提交成功\n获得5助学豆".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void complaintIsAcceptedAndAnotherRejectedWithAComment() throws Exception {
		table = Robolectric.buildActivity(TableFragmentActivity.class).setup();
		// Tab 3 is the tab the first test shows listing status "7" bookings.
		ListView complaints = tab(3);
		waitFor(() -> indexOf(complaints, "40011") >= 0);
		rest();
		complaints.performItemClick(null, indexOf(complaints, "40011") + 1, 0);
		AboutDetailsActivity d = detail(nextStarted());
		click(d, R.id.stateBut);
		confirm();
		waitFor(d::isFinishing);
		// Accepting through stateBut and confirming sets status "4" on the server.
		assertEquals("4", booking("40011").getString("status"));

		row(3, "40012").findViewById(R.id.cancelstateBut).performClick();
		// cancelstateBut leads to CancelStateActivity, which is started from the recorded intent.
		CancelStateActivity reject = start(CancelStateActivity.class, nextStarted());
		type(reject, R.id.cancel_state_comment, "我按时到达，有门卫登记为证");
		click(reject, R.id.tv_right);
		waitFor(reject::isFinishing);
		// Rejecting sets substatus "9" and stores the typed text as the teacher's reply.
		assertEquals("9", booking("40012").getString("substatus"));
		assertEquals("我按时到达，有门卫登记为证", booking("40012").getString("teacherComplainReply"));
	}

	@Test
	public void remarkAndLessonAddressAreSaved() throws Exception {
		// The detail screen is opened alone with a booking_id extra, so no table exists in this
		// test.
		AboutDetailsActivity d = detail(new Intent().putExtra("booking_id", "40003"));
		click(d, R.id.iv_mark);
		Dialog mark = ShadowDialog.getLatestDialog();
		((TextView) mark.findViewById(R.id.tv_detail)).setText("家长希望多讲习题");
		mark.findViewById(R.id.bt_ok).performClick();
		// The screen field is waited for first, and after it the server's remark is checked.
		waitFor(() -> ((TextView) d.findViewById(R.id.et_mark)).getText().toString().equals("家长希望多讲习题"));
		assertEquals("家长希望多讲习题", booking("40003").getString("remark"));

		click(d, R.id.iv_addr);
		Dialog addr = ShadowDialog.getLatestDialog();
		addr.findViewById(R.id.rl_district).performClick();
		ListView districts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_gradle);
		// Picks the third entry (position 2) of the district popup's list.
		districts.performItemClick(null, 2, 0);
		assertEquals("朝阳区", ((TextView) addr.findViewById(R.id.tv_district)).getText().toString());
		((TextView) addr.findViewById(R.id.tv_detail)).setText("新港中路397号2栋1502室");
		addr.findViewById(R.id.bt_ok).performClick();
		// The pick reaches the server as the teachArea code "110105", and the typed detail reaches
		// it as addr.
		waitFor(() -> "110105".equals(booking("40003").getString("teachArea")));
		assertEquals("新港中路397号2栋1502室", booking("40003").getString("addr"));
	}
}
