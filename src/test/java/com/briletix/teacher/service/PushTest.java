/*
 * Checks that a pushed custom message raises a notification that opens its booking, and that
 * switching reminders off stops it. push sends the receiver's broadcast and then waits for the
 * service it starts. It runs that service by hand and waits until the message is stored in the
 * "XSWteacher" preferences. Then it drains the main looper so that any notification posted from
 * there has been raised.
 */
package com.briletix.teacher.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.AboutDetailsActivity;
import com.briletix.teacher.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** The push service hands a custom message to the app; Robolectric runs no service by itself. */
	private void push(final String message, String extras) throws Exception {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_TITLE, "约课提醒")
				.putExtra(JPushInterface.EXTRA_MESSAGE, message)
				.putExtra(JPushInterface.EXTRA_EXTRA, extras));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedService() != null;
			}
		});
		// startCommand with flags 0 and start id 1; create must come first, as it would on a
		// device.
		Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The default "" never equals a non-empty message, so this waits until the service
				// has stored this exact push.
				return message.equals(app.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE).getString("push_message", ""));
			}
		});
		Thread.sleep(200); // the worker's hand-over to the service's handler, if any
		// Runs what the service posted to the main thread, such as raising the notification.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void bookingPushNotifiesAndOpensBookingUnlessSwitchedOff() throws Exception {
		push("您有一节课等待接课", "{\"type\":\"D\",\"typeSub\":11,\"booking_id\":\"40001\"}");
		waitFor(() -> shadowOf(nm).getNotification(0) != null);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("您有一节课等待接课", shadowOf(n).getContentText().toString());
		// Sending the content intent stands for tapping the notification.
		n.contentIntent.send();
		Intent open = nextStarted();
		assertEquals(AboutDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("40001", open.getStringExtra("booking_id"));
		// Cleared so that the count checked at the end sees only what the second push raises.
		nm.cancelAll();

		// 我 → 消息提醒 off: the next push raises nothing.
		MainActivity main = start(MainActivity.class, new Intent().putExtra("currentItem", 3));
		// Item 3 opens the 我 tab; one click on the reminder row turns the switch from on to 0.
		click(main, R.id.rl_notifications_item);
		assertEquals(0, XswApplication.getInstance().getpush_swith());
		push("您有一节课已取消", "{\"type\":\"D\",\"typeSub\":16,\"booking_id\":\"40001\"}");
		// With the switch at 0 the push is still stored, but no notification is raised.
		assertEquals(0, shadowOf(nm).size());
	}
}
