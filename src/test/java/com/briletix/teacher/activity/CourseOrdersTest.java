/*
 * Tests the course-order screens with the default time zone set to Asia/Shanghai, so dates the
 * test computes match the ones the app shows. filter() opens the status dialog from the first tab
 * and picks a button. It then polls the matching child fragment until its list shows exactly the
 * expected order ids, and leaves that ListView in the shared list field. row(), open() and
 * schedule() all act on that field, so each test sets orders and calls filter() before them.
 * order() reads stored orders back from db().
 */
package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Order;
import com.briletix.teacher.fragment.AppointmentFragment;
import com.briletix.teacher.fragment.CancelOrderFragment;
import com.briletix.teacher.fragment.CompletedOrderFragment;
import com.briletix.teacher.fragment.HandingOrderFragment;
import com.briletix.teacher.fragment.TotalOrderFragment;
import com.briletix.teacher.fragment.UnpaidOrderFragment;
import com.briletix.teacher.view.CourseView;
import com.briletix.teacher.view.MonthDateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/** 我的订单: status filters, accepting/rejecting appointments, scheduling lessons, the week table. */
public class CourseOrdersTest extends ServerTestBase {
	/**
	 * Dates for scheduling and the week table are computed in this zone, the same one set as the
	 * default.
	 */
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	/**
	 * Holds the previous default zone so that restoreZone can put it back after each test.
	 */
	TimeZone deviceZone;
	/**
	 * Set by each test before filter() runs, since filter clicks this activity's radio0.
	 */
	CourseAndCommodityActivity orders;
	/**
	 * The ListView of the page that filter() last matched; row, open and schedule read it.
	 */
	ListView list;

	/** The device keeps Chinese time, as the app and its server expect; a teacher is logged in. */
	@Before
	public void chineseTimeAndLogIn() {
		deviceZone = TimeZone.getDefault();
		// Set before logIn, so every step of the test runs in Chinese time.
		TimeZone.setDefault(TimeZone.getTimeZone(ZONE));
		logIn();
	}

	@After
	public void restoreZone() {
		// Without this, the changed default would carry over into later tests run in the same JVM.
		TimeZone.setDefault(deviceZone);
	}

	/** Picks a filter from the first tab and waits until its page lists exactly these orders. */
	void filter(int button, final Class<? extends Fragment> page, final String ids) throws Exception {
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		orders.radio0.performClick();
		// The filter buttons live in the dialog that the radio0 click opened, so they are looked
		// up on the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		waitFor(() -> {
			for (Fragment f : orders.myCourseOrderFragment.getChildFragmentManager().getFragments()) {
				// Matches the exact class, not subclasses, and only a page whose view exists.
				// Until then, list keeps the page matched earlier and this poll round fails.
				if (f.getClass() == page && f.getView() != null) {
					list = (ListView) f.getView().findViewById(R.id.totelListView);
				}
			}
			// A TreeSet sorts the ids and drops duplicates, so the expected string must list them
			// in ascending order, joined by commas, such as "30004,30005".
			TreeSet<String> shown = new TreeSet<>();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Only Order items count, which skips header and footer entries.
				if (list.getAdapter().getItem(i) instanceof Order) {
					shown.add(((Order) list.getAdapter().getItem(i)).getOrderId());
				}
			}
			return String.join(",", shown).equals(ids);
		});
		// the refreshes that the idle above set off answer now, not after what the test does next
		waitForRest(orders.getWindow().getDecorView());
	}

	/** The shown page's row of the order. */
	int row(String orderId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Returns the adapter position with headers included, which is what performItemClick
			// expects.
			if (o instanceof Order && ((Order) o).getOrderId().equals(orderId)) {
				return i;
			}
		}
		throw new AssertionError(orderId + " not listed");
	}

	/** Taps the order's row and waits for its detail screen. */
	MyOrdersDetailActivity open(String orderId) throws Exception {
		list.performItemClick(null, row(orderId), 0);
		final MyOrdersDetailActivity d = start(MyOrdersDetailActivity.class, nextStarted());
		// The detail screen fills its order field once loaded; waiting on it keeps later reads
		// away from a null order.
		waitFor(() -> d.order != null);
		return d;
	}

	/** Taps the order row's 排课 button and picks hour slots (0 = 8:00) of a day in MyScheduleActivity. */
	MyScheduleActivity schedule(String orderId, LocalDate day, int... slots) throws Exception {
		// Builds the row's view from the adapter and clicks its 排课 button, without the row having
		// to be on screen.
		list.getAdapter().getView(row(orderId), null, list).findViewById(R.id.bt_paike).performClick();
		MyScheduleActivity s = start(MyScheduleActivity.class, nextStarted());
		// the month's day statuses close the loading dialog; a day is touched only after them
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Tomorrow can fall in the next month. In that case tv_rright is tapped, and its loading
		// dialog is waited out before any day is touched.
		if (day.getMonthValue() != LocalDate.now(ZONE).getMonthValue()) {
			click(s, R.id.tv_rright);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		MonthDateView m = (MonthDateView) s.findViewById(R.id.monthDateView);
		// Gives the cell index in a Sunday-first grid. getValue() % 7 maps Monday to Sunday (1 to
		// 7) onto 1 to 6 and 0 as the column of the 1st, and the day of the month is then added.
		// For a month starting on a Wednesday (3), the 10th is cell 3 + 9 = 12.
		int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
		// Taps the centre of the cell, with the view split into 7 columns and 7 bands and the top
		// band skipped. For cell 12 on a 700×700 view: x = (12 % 7 + 0.5) × 100 = 550 and y = (12
		// / 7 + 1.5) × 100 = 250.
		float x = (cell % 7 + 0.5f) * m.getWidth() / 7f, y = (cell / 7 + 1.5f) * m.getHeight() / 7f;
		m.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		m.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// The day tap opens a dialog holding the hour grid, and the wait ends once that dialog is
		// the latest one.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.GridView) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) d.findViewById(R.id.GridView);
		for (int slot : slots) {
			// Each slot clicks that grid position. With slot 0 at 8:00, slots 2, 3, 6 and 7 are
			// 10:00 to 12:00 and 14:00 to 16:00.
			grid.performItemClick(null, slot, slot);
		}
		// Confirms the hours but stays on the schedule screen, so callers can check its
		// remaining-hours text.
		d.findViewById(R.id.bt_ok).performClick();
		return s;
	}

	JSONObject order(String id) {
		for (Object o : db().getJSONArray("orders")) {
			if (((JSONObject) o).getString("orderId").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The sections (8:00 = 1) of the table's lessons of a course before 19:00 on a weekday (0 = Sunday). */
	static String lessons(CourseTableActivity t, String course, int week) {
		ViewGroup layout = (ViewGroup) t.findViewById(R.id.courses);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			CourseView v = (CourseView) layout.getChildAt(i);
			if (v.getWeek() == week && v.getText().toString().contains(course) && v.getStartSection() < 12) {
				l.add(v.getStartSection() + "-" + v.getEndSection());
			}
		}
		Collections.sort(l);
		return String.join(",", l);
	}

	@Test
	public void filtersListOrdersByStatusAndAppointmentsAreAcceptedOrRejected() throws Exception {
		// Built through a controller so the test can pause and resume the activity at its end.
		ActivityController<CourseAndCommodityActivity> c = Robolectric.buildActivity(CourseAndCommodityActivity.class).setup();
		orders = c.get();
		// The seed holds eight orders, 30001 to 30008, spread by status over the filters below.
		filter(R.id.btn_all, TotalOrderFragment.class, "30001,30002,30003,30004,30005,30006,30007,30008");
		filter(R.id.btn_2, UnpaidOrderFragment.class, "30003");
		filter(R.id.btn_3, HandingOrderFragment.class, "30004,30005");
		filter(R.id.btn_4, CompletedOrderFragment.class, "30006");
		filter(R.id.btn_5, CancelOrderFragment.class, "30007,30008");
		filter(R.id.btn_1, AppointmentFragment.class, "30001,30002");

		MyOrdersDetailActivity d = open("30001");
		click(d, R.id.bt_accept);
		// Confirming the dialog accepts the appointment, and the stored status becomes 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		waitFor(() -> "成功接受".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", order("30001").getString("status"));

		d = open("30002");
		click(d, R.id.bt_reject);
		Dialog reject = ShadowDialog.getLatestDialog();
		reject.findViewById(R.id.rl_reason).performClick();
		View reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) reasons.findViewById(R.id.lv_gradle)).performItemClick(null, 1, 0);
		reject.findViewById(R.id.bt_ok).performClick();
		waitFor(() -> "成功拒绝".equals(ShadowToast.getTextOfLatestToast()));
		// A rejection stores status 6 together with the chosen reason.
		assertEquals("6", order("30002").getString("status"));
		assertEquals("授课地点不合适", order("30002").getString("cancelReason"));

		// After a pause and resume, the filters must show the changed statuses: 30001 among the
		// unpaid orders and 30002 among the cancelled ones.
		c.pause().resume();
		filter(R.id.btn_2, UnpaidOrderFragment.class, "30001,30003");
		filter(R.id.btn_5, CancelOrderFragment.class, "30002,30007,30008");
	}

	@Test
	public void twoLessonsAreScheduledForAPaidOrderAndShownInTheWeekTable() throws Exception {
		orders = start(CourseAndCommodityActivity.class, new Intent());
		filter(R.id.btn_3, HandingOrderFragment.class, "30004,30005");
		// Tomorrow in the set zone, so every chosen hour lies in the future.
		final LocalDate day = LocalDate.now(ZONE).plusDays(1);
		// Four slots, 2, 3, 6 and 7, which take four of the order's hours.
		MyScheduleActivity s = schedule("30004", day, 2, 3, 6, 7);
		// The screen takes off the four picked hours at once, and after saving the stored
		// classRemain must also be 8.
		assertEquals("剩余8小时可排课", ((TextView) s.findViewById(R.id.tv_course_time)).getText().toString());
		click(s, R.id.tv_right);
		// Saving goes through the preview screen, whose tv_right confirms.
		click(start(MyCoursePreviewActivity.class, nextStarted()), R.id.tv_right);
		CourseArrangSuccessActivity done = start(CourseArrangSuccessActivity.class, nextStarted());
		assertEquals(8, order("30004").getIntValue("classRemain"));

		click(done, R.id.tv_enter_order);
		orders = start(CourseAndCommodityActivity.class, nextStarted());
		filter(R.id.btn_3, HandingOrderFragment.class, "30004,30005");
		MyOrdersDetailActivity d = open("30004");
		assertEquals("8", d.order.getClassRemain());
		click(d, R.id.bt_table);
		final CourseTableActivity table = start(CourseTableActivity.class, nextStarted());
		// When tomorrow is Monday, the table opens on a week that does not hold it, so another
		// week is picked through the dialog's btn_3.
		if (day.getDayOfWeek() == DayOfWeek.MONDAY) {
			click(table, R.id.tv_thisweek);
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_3).performClick();
		}
		// Slots 2-3 and 6-7 show as sections 3-4 and 7-8, one higher since 8:00 is section 1. The
		// weekday is mapped so that Sunday is 0.
		waitFor(() -> "3-4,7-8".equals(lessons(table, "高二数学", day.getDayOfWeek().getValue() % 7)));
	}

	@Test
	public void hoursBeyondWhatRemainsAreRefused() throws Exception {
		orders = start(CourseAndCommodityActivity.class, new Intent());
		filter(R.id.btn_3, HandingOrderFragment.class, "30004,30005");
		// Seven hours are tapped on order 30005, and the 课时已用完 toast and the 0 left show that the
		// last tap was refused.
		MyScheduleActivity s = schedule("30005", LocalDate.now(ZONE).plusDays(1), 0, 1, 2, 3, 4, 5, 6);
		assertEquals("课时已用完", ShadowToast.getTextOfLatestToast());
		assertEquals("剩余0小时可排课", ((TextView) s.findViewById(R.id.tv_course_time)).getText().toString());
		// Meanwhile two of the order's hours are taken elsewhere: the server refuses the six.
		order("30005").put("classRemain", 4);
		click(s, R.id.tv_right);
		click(start(MyCoursePreviewActivity.class, nextStarted()), R.id.tv_right);
		// The server's refusal arrives as a dialog message, and nothing is taken off the stored
		// hours.
		waitFor(() -> !dialogMessage().isEmpty());
		assertEquals("排课课时超过剩余课时（剩余4课时）", dialogMessage());
		assertEquals(4, order("30005").getIntValue("classRemain"));
	}
}
