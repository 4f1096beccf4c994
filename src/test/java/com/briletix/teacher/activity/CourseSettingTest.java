/*
 * Walks a new teacher through the course-setting screens and checks what reaches db() and the 已填写
 * marks on the setting screen. The screens cover subjects with prices and discounts, teaching-time
 * cells, and a city, districts and an address. The @Before copies teacher 10001 as 10002 with
 * empty areas, time and tags and 2 stars, logs in as that teacher, loads the course catalogue and
 * opens the setting screen from the main screen. open() clears the tap debounce, clicks, and
 * builds whatever activity the click asked for; settle() polls while moving the clock a
 * millisecond per task. Results from finished child screens are passed back through receiveResult,
 * which runs the parent's onActivityResult.
 */
package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.City;
import com.briletix.teacher.handler.InitCourse;
import com.support.serviceloader.util.OnTimeCheck;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** A new teacher sets subjects, discounts, teaching time, areas and addresses from 课程设置. */
public class CourseSettingTest extends ServerTestBase {
	CourseSettingActivity setting;

	@Before
	public void newTeacherOpensCourseSetting() throws Exception {
		// Cloned, so 10002 gets its own record and 10001's stays as seeded.
		JSONObject t = db().getJSONObject("teachers").getJSONObject("10001").clone();
		t.put("uid", "10002");
		t.put("phone", "13900139000");
		// The empty values make the new teacher start with nothing filled in.
		for (String k : new String[]{"teachArea", "teachTime", "courseTags"}) {
			t.put(k, "");
		}
		// Two stars drive the star-level hint that the subject test checks.
		t.put("stars", 2);
		db().getJSONObject("teachers").put("10002", t);
		logIn("10002", "13900139000");
		// The catalogue must load into the XSWteacher preferences, returning true, before any
		// screen is opened.
		assertTrue(new InitCourse().getCourse(RuntimeEnvironment.getApplication().getSharedPreferences("XSWteacher", Context.MODE_PRIVATE)));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		setting = open(main.get(), R.id.bt_tutor_item, CourseSettingActivity.class); // 家教机会's header
		main.pause().stop().destroy(); // its list's pull-to-refresh would keep the looper busy
	}

	/** Opens the screen that a click on id starts. */
	static <T extends Activity> T open(Activity from, int id, Class<T> type) throws Exception {
		// a user's taps lie more than the debounce's 500 ms apart
		((Map<?, ?>) ReflectionHelpers.getStaticField(OnTimeCheck.class, "viewTimes")).clear();
		from.findViewById(id).performClick();
		final Intent[] next = new Intent[1];
		// Uses settle rather than a plain wait, so header scrolls come to an end; the one-element
		// array lets the lambda hand the found intent out.
		settle(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// Checks that the click started the expected screen before building it, so a wrong target
		// fails here.
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return start(type, next[0]);
	}

	AddSujectAcitvity pick(SujectSetAcitvity list, final int group, int course, int grade) throws Exception {
		final AddSujectAcitvity add = open(list, R.id.linear_add, AddSujectAcitvity.class);
		// Four groups loaded and a positive mRateNext mean both the catalogue and the rate have
		// arrived, so prices can be shown.
		waitFor(() -> add.list0.size() == 4 && (float) ReflectionHelpers.getField(add, "mRateNext") > 0);
		click(add, R.id.relat_choose);
		// The three lists are picked in turn: group, then course, then grade.
		add.listView0.performItemClick(null, group, group);
		add.listView1.performItemClick(null, course, course);
		add.listView2.performItemClick(null, grade, grade);
		return add;
	}

	@Test
	public void subjectsArePickedPricedSavedAndDeletedAndDiscountsKept() throws Exception {
		final SujectSetAcitvity list = open(setting, R.id.relat_suject, SujectSetAcitvity.class);
		waitForWorkers();

		final AddSujectAcitvity add = pick(list, 2, 1, 1); // 高中 → 数学 → 高一
		assertEquals("高一数学", add.tv_suject_name.getText().toString());
		// The student price is the teacher's price less the rate stored under "2", 0.20 as
		// restored below: 120 × (1 − 0.20) = 96.
		assertEquals("120.00元/小时", add.tv_price1.getText().toString());
		assertEquals("96.00元/小时", add.tv_price2.getText().toString());
		assertEquals("您是2星级老师,升级后价格会提升到112.00元/小时", add.tv_alert.getText().toString());
		click(add, R.id.tv_right);
		waitFor(() -> add.isFinishing());
		// Passes the add screen's result back to the list as onActivityResult, so the new subject
		// joins the list.
		shadowOf(list).receiveResult(new Intent(list, AddSujectAcitvity.class), Activity.RESULT_OK, shadowOf(add).getResultIntent());

		// a rate that leaves two decimals: 105 less 15% is 89.25
		db().getJSONObject("priceRates").put("2", "0.15");
		final AddSujectAcitvity add2 = pick(list, 1, 2, 2); // 初中 → 英语 → 初二
		// Puts back 0.20 right after the pick. The 89.25 checked next shows the price was fixed
		// when the grade was picked.
		db().getJSONObject("priceRates").put("2", "0.20");
		assertEquals("89.25元/小时", add2.tv_price2.getText().toString());
		click(add2, R.id.tv_right);
		waitFor(() -> add2.isFinishing());
		shadowOf(list).receiveResult(new Intent(list, AddSujectAcitvity.class), Activity.RESULT_OK, shadowOf(add2).getResultIntent());
		// The list now holds both subjects.
		assertEquals(2, list.mAdapter.getCount());

		View row = list.mAdapter.getView(0, null, null); // 初二英语, the newest, is on top
		assertEquals("初二英语", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("￥89.25/小时", ((TextView) row.findViewById(R.id.tv_studend_money)).getText().toString());
		row.findViewById(R.id.item_detele).performClick();
		final JSONArray courses = db().getJSONArray("courses");
		// Deleting 初二英语 leaves one stored course for 10002.
		waitFor(() -> courses.stream().filter(c -> "10002".equals(((JSONObject) c).getString("uid"))).count() == 1);

		// Reopening the screen from the setting screen shows what was stored, with the saved
		// prices.
		final SujectSetAcitvity again = open(setting, R.id.relat_suject, SujectSetAcitvity.class);
		waitFor(() -> again.mAdapter.getCount() == 1);
		View saved = again.mAdapter.getView(0, null, null);
		assertEquals("高一数学", ((TextView) saved.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("￥120.00/小时", ((TextView) saved.findViewById(R.id.tv_teacher_price)).getText().toString());
		assertEquals("￥96.00/小时", ((TextView) saved.findViewById(R.id.tv_studend_money)).getText().toString());

		final SubjectAgioActivity agio = open(again, R.id.linear_agio, SubjectAgioActivity.class);
		waitForWorkers(); // the loaded discounts set the boxes
		// Both discount rows are ticked before saving, and the reopened screen must show both
		// boxes checked.
		click(agio, R.id.relat_iden);
		click(agio, R.id.relat_student);
		click(agio, R.id.tv_right);
		waitFor(() -> agio.isFinishing());
		final SubjectAgioActivity agio2 = open(again, R.id.linear_agio, SubjectAgioActivity.class);
		waitFor(() -> agio2.check1.isChecked() && agio2.check2.isChecked());
		// and both are taken off again
		click(agio2, R.id.relat_iden);
		click(agio2, R.id.relat_student);
		click(agio2, R.id.tv_right);
		final JSONObject me = db().getJSONObject("teachers").getJSONObject("10002");
		// Unticking both and saving brings courseTags back to the empty value set in @Before.
		waitFor(() -> me.getString("courseTags").isEmpty());

		// Closing returns a result which, passed to the setting screen, marks the subjects as 已填写.
		click(again, R.id.bt_fclose);
		shadowOf(setting).receiveResult(new Intent(setting, SujectSetAcitvity.class), Activity.RESULT_OK, shadowOf(again).getResultIntent());
		assertEquals("已填写", ((TextView) setting.findViewById(R.id.suject_idenbool)).getText().toString());
	}

	/** A finger tap on the cell of a weekday (0-6) and a part of the day (0-2). */
	static void tap(View grid, int day, int part) {
		// The view is split into 8 columns and 4 rows, and the first of each is skipped. On an
		// 800×400 view, day 5, part 1 is tapped at x = 100 × 6.5 = 650 and y = 100 × 2.5 = 250.
		float x = grid.getWidth() / 8f * (day + 1.5f), y = grid.getHeight() / 4f * (part + 1.5f);
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void teachingTimeCellsAreSavedAndReloaded() throws Exception {
		final TeachTimeAcitvity time = open(setting, R.id.relat_time, TeachTimeAcitvity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		tap(time.drawDateView, 0, 0); // 周一上午
		tap(time.drawDateView, 5, 1); // 周六下午
		tap(time.drawDateView, 6, 2); // 周日晚上
		tap(time.drawDateView, 6, 2); // and off again
		click(time, R.id.tv_right);
		waitFor(() -> time.isFinishing());
		final JSONObject me = db().getJSONObject("teachers").getJSONObject("10002");
		// Two cells remain on and are saved as a letter per weekday from A and a digit per part
		// from 1: day 0, part 0 gives A1 and day 5, part 1 gives F2.
		waitFor(() -> me.getString("teachTime").equals("A1,F2"));
		shadowOf(setting).receiveResult(new Intent(setting, TeachTimeAcitvity.class), Activity.RESULT_OK, shadowOf(time).getResultIntent());
		assertEquals("已填写", ((TextView) setting.findViewById(R.id.time_idenbool)).getText().toString());

		final TeachTimeAcitvity again = open(setting, R.id.relat_time, TeachTimeAcitvity.class);
		waitFor(() -> again.getViewTime().length() > 0);
		// The reloaded screen reports the same cells, with a trailing comma.
		assertEquals("A1,F2,", again.getViewTime());
	}

	/**
	 * Like waitFor, but the clock moves on a millisecond with each task run, as time passes on a
	 * device, so that the pull-to-refresh header's scroller (which reposts itself until its time is
	 * up) comes to an end.
	 */
	static void settle(Callable<Boolean> condition) throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Runs up to 500 rounds of at most 5000 tasks each, with 20 ms sleeps between rounds, so
		// the sleeps alone add up to at most 10 s.
		for (int i = 0; i < 500; i++) {
			for (int n = 0; n < 5000 && !main.isIdle(); n++) {
				main.runOneTask();
				// Moving the clock after each task lets tasks that repost themselves until a time
				// run out, and the 5000 cap ends a round even when they do not.
				ShadowSystemClock.advanceBy(Duration.ofMillis(1));
			}
			// The condition is checked only when the looper is idle or the cap has been reached.
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	/** The child of a view group that shows text. */
	static View child(ViewGroup g, String text) {
		for (int i = 0; i < g.getChildCount(); i++) {
			// Matches the whole text, so a name is never found inside a longer one.
			if (g.getChildAt(i) instanceof TextView && ((TextView) g.getChildAt(i)).getText().toString().equals(text)) {
				return g.getChildAt(i);
			}
		}
		throw new AssertionError("no " + text);
	}

	@Test
	public void cityDistrictsAndAnAddressAreSaved() throws Exception {
		final TeacherAreaAcitvity area = open(setting, R.id.relat_area, TeacherAreaAcitvity.class);
		final ViewGroup areas = (ViewGroup) area.findViewById(R.id.fl_select_areas);
		// Districts start at child 1, so the wait needs more than one child.
		waitFor(() -> areas.getChildCount() > 1);
		assertEquals("北京市", area.tv_city.getText().toString());

		XswApplication.getLoadData().setLocationcity(null); // locating failed
		final CityActivity cities = open(area, R.id.tv_city, CityActivity.class);
		final ListView rows = (ListView) cities.findViewById(R.id.lvContact);
		waitFor(() -> rows.getAdapter() != null);
		// its placeholder row is refused, and is no default city
		assertEquals("定位失败", ((City) rows.getAdapter().getItem(1)).getName());
		rows.performItemClick(null, 1, 1);
		assertEquals("请选择正确的城市", ShadowToast.getTextOfLatestToast());
		// Tapping the placeholder leaves the default city unchanged.
		assertEquals("北京市", XswApplication.getLoadData().getDefaultcity().getName());
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			City c = (City) rows.getAdapter().getItem(i);
			// Only a row with tpye 0 and the name 广州市 is clicked.
			if (c.getTpye() == 0 && c.getName().equals("广州市")) {
				rows.performItemClick(null, i, i);
				break;
			}
		}
		shadowOf(area).receiveResult(new Intent(area, CityActivity.class), Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertEquals("广州市", area.tv_city.getText().toString());
		// Changing the city reloads the districts, whose first entry for 广州市 is 荔湾区.
		waitFor(() -> ((TextView) areas.getChildAt(1)).getText().toString().equals("荔湾区"));
		child(areas, "天河区").performClick();
		// The two districts tapped here become the two codes in teachArea once the area is saved.
		child(areas, "越秀区").performClick();

		final UsedAddress used = open(area, R.id.ll_add, UsedAddress.class);
		final MapAddress map = open(used, R.id.btn_add_address, MapAddress.class);
		// Uses settle because the map screen fills its address text only once its tasks run with
		// the clock moving.
		settle(() -> ((TextView) map.findViewById(R.id.tv_add_str)).getText().length() > 0);
		map.findViewById(R.id.tv_right).performClick();
		settle(() -> map.isFinishing());
		final JSONArray addresses = db().getJSONArray("addresses");
		// The last stored address is the one just added, saved as two comma-separated numbers with
		// six decimals each.
		assertEquals("39.915000,116.404000", ((JSONObject) addresses.get(addresses.size() - 1)).getString("addr"));

		final UsedAddress list = open(area, R.id.ll_add, UsedAddress.class);
		final ListView lv = (ListView) list.findViewById(R.id.lv_my_client);
		// One address row plus any footers.
		settle(() -> lv.getAdapter().getCount() == 1 + lv.getFooterViewsCount());
		// the list loads again from the refresh posted at setup: delete once that answer is in
		waitForRest(list.getWindow().getDecorView());
		// Position 0 of the wrapped adapter is the first address, with header views left out.
		View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
		assertEquals("39.915000,116.404000", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
		row.findViewById(R.id.tv_item_bgaswipe_delete).performClick();
		// Only footers remain, and no stored address belongs to 10002.
		settle(() -> lv.getAdapter().getCount() == lv.getFooterViewsCount());
		assertTrue(addresses.stream().noneMatch(a -> "10002".equals(((JSONObject) a).getString("uid"))));

		area.findViewById(R.id.tv_right).performClick();
		settle(() -> area.isFinishing());
		// The saved area holds both tapped districts in tap order.
		assertEquals("440106,440104", db().getJSONObject("teachers").getJSONObject("10002").getString("teachArea"));
		shadowOf(setting).receiveResult(new Intent(setting, TeacherAreaAcitvity.class), Activity.RESULT_OK, shadowOf(area).getResultIntent());
		assertEquals("已填写", ((TextView) setting.findViewById(R.id.area_idenbool)).getText().toString());
	}

	@Test
	public void subjectWithoutCourseIsRefused() throws Exception {
		final SujectSetAcitvity list = open(setting, R.id.relat_suject, SujectSetAcitvity.class);
		final AddSujectAcitvity add = open(list, R.id.linear_add, AddSujectAcitvity.class);
		// Saving with no course chosen shows a toast, and the screen stays open.
		click(add, R.id.tv_right);
		assertEquals("请选择课程!", ShadowToast.getTextOfLatestToast());
		assertTrue(!add.isFinishing());
	}
}
