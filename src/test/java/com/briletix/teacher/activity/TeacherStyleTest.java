/*
 * Drives the teacher-profile editing screens against the stub data: adding and deleting an honour
 * (extras of type 1), a teaching method (type 3), and uploading and deleting a photo through
 * MyService. Saves happen asynchronously, so each step waits on the JSON from db() before touching
 * the UI again. Child screens are then closed and their result intents handed back to the parent
 * with receiveResult, which lets the summary row text on the style screen be checked. The @Before
 * method logs in before every test.
 */
package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.service.MyService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

public class TeacherStyleTest extends ServerTestBase {

	@Before
	public void loggedIn() {
		logIn();
	}

	/**
	 * Counts the entries of "extras" whose type equals the argument, e.g. two honours and one
	 * method give extras(1) = 2 and extras(3) = 1; fastjson's getIntValue yields 0 for a missing
	 * type, so such entries match only type 0.
	 */
	private int extras(int type) {
		int n = 0;
		for (Object o : db().getJSONArray("extras")) {
			if (((JSONObject) o).getIntValue("type") == type) {
				n++;
			}
		}
		return n;
	}

	private static void untilRows(final ListView list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both counts must match: the adapter can hold n items before the ListView has
				// laid out n children, and getChildAt(0) would then find no row.
				return list.getAdapter().getCount() == n && list.getChildCount() == n;
			}
		});
	}

	@Test
	public void addAndDeleteAnHonour() throws Exception {
		TeacherStyleActivity style = start(TeacherStyleActivity.class, new Intent());
		click(style, R.id.rl_achievement_item);
		Intent listIntent = nextStarted();
		TeacherAchievementActivity list = start(TeacherAchievementActivity.class, listIntent);
		// The baseline is read before adding, so the later waits compare against whatever honours
		// the fixture already holds.
		final int before = extras(1);
		click(list, R.id.linear_new);
		Intent addIntent = nextStarted();
		AddAchievementActivity add = start(AddAchievementActivity.class, addIntent);
		type(add, R.id.et_achievement_title, "市级优秀教师");
		type(add, R.id.et_achievement_detail, "2020年获评市级优秀教师&优秀班主任");
		click(add, R.id.tv_achievement_time);
		// Confirming the date picker dialog fills the time field before saving.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		click(add, R.id.tv_right);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return extras(1) == before + 1;
			}
		});
		// The new honour is expected as the last element of the array, so the check reads the
		// final index.
		JSONObject saved = (JSONObject) db().getJSONArray("extras").get(db().getJSONArray("extras").size() - 1);
		assertEquals("市级优秀教师", saved.getString("title"));
		assertEquals("2020年获评市级优秀教师&优秀班主任", saved.getString("detail"));
		// Reporting RESULT_OK from the add screen to the list screen triggers its reload, which
		// untilRows then waits for.
		shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
		ListView rows = list.findViewById(R.id.listView);
		untilRows(rows, before + 1);
		// Any row may be deleted; only the count returning to the baseline is asserted.
		rows.getChildAt(0).findViewById(R.id.item_detele).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return extras(1) == before;
			}
		});
		click(list, R.id.bt_fclose);
		// The list screen's result intent, set when bt_fclose closes it, is what updates the
		// summary row on the style screen.
		shadowOf(style).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		// With two honours in the fixture the row reads "已添加2条荣誉", since the one added was deleted
		// again.
		assertEquals("已添加" + before + "条荣誉", row(style, R.id.rl_achievement_item));
	}

	/**
	 * Summary rows share a layout, so the value text is the tv_input view nested inside the row
	 * with the given id.
	 */
	private static String row(Activity a, int id) {
		return ((TextView) a.findViewById(id).findViewById(R.id.tv_input)).getText().toString();
	}

	@Test
	public void addAndDeleteATeachingMethod() throws Exception {
		TeacherStyleActivity style = start(TeacherStyleActivity.class, new Intent());
		click(style, R.id.rl_teach_methods_item);
		Intent listIntent = nextStarted();
		// Built through an ActivityController instead of start() so the test can destroy this
		// screen at the end and check what it leaves behind.
		ActivityController<TeacherMethodsActivity> c = Robolectric.buildActivity(TeacherMethodsActivity.class, listIntent).setup();
		final TeacherMethodsActivity list = c.get();
		final int before = extras(3);
		click(list, R.id.ll_add_teach_method);
		Intent addIntent = nextStarted();
		AddTeachMethodActivity add = start(AddTeachMethodActivity.class, addIntent);
		type(add, R.id.et_method_title, "问答互动");
		type(add, R.id.et_method_detail, "课堂上多提问，引导学生思考");
		click(add, R.id.tv_right);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return extras(3) == before + 1;
			}
		});
		shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
		ListView rows = list.findViewById(R.id.listView);
		untilRows(rows, before + 1);
		rows.getChildAt(0).findViewById(R.id.item_detele).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Besides the server count, the adapter count must also drop back, because the
				// next step closes the screen and reads its result.
				return extras(3) == before && ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount() == before;
			}
		});
		click(list, R.id.bt_fclose);
		shadowOf(style).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("已添加" + before + "条教学方法", row(style, R.id.rl_teach_methods_item));
		c.destroy();
		// After the screen is destroyed, the "hasexp" key must be absent from the "XSWteacher"
		// preferences.
		assertFalse(list.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE).contains("hasexp"));
	}

	@Test
	public void uploadAndDeleteAPhoto() throws Exception {
		// The service is created by hand and registered for binding, so when the photo screen
		// binds MyService it receives this instance's binder.
		MyService service = Robolectric.buildService(MyService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MyService.class), service.onBind(null));
		final int before = db().getJSONArray("photos").size();
		final UPPhotoAcitvity photos = start(UPPhotoAcitvity.class, new Intent());
		// the first load replaces the list: pick after it
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return photos.listview_foot_progress.getVisibility() == View.GONE;
			}
		});
		click(photos, R.id.linear_new);
		// Choosing the image option launches a picker intent, which the test answers itself on the
		// next lines.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_image).performClick();
		Intent chooser = shadowOf(photos).getNextStartedActivity();
		File picked = File.createTempFile("picked", ".jpg");
		// A real 40 by 30 JPEG is written so the later screens can decode the picked file.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picked));
		shadowOf(photos).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Handing back the picked file makes the photo screen launch the crop screen, captured
		// here.
		Intent crop = shadowOf(photos).getNextStartedActivity();
		ImageActivity image = start(ImageActivity.class, crop);
		// One second of main-looper time lets the image screen load the bitmap before save is
		// clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(image, R.id.save);
		shadowOf(photos).receiveResult(crop, Activity.RESULT_OK, shadowOf(image).getResultIntent());
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick(); // not on wifi: upload anyway
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the upload service notes the server's id (action 3) after the answer
				return db().getJSONArray("photos").size() == before + 1 && photos.list.get(0).getActionType() == 3;
			}
		});
		click(photos, R.id.tv_right);
		final android.widget.GridView grid = photos.findViewById(R.id.main_grid);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two grid children must be laid out before getChildAt(0) can find the delete
				// button.
				return grid.getChildCount() == 2;
			}
		});
		grid.getChildAt(0).findViewById(R.id.bt_delete).performClick();
		// the upload service's worker drops the photo from the screen's list itself: no frame may run meanwhile
		for (int i = 0; i < 500 && photos.list.size() != 1; i++) {
			Thread.sleep(20);
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only after the worker's removal are the server array and grid adapter both
				// expected back at their starting sizes.
				return db().getJSONArray("photos").size() == before && grid.getAdapter().getCount() == 1;
			}
		});
	}
}
