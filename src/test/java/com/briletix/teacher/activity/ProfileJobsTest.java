/*
 * Walks the personal-information, background, teaching-experience and ID-card screens through
 * their child screens against the stub server. It checks teacher 10001's record and the stored
 * preferences. Robolectric only records started activities and results, so each child flow is tap,
 * follow, act and back: follow starts the recorded child, and back returns its result to the
 * parent. ShadowFileImageDecoder is installed for image decoding, and picked writes a real JPEG
 * for the album flows. Each test relies on the step order, since back first asserts that the child
 * is finishing.
 */
package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.ShadowFileImageDecoder;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.handler.InitCourse;
import com.briletix.teacher.utils.BGCropImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@Config(shadows = ShadowFileImageDecoder.class)
public class ProfileJobsTest extends ServerTestBase {
	/**
	 * Teacher 10001's live server record, read after logIn.
	 */
	JSONObject me;

	@Before
	public void signIn() {
		logIn();
		me = db().getJSONObject("teachers").getJSONObject("10001");
	}

	/** Opens the screen the parent started, as the device does. */
	static <T extends Activity> T follow(Class<T> type) throws Exception {
		Intent next = nextStarted();
		// A flow that opened a different screen fails here, before the wrong screen is started.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** Hands the child's result back to the parent, as the device does when the child finishes. */
	static void back(Activity parent, Activity child) {
		// The child's save must already have called finish.
		assertTrue(child.isFinishing());
		Intent request = child.getIntent();
		// The child's own starting intent stands in as the request, and its result code and intent
		// are delivered to the parent.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Idling runs whatever the parent posted while handling the result.
		ShadowLooper.idleMainLooper();
	}

	/** The photo the album hands back: a picked file. */
	static Intent picked() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(f);
		// Writes a 640 × 480 image as a JPEG at quality 90 into the cache directory, returned as a
		// file Uri like an album pick.
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return new Intent().setData(Uri.fromFile(f));
	}

	/** A tap after a pause, so the app's double-tap guard (same view id, 500 ms) lets it through. */
	static void tap(Activity a, int id) {
		ShadowLooper.idleMainLooper(600);
		click(a, id);
	}

	static void tapInDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String row(Activity a, int rowId) {
		// Each item row holds its value in a tv_input child.
		return ((TextView) a.findViewById(rowId).findViewById(R.id.tv_input)).getText().toString();
	}

	/** The detail text the list shows in a row, once laid out. */
	static String shownDetail(ListView rows, int i) {
		// populateItems lays out the list's children, so that getChildAt returns a real row.
		shadowOf(rows).populateItems();
		return ((TextView) rows.getChildAt(i).findViewById(R.id.tv_msg)).getText().toString();
	}

	/** Album → a picked file → the crop screen's save; the cropped image is uploaded, and the screen says how that went. */
	private void pickCropAndUpload(Activity from, String said) throws Exception {
		// The album button in the open chooser dialog.
		tapInDialog(R.id.bt_from_album);
		// The picked file is delivered as the album's result under the recorded album intent.
		shadowOf(from).receiveResult(nextStarted(), Activity.RESULT_OK, picked());
		final BGCropImageActivity crop = follow(BGCropImageActivity.class);
		// The screen decodes the picture on a worker; saving before it shows closes with no result.
		final BGCropImageView picture = crop.findViewById(R.id.cropImg);
		waitFor(() -> picture.getCropImage() != null);
		tap(crop, R.id.save);
		// The crop screen finishes only after its save.
		waitFor(() -> crop.isFinishing());
		back(from, crop);
		// The upload answers with a toast after the crop result comes back.
		waitFor(() -> said.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newTeacherFillsAndSavesPersonalInformation() throws Exception {
		// 我 → edit_info opens it so; a new user's stored profile is still empty.
		final PersonalInfosActivity p = start(PersonalInfosActivity.class, new Intent().putExtra("result", ""));
		tap(p, R.id.rl_name_item);
		EnterNameActivity name = follow(EnterNameActivity.class);
		type(name, R.id.et_enter_name, "王芳");
		tap(name, R.id.tv_right);
		back(p, name);
		tap(p, R.id.tv_right);
		// The first save is refused until a head picture is uploaded.
		assertEquals("资料填写不完整,请上传头像,再保存提交审核", ShadowToast.getTextOfLatestToast());

		tap(p, R.id.rl_head_item);
		pickCropAndUpload(p, "上传头像成功");
		// The uploaded face is now a URL on the server's files path, and the row's hint is hidden.
		assertTrue(me.getString("face").contains("/files/"));
		assertEquals(View.INVISIBLE, p.findViewById(R.id.tv_head_input).getVisibility());

		tap(p, R.id.rl_gender_item);
		tapInDialog(R.id.rb_women);
		tap(p, R.id.rl_identity_item);
		tapInDialog(R.id.rb_identity_teacher);
		tap(p, R.id.rl_teaching_year_item);
		// The teaching-year dialog is accepted as shown; the saved teachAge is 2.
		tapInDialog(R.id.tv_ok);
		tap(p, R.id.rl_edu_bg_item);
		tapInDialog(R.id.rb_master);
		tap(p, R.id.rl_graduate_item);
		final SelectGraduateActivity school = follow(SelectGraduateActivity.class);
		final ListView list = school.findViewById(R.id.lv_graduate_list);
		waitFor(() -> list.getCount() > 0);
		type(school, R.id.et_graduate_content, "师范");
		// Typing filters the school list, and the first match is then picked.
		waitFor(() -> "北京师范大学".equals(list.getItemAtPosition(0)));
		list.performItemClick(null, 0, 0);
		back(p, school);
		assertEquals("北京师范大学", row(p, R.id.rl_graduate_item));
		tap(p, R.id.rl_major_item);
		EnterMajorActivity major = follow(EnterMajorActivity.class);
		type(major, R.id.et_enter_name, "物理学");
		tap(major, R.id.tv_right);
		back(p, major);
		tap(p, R.id.rl_introduction_item);
		EnterIntroductionActivity intro = follow(EnterIntroductionActivity.class);
		type(intro, R.id.et_enter_introduction, "擅长初中物理，讲解清楚，注重学习方法");
		tap(intro, R.id.tv_right);
		back(p, intro);
		tap(p, R.id.tv_right);
		// With the 在职教师 identity picked, the save asks for teaching experience.
		assertEquals("您是在职教师，请填授课经历", ShadowToast.getTextOfLatestToast());

		tap(p, R.id.rl_experience_item);
		final TeacherExperienceActivity exp = follow(TeacherExperienceActivity.class);
		// The server holds 2 experience records, and closing the screen passes that count back to
		// the row.
		waitFor(() -> exp.datas.size() == 2);
		tap(exp, R.id.bt_fclose);
		back(p, exp);
		assertEquals("已添加2条授课经历", row(p, R.id.rl_experience_item));
		tap(p, R.id.tv_right);
		waitFor(() -> p.isFinishing());
		assertEquals("保存成功，已提交审核", ShadowToast.getTextOfLatestToast());
		assertEquals("王芳", me.getString("realname"));
		// rb_women, rb_identity_teacher and the default teaching year save 2, 2 and 2.
		assertEquals(2, me.getIntValue("gender"));
		assertEquals(2, me.getIntValue("type"));
		assertEquals(2, me.getIntValue("teachAge"));
		assertEquals("硕士/研究生", me.getString("eduQuality"));
		assertEquals("北京师范大学", me.getString("eduSchool"));
		assertEquals("物理学", me.getString("eduMajor"));
		assertEquals("擅长初中物理，讲解清楚，注重学习方法", me.getString("intro"));

		// the main screen brings the server's review: under review, and once approved a new save is re-reviewed
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The main screen stores the server's review state, 0 here, in the preferences.
		waitFor(() -> p.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE).getInt("teacher_review_state", -1) == 0);
		assertEquals("审核中", ((TextView) start(PersonalInfosActivity.class, new Intent().putExtra("result", "")).findViewById(R.id.tv_review_state)).getText().toString());
		// The server marks the review approved, and the main screen's resume fetches it again.
		me.getJSONObject("infoReview").put("status", 1);
		main.pause().resume();
		waitFor(() -> p.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE).getInt("teacher_review_state", -1) == 1);
		final PersonalInfosActivity approved = start(PersonalInfosActivity.class, new Intent().putExtra("result", ""));
		assertEquals("审核通过", ((TextView) approved.findViewById(R.id.tv_review_state)).getText().toString());
		tap(approved, R.id.rl_major_item);
		major = follow(EnterMajorActivity.class);
		type(major, R.id.et_enter_name, "应用物理学");
		tap(major, R.id.tv_right);
		back(approved, major);
		tap(approved, R.id.tv_right);
		// Saving an approved profile asks for confirmation in a dialog.
		waitFor(() -> "修改资料后，需要再次审核，审核通过，对应的修改项才会被修改!".equals(dialogMessage()));
	}

	@Test
	public void aLaterSaveKeepsEarlierEditsAndWholeTexts() throws Exception {
		// An earlier session saved an edited name; the head stands only under "face". A student gives no teaching year.
		prefs().edit().putBoolean("perInfoIsdChanged", true).putString("face", "http://127.0.0.1:" + server.port() + "/files/f.jpg")
				.putString("realname", "李明").putString("erealname", "李明华").putInt("sex", 1).putInt("type", 1)
				.putString("edu_quality", "本科").putString("edu_school", "华南师范大学").putString("edu_major", "数学")
				.putString("intro_short", "数学&物理 提分50%").commit();
		final PersonalInfosActivity p = start(PersonalInfosActivity.class, new Intent().putExtra("result", ""));
		assertNotNull(((ImageView) p.findViewById(R.id.rv_head_pic)).getDrawable());
		tap(p, R.id.rl_gender_item);
		tapInDialog(R.id.rb_women);
		tap(p, R.id.tv_right);
		waitFor(() -> p.isFinishing());
		// The save sends the stored erealname as realname, not the older realname value.
		assertEquals("李明华", me.getString("realname"));
		// The intro goes out whole, with & and % intact.
		assertEquals("数学&物理 提分50%", me.getString("intro"));
		assertEquals("李明华", prefs().getString("erealname", ""));

		// With no network the head isn't sent, and the screen says so.
		final PersonalInfosActivity again = start(PersonalInfosActivity.class, new Intent().putExtra("result", ""));
		// With no active network, the upload ends with the disconnected toast.
		shadowOf(again.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		tap(again, R.id.rl_head_item);
		pickCropAndUpload(again, "网络已经断开");
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
	}

	@Test
	public void backgroundOfPersonalCentreIsUploadedAndShown() throws Exception {
		final MainActivity main = start(MainActivity.class, new Intent().putExtra("currentItem", MainActivity.TAB_ME));
		final TextView credits = main.findViewById(R.id.tv_credits_count);
		// Waits until credits show, which marks the personal centre as loaded before the tap.
		waitFor(() -> "31".equals(credits.getText().toString()));
		click(main, R.id.iv_top_bg);
		// The background upload reports with the same toast as the head upload.
		pickCropAndUpload(main, "上传头像成功");
		String url = me.getString("background");
		assertTrue(url.contains("/files/"));
		// The same URL is stored in the preferences.
		assertEquals(url, main.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE).getString("background", ""));
	}

	@Test
	public void teachingExperienceIsAddedEditedAndDeleted() throws Exception {
		// InitCourse.getCourse runs on the app's preferences before the add screen opens; the add
		// screen then waits until list0 has entries.
		new InitCourse().getCourse(RuntimeEnvironment.getApplication().getSharedPreferences("XSWteacher", Context.MODE_PRIVATE));
		final TeacherExperienceActivity exps = start(TeacherExperienceActivity.class, new Intent());
		waitFor(() -> exps.datas.size() == 2);
		tap(exps, R.id.linear_add);
		final AddExpAcitvity add = follow(AddExpAcitvity.class);
		waitFor(() -> add.list0.size() > 0);
		tap(add, R.id.tv_experience_time_begin);
		// The begin date is accepted as shown; no end date is set, and the server saves date2 as
		// "0000-00".
		tapInDialog(R.id.tv_ok);
		tap(add, R.id.experience_choose);
		add.listView0.performItemClick(null, 1, 0);
		add.listView1.performItemClick(null, 3, 0);
		// Positions 1, 3 and 0 across the three lists give the subject 初中物理.
		add.listView2.performItemClick(null, 0, 0);
		assertEquals("初中物理", add.tv_suject_name.getText().toString());
		type(add, R.id.et_experience_detail, "辅导初二学生物理，期末提高二十分");
		tap(add, R.id.tv_right);
		waitFor(() -> add.isFinishing());
		back(exps, add);
		waitFor(() -> exps.datas.size() == 3);
		// The new record is the last one in the server's extras.
		final JSONObject saved = db().getJSONArray("extras").getJSONObject(db().getJSONArray("extras").size() - 1);
		assertEquals("初中物理", saved.getString("gradeCourse"));
		assertEquals("0000-00", saved.getString("date2"));

		final ListView rows = exps.findViewById(R.id.listView);
		assertEquals("辅导初二学生物理，期末提高二十分", shownDetail(rows, 2));
		rows.getChildAt(2).findViewById(R.id.item_edit).performClick();
		final AddExpAcitvity edit = follow(AddExpAcitvity.class);
		type(edit, R.id.et_experience_detail, "辅导初二学生物理，期末提高三十分");
		tap(edit, R.id.tv_right);
		waitFor(() -> edit.isFinishing());
		// Robolectric hands the edit screen the row's own entry, which its save changed at once; the reload brings new ones
		final Object edited = exps.datas.get(2);
		back(exps, edit);
		// Waits both for the reload to replace the list's entry objects and for row 2 to show the
		// new text.
		waitFor(() -> !exps.datas.contains(edited) && "辅导初二学生物理，期末提高三十分".equals(shownDetail(rows, 2)));
		// saved is the live server record, so it shows the edit.
		assertEquals("辅导初二学生物理，期末提高三十分", saved.getString("detail"));
		rows.getChildAt(2).findViewById(R.id.item_detele).performClick();
		// The toast comes at once, while the server removal is waited for.
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !db().getJSONArray("extras").contains(saved));
		assertEquals(2, exps.datas.size());
	}

	@Test
	public void idCardPhotoIsSubmittedAndItsRowShowsUnderReview() throws Exception {
		// A teacher who has not yet applied for ID-card verification.
		db().getJSONArray("identifies").removeIf(o -> ((JSONObject) o).getIntValue("type") == 1);
		click(start(MainActivity.class, new Intent().putExtra("currentItem", MainActivity.TAB_ME)), R.id.rl_attestation_item);
		final AuthenticationSetAcitvity auth = follow(AuthenticationSetAcitvity.class);
		// The student row's loaded text marks the screen as loaded before the tap.
		waitFor(() -> "审核通过".equals(auth.studentbool.getText().toString()));
		tap(auth, R.id.relat_iden);
		final IdenSetAcitvity iden = follow(IdenSetAcitvity.class);
		tap(iden, R.id.bt_upload);
		tapInDialog(R.id.bt_image);
		// The picked file goes to the recorded image intent, and ImageActivity follows.
		shadowOf(iden).receiveResult(nextStarted(), Activity.RESULT_OK, picked());
		final ImageActivity photo = follow(ImageActivity.class);
		ShadowLooper.idleMainLooper(600);
		tap(photo, R.id.save);
		back(iden, photo);
		// filepath is set once the image screen's result has been handled.
		waitFor(() -> !iden.filepath.isEmpty());
		tap(iden, R.id.bt_upload);
		// The success message appears in the library's dialog.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(com.briletix.library.R.id.messages) != null
				&& "保存成功，已经提交人工审核".equals(((TextView) ShadowDialog.getLatestDialog()
						.findViewById(com.briletix.library.R.id.messages)).getText().toString()));
		tapInDialog(com.briletix.library.R.id.bt_ok);
		back(auth, iden);
		// Once the result is back, the ID-card row reads 审核中.
		assertEquals("审核中", auth.idenbool.getText().toString());
		JSONObject applied = db().getJSONArray("identifies").getJSONObject(db().getJSONArray("identifies").size() - 1);
		assertEquals(1, applied.getIntValue("type"));
		// The new application is type 1 with status 0, and its picture is on the server's files
		// path.
		assertEquals(0, applied.getIntValue("status"));
		assertTrue(applied.getString("pic").contains("/files/"));
	}
}
