package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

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

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public class CourseOrdersTest extends ServerTestBase {
	CourseAndCommodityActivity orders;
	ListView list;

	/** Picks a filter from the first tab and returns the ids of the orders its page lists. */
	String filter(int button, final Class<? extends Fragment> page, String expected) throws Exception {
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		orders.radio0.performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		final String[] ids = new String[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = null;
				for (Fragment f : orders.myCourseOrderFragment.getChildFragmentManager().getFragments()) {
					if (f.getClass() == page && f.getView() != null) {
						lv = (ListView) f.getView().findViewById(R.id.totelListView);
					}
				}
				Set<String> s = new TreeSet<>();
				for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
					if (lv.getAdapter().getItem(i) instanceof Order) {
						s.add(((Order) lv.getAdapter().getItem(i)).getOrderId());
					}
				}
				ids[0] = String.join(",", s);
				list = lv;
				return ids[0].equals(expected);
			}
		});
		return ids[0];
	}

	/** Taps the order's row on the shown page and opens its detail screen. */
	MyOrdersDetailActivity open(String orderId) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof Order && ((Order) o).getOrderId().equals(orderId)) {
				list.performItemClick(null, i, 0);
			}
		}
		final MyOrdersDetailActivity d = start(MyOrdersDetailActivity.class, nextStarted());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return d.order != null;
			}
		});
		return d;
	}

	@Test
	public void filtersListOrdersByStatusAndAppointmentsAreAcceptedOrRejected() throws Exception {
		db().getJSONObject("sessions").put("sid-8", "10001");
		XswApplication.getInstance().setSessionId("sid-8");
		ActivityController<CourseAndCommodityActivity> c = Robolectric.buildActivity(CourseAndCommodityActivity.class).setup();
		orders = c.get();
		filter(R.id.btn_all, TotalOrderFragment.class, "30001,30002,30003,30004,30005,30006,30007,30008");
		filter(R.id.btn_2, UnpaidOrderFragment.class, "30003");
		filter(R.id.btn_3, HandingOrderFragment.class, "30004,30005");
		filter(R.id.btn_4, CompletedOrderFragment.class, "30006");
		filter(R.id.btn_5, CancelOrderFragment.class, "30007,30008");
		filter(R.id.btn_1, AppointmentFragment.class, "30001,30002");

		MyOrdersDetailActivity d = open("30001");
		click(d, R.id.bt_accept);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		waitFor(() -> "成功接受".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", order("30001").getString("status"));

		d = open("30002");
		click(d, R.id.bt_reject);
		Dialog reject = ShadowDialog.getLatestDialog();
		reject.findViewById(R.id.rl_reason).performClick();
		ListView reasons = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_gradle);
		reasons.performItemClick(null, 1, 0);
		reject.findViewById(R.id.bt_ok).performClick();
		waitFor(() -> "成功拒绝".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("6", order("30002").getString("status"));
		assertEquals("授课地点不合适", order("30002").getString("cancelReason"));

		c.pause().resume();
		filter(R.id.btn_2, UnpaidOrderFragment.class, "30001,30003");
		filter(R.id.btn_5, CancelOrderFragment.class, "30002,30007,30008");
	}

	JSONObject order(String id) {
		for (Object o : db().getJSONArray("orders")) {
			if (((JSONObject) o).getString("orderId").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}
}
