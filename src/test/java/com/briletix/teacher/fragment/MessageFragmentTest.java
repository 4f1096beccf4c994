/*
 * Drives the teacher app's message tab end to end under Robolectric. openMessageTab logs in
 * through the login screen and waits until both the chat account and the app session are set. It
 * then builds MainActivity on item 2 and takes the MessageFragment tagged "tab2". Each test starts
 * from there: one sends chat lines and finds them in the history list, one opens a chat from a
 * cancelled order, and one opens a booking from a system message. The chat manager is one static
 * instance, so chatLogout empties it after each test.
 */
package com.briletix.teacher.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.AboutDetailsActivity;
import com.briletix.teacher.activity.CancelOrderDetailActivity;
import com.briletix.teacher.activity.ChatActivity;
import com.briletix.teacher.activity.ChatdetailActivity;
import com.briletix.teacher.activity.LoginActivity;
import com.briletix.teacher.activity.MainActivity;
import com.briletix.teacher.activity.PushMessageActivity;
import com.briletix.teacher.bean.Student;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class MessageFragmentTest extends ServerTestBase {

	/** The chat stand-in lives as long as the JVM. */
	@After
	public void chatLogout() {
		// Clear before logging out: getAllConversations returns the table of the current user, and
		// after logout that user is "", so clearing afterwards would leave this account's chats
		// for the next test.
		EMChatManager.getInstance().getAllConversations().clear();
		EMChatManager.getInstance().logout();
	}

	/** Logs in through the login screen (which logs into chat too) and opens the 消息 tab. */
	private MessageFragment openMessageTab() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("isclose", 1));
		type(login, R.id.editphone, "13800138000");
		type(login, R.id.editpassword, "abc123");
		click(login, R.id.bt_ok);
		// MainActivity is built only after both hold, so its fragments load with a chat login and
		// a session id.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HXSDKHelper.getInstance().isLogined() && !XswApplication.getInstance().getSessionId().isEmpty();
			}
		});
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("currentItem", 2)).setup();
		// findFragmentByTag gives null when no fragment has that tag, so a wrong tag fails later
		// with a NullPointerException.
		return (MessageFragment) main.get().getSupportFragmentManager().findFragmentByTag("tab2");
	}

	/**
	 * Kept in a field so that a test can pause and resume the main screen after leaving it.
	 */
	private ActivityController<MainActivity> main;

	/** Taps the list row at the given adapter position, as a finger on that row would. */
	private static void tapRow(ListView lv, int position) {
		// The row view comes fresh from the adapter because the list is never laid out here, and
		// the idle runs whatever the click posted to the main thread.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Gives the first position whose item is a Student with that name and skips items of other
	 * types; a missing name throws, which fails the test.
	 */
	private static int rowOf(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof Student && name.equals(((Student) o).getStudentName())) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void contactChatSendShowsInHistoryAndClears() throws Exception {
		final MessageFragment tab = openMessageTab();
		tab.radio1.performClick();
		final ListView contacts = (ListView) tab.contactMessageFragment.getView().findViewById(R.id.totelListView);
		// Loading runs in the background, so the list size is polled until the four groups arrive.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tab.contactMessageFragment.list.size() == 4;
			}
		});
		// The groups by order state; an unpaid contact not yet talked to shows the red dot.
		List<Student> groups = tab.contactMessageFragment.list;
		assertEquals("待支付的学生 有订单的学生 上完课的学生 咨询过的学生", groups.get(0).getStudentName() + " "
				+ groups.get(1).getStudentName() + " " + groups.get(2).getStudentName() + " " + groups.get(3).getStudentName());
		assertEquals(3, groups.get(1).getChilden().size());
		assertEquals(View.VISIBLE, tab.iv_unpaid_order_point.getVisibility());
		tapRow(contacts, rowOf(contacts, "待支付的学生"));
		tapRow(contacts, rowOf(contacts, "陈思远"));
		Intent open = nextStarted();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("20003", open.getStringExtra("userId"));
		// The red dot goes away once the unpaid contact has been opened.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tab.iv_unpaid_order_point.getVisibility() == View.GONE;
			}
		});

		ActivityController<ChatActivity> chatc = Robolectric.buildActivity(ChatActivity.class, open).setup();
		ChatActivity chat = chatc.get();
		ListView lines = (ListView) chat.findViewById(R.id.lv_chat);
		type(chat, R.id.et_chat_input, "老师您好");
		click(chat, R.id.bt_chat_send);
		// Advances the main looper clock by 600 ms so that work posted with a delay runs before
		// the next send.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		type(chat, R.id.et_chat_input, "明天下午上课");
		click(chat, R.id.bt_chat_send);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		// Blank input: the count check below expects only the two real lines, so this one must not
		// be added.
		type(chat, R.id.et_chat_input, "   ");
		click(chat, R.id.bt_chat_send);
		assertEquals(2, lines.getAdapter().getCount());
		// Lines this account sent are drawn in the right-hand bubble.
		assertEquals("老师您好", ((TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.tv_chat_right)).getText().toString());
		assertEquals("明天下午上课", ((TextView) lines.getAdapter().getView(1, null, lines).findViewById(R.id.tv_chat_right)).getText().toString());

		// Back on the message tab, the history list shows the chat with its last text.
		main.pause().resume();
		tab.radio0.performClick();
		final ListView history = (ListView) tab.historyMessageFragment.getView().findViewById(R.id.totelListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for exactly one history entry and requires its type to be 3.
				return tab.historyMessageFragment.list.size() == 1
						&& tab.historyMessageFragment.list.get(0).getMSGtype() == 3;
			}
		});
		// at rest, the pull header takes no room
		history.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		// A real measure and layout give child views heights; without them every height would be 0
		// and the check would prove nothing.
		history.layout(0, 0, 320, 470);
		assertEquals(0, history.getChildAt(0).getHeight());
		// Position 0 is the pull header, so the first chat is at adapter position 1.
		View row = history.getAdapter().getView(1, null, history);
		assertEquals("陈思远", ((TextView) row.findViewById(R.id.teachername)).getText().toString());
		assertEquals("明天下午上课", ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
		tapRow(history, 1);
		assertEquals("20003", nextStarted().getStringExtra("userId"));

		// Chat detail → 清空聊天记录 → 确定 empties the chat.
		click(chat, R.id.tv_right);
		// The chat screen's right button started this intent, which is taken here to open the
		// detail screen.
		ChatdetailActivity detail = start(ChatdetailActivity.class, nextStarted());
		click(detail, R.id.tv_clear);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		assertEquals("清空完成", ShadowToast.getTextOfLatestToast());
		// After the chat screen resumes, its list is expected to be empty.
		chatc.pause().resume();
		assertEquals(0, lines.getAdapter().getCount());
	}

	@Test
	public void aCancelledOrdersMessageButtonChatsWithItsStudent() throws Exception {
		openMessageTab();
		final CancelOrderDetailActivity detail = start(CancelOrderDetailActivity.class, new Intent().putExtra("orderid", "30008"));
		// Waits until the order number is filled in, so the message button is pressed only after
		// the order has loaded.
		waitFor(() -> ((TextView) detail.findViewById(R.id.tv_id_no)).getText().length() > 0);
		click(detail, R.id.bt_message);
		// The same student id, 20003, as the unpaid contact in the chat test.
		assertEquals("20003", nextStarted().getStringExtra("userId"));
	}

	@Test
	public void systemMessageOpensItsBooking() throws Exception {
		MessageFragment tab = openMessageTab();
		tab.getView().findViewById(R.id.but_message).performClick();
		// Not made visible: under Robolectric its endless loading spin would keep the looper busy.
		PushMessageActivity inbox = Robolectric.buildActivity(PushMessageActivity.class, nextStarted())
				.create().start().resume().get();
		final ListView lv = (ListView) inbox.findViewById(R.id.totelListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the inbox adapter holds nine rows.
				return lv.getAdapter().getCount() == 1 + 7 + 1;
			}
		});
		int row = 1 + 3; // after the header row, newest first: the booking message is the 4th
		View item = lv.getAdapter().getView(row, null, lv);
		assertEquals("您有一节课等待接课", ((TextView) item.findViewById(R.id.tv_info)).getText().toString());
		// Tapping that row must open the booking detail for booking 40001.
		tapRow(lv, row);
		Intent open = nextStarted();
		assertEquals(AboutDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("40001", open.getStringExtra("booking_id"));
	}
}
