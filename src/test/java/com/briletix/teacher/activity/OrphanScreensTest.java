/*
 * Opens activities that no other screen starts, each with the extras it reads, and checks the
 * server data they show. Before each test, a photo record for teacher 10001 pointing at the stub
 * server is added, so the photo screens list it. shows renders a screen's list as a string and
 * polls it until it matches. Two screens need wiring: the album screen binds to a MyService built
 * here, and the client detail screen gets its Client from GetServiceObjInfoRunable.
 */
package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Client;
import com.briletix.teacher.bean.ResultListData;
import com.briletix.teacher.bean.ShareRecord;
import com.briletix.teacher.bean.StudentOrderSwift;
import com.briletix.teacher.bean.Teacher;
import com.briletix.teacher.bean.TeacherLive;
import com.briletix.teacher.bean.UpPhoto;
import com.briletix.teacher.fragment.ExperienceFragment;
import com.briletix.teacher.handler.GetServiceObjInfoRunable;
import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.teacher.service.MyService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The screens nothing opens: each opens with the extras its code reads, showing the server's data where it loads some. */
public class OrphanScreensTest extends ServerTestBase {
	/**
	 * An address on this test's stub server port, set again before each test.
	 */
	String photo;

	@Before
	public void loggedInWithAPhoto() {
		logIn();
		photo = "http://127.0.0.1:" + server.port() + "/files/p1.jpg";
		// Added to the live photos array, so the photo screens' first load lists it.
		db().getJSONArray("photos").add(JSONObject.parseObject("{\"photoId\":\"99001\",\"uid\":\"10001\",\"photo\":\"" + photo + "\"}"));
	}

	/** Waits, past the screens' delayed first pull-to-refresh, until the list's text is what it should be. */
	static void shows(String expected, final Callable<Object> shown) throws Exception {
		// A 200 ms idle lets the screens' delayed first refresh run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return expected.equals(String.valueOf(shown.call()));
				}
			});
		} finally {
			// Inside finally, so when the wait fails and the text still differs, this assertion's
			// error, naming the expected and the shown text, is the one reported.
			assertEquals(expected, String.valueOf(shown.call()));
		}
	}

	@Test
	public void listScreensShowTheServersData() throws Exception {
		final TeacherLiveActivity live = start(TeacherLiveActivity.class, new Intent().putExtra("teacher_uid", "10001"));
		// The two records' detail texts, in the order the server gives them.
		shows("[课外辅导机构高中数学老师, 在广州某中学任教初中数学]", new Callable<Object>() {
			public Object call() {
				List<String> l = new ArrayList<String>();
				for (TeacherLive t : live.list) {
					l.add(t.getDetail());
				}
				return l;
			}
		});
		final ShareActivity share = start(ShareActivity.class, new Intent());
		// Each share record is rendered as invitee phone:status.
		shows("[13900001111:2, 13900002222:1, 13900003333:0]", new Callable<Object>() {
			public Object call() {
				List<String> l = new ArrayList<String>();
				for (ShareRecord s : share.data) {
					l.add(s.getInvitee_phone() + ":" + s.getStatus());
				}
				return l;
			}
		});
		// a signed-in teacher's invite carries the teacher's uid
		click(share, R.id.send_message);
		// The SMS invite link ends with the signed-in uid.
		assertTrue(nextStarted().getStringExtra("sms_body").contains("/m?u=10001"));
		final OrderSwiftListActivity students = start(OrderSwiftListActivity.class, new Intent());
		shows("[黄嘉欣, 刘一诺, 周子轩]", new Callable<Object>() {
			public Object call() {
				List<String> l = new ArrayList<String>();
				for (StudentOrderSwift s : students.mOrderSwiftList) {
					l.add(s.getStudentName());
				}
				return l;
			}
		});
		final TeacherPhotoActivity photos = start(TeacherPhotoActivity.class, new Intent().putExtra("teadcherid", "10001"));
		shows("[" + photo + "]", new Callable<Object>() {
			public Object call() {
				return photos.list;
			}
		});
		// Builds MyService and registers its binder for bindService, so the album screen's binding
		// connects to it.
		MyService service = Robolectric.buildService(MyService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MyService.class), service.onBind(null));
		final AlbumManagerActivity album = start(AlbumManagerActivity.class, new Intent());
		// The album lists the photo, followed by one add entry, which is rendered as "+".
		shows("[" + photo + ", +]", new Callable<Object>() {
			public Object call() {
				List<String> l = new ArrayList<String>();
				for (UpPhoto p : album.mLists) {
					l.add(p.isIsadd() ? "+" : p.getImageURL());
				}
				return l;
			}
		});
		final ServiceOption option = start(ServiceOption.class, new Intent());
		shows("80.00元／小时", new Callable<Object>() {
			public Object call() {
				return ((TextView) option.findViewById(R.id.tv_dj_read)).getText();
			}
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aServiceClientIsAcceptedThroughItsDetailScreen() throws Exception {
		// Adds order 39001 with status "4" for teacher 10001 and student 20002 to the server.
		db().getJSONArray("orders").add(JSONObject.parseObject("{\"orderId\":\"39001\",\"orderType\":1,\"status\":\"4\",\"teacherUid\":\"10001\","
				+ "\"studentUid\":\"20002\",\"grade\":\"初一\",\"course\":\"数学\",\"price\":\"80.00\",\"classHours\":4,\"teachTime\":\"F1,G1\"}"));
		// A one-slot array lets the anonymous handler pass the message's object out to the test.
		final Object[] got = new Object[1];
		// the list screen that would pass the client is absent: its runnable fetches it
		ServiceLoader.getInstance().submit(new GetServiceObjInfoRunable(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				got[0] = m.obj;
			}
		}));
		waitFor(() -> got[0] != null);
		// The runnable's message carries a ResultListData of clients, and the first client is
		// taken.
		Client client = ((ResultListData<Client>) got[0]).getContent().get(0);
		ServiceClientDetail detail = start(ServiceClientDetail.class, new Intent().putExtra("clientdetail", client));
		assertEquals("张子涵", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		// The total is the hourly amount times the order's 4 class hours.
		assertEquals("完成后可到手：64.00元/小时 X 4小时 = 256.00元", ((TextView) detail.findViewById(R.id.tv_total)).getText().toString());
		click(detail, R.id.btn_accept);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		ServiceSucceededActivity done = start(ServiceSucceededActivity.class, nextStarted());
		// The order added above is the last one, and accepting it sets its status to "1".
		assertEquals("1", ((JSONObject) db().getJSONArray("orders").get(db().getJSONArray("orders").size() - 1)).getString("status"));
		click(done, R.id.tv_enter_order);
		// The success screen opens the accepted order by its id.
		assertEquals("39001", nextStarted().getStringExtra("orderid"));
	}

	@Test
	public void otherScreensOpenWithTheirExtras() throws Exception {
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList(photo));
		ImagePagerActivity pager = start(ImagePagerActivity.class, new Intent().putExtra("image_urls", urls));
		// One URL gives the pager one page.
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.vp_images)).getAdapter().getCount());
		start(PhotoPlayActivity.class, new Intent().putStringArrayListExtra("images", urls).putExtra("item_timetable", 0));
		start(ImageBrowseActivity.class, new Intent().putExtra("imageURL", photo));
		start(SelectPhotosAcitivity.class, new Intent());
		EditInfoActivity edit = start(EditInfoActivity.class, new Intent().putExtra("title", "姓名").putExtra("content", "李明").putExtra("type", 1));
		assertEquals("李明", ((TextView) edit.findViewById(R.id.editText)).getText().toString());
		start(AboutActivity.class, new Intent());
		start(SelectGenderActivity.class, new Intent().putExtra("sex", 1));
		start(SexInfoActivity.class, new Intent().putExtra("sex", 1));
		start(SelectIdentityActivity.class, new Intent().putExtra("type", 2));
		start(SelectEduBgActivity.class, new Intent().putExtra("edu_quality", "本科"));
		start(EducationSetAcitvity.class, new Intent().putExtra("education", "本科"));
		start(LessonsLanguageActivity.class, new Intent().putExtra("language", "普通话"));
		Teacher teacher = new Teacher();
		teacher.setUid("10001");
		// A plain FragmentActivity hosts ExperienceFragment, with a Teacher extra whose uid is
		// 10001.
		FragmentActivity host = start(FragmentActivity.class, new Intent().putExtra("teacher", teacher));
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExperienceFragment()).commitNow();
		// Two seconds of idle let the fragment's posted work run; the test passes when nothing
		// throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
