/*
 * Drives the commodity-order screens against the db() data: status tabs, cancelling an unpaid
 * order, ordering it again, wallet payment, and payments that fail, are cancelled or are refused.
 * Helpers find each status tab's fragment among myCommodityOrderFragment's children and read order
 * ids from its list. A helper also opens a row's detail screen from the intent the click started
 * and reads stored orders and the wallet balance back from db(). Later steps of the first test
 * depend on earlier ones: the wallet payment pays the order that "buy again" created.
 */
package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.briletix.library.utils.ShowTip;
import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.CommodityOrder;
import com.briletix.teacher.fragment.CommodityCancelFragment;
import com.briletix.teacher.fragment.CommodityNopayFragment;
import com.briletix.teacher.fragment.CommoditySuccessFragment;
import com.briletix.teacher.fragment.CommodityTotalOrderFragment;
import com.briletix.teacher.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

public class CommodityOrderTest extends ServerTestBase {
	private static ListView list(Fragment tab) {
		return tab.getView().findViewById(R.id.totelListView);
	}

	private static int rows(ListView l) {
		// Counts through the wrapped adapter, so header and footer views are left out.
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String order(ListView l, int row) {
		// Row 0 is adapter position 1: the code treats position 0 as a header view.
		return ((CommodityOrder) l.getAdapter().getItem(row + 1)).getOrderId();
	}

	private static Fragment tab(CourseAndCommodityActivity a, Class<?> type) {
		for (Fragment f : a.myCommodityOrderFragment.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		// The type name in the error shows which tab was not found.
		throw new AssertionError(type.getName());
	}

	private static Dialog dialogSaying(String text) throws Exception {
		// Polls until the latest dialog's message equals text, then returns that dialog.
		waitFor(() -> text.equals(dialogMessage()));
		return ShadowDialog.getLatestDialog();
	}

	private JSONObject stored(String orderId) {
		for (Object o : db().getJSONArray("commodityOrders")) {
			if (orderId.equals(((JSONObject) o).getString("orderId"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static MyCommodityOrderDetailsActivity openRow(ListView l, int row) throws Exception {
		// Uses the same +1 header offset as order(). The click only asks for the detail screen,
		// which is then built from the intent it started.
		l.performItemClick(null, row + 1, 0);
		final MyCommodityOrderDetailsActivity d = start(MyCommodityOrderDetailsActivity.class, nextStarted());
		// The order id text is filled once the detail has loaded, so a non-empty id marks the
		// screen as ready.
		waitFor(() -> ((TextView) d.findViewById(R.id.tv_commodity_id)).getText().length() > 0);
		return d;
	}

	private double balance() {
		// Reads the wallet stored under uid 10001.
		return db().getJSONObject("wallets").getJSONObject("10001").getDoubleValue("balance");
	}

	@Test
	public void ordersListCancelBuyAgainAndPayFromWallet() throws Exception {
		logIn();
		// The lists' pull-to-refresh scroll reposts itself until its time is up: let the clock run.
		runClock();
		CourseAndCommodityActivity a = start(CourseAndCommodityActivity.class, new Intent());
		// Clicking radio1 comes before the lookups below, which search myCommodityOrderFragment's
		// child fragments.
		click(a, R.id.radio1);
		final ListView all = list(tab(a, CommodityTotalOrderFragment.class));
		final ListView nopay = list(tab(a, CommodityNopayFragment.class));
		final ListView paid = list(tab(a, CommoditySuccessFragment.class));
		final Fragment cancelTab = tab(a, CommodityCancelFragment.class);
		final ListView cancelled = list(cancelTab);
		// In the seeded data there are four orders in all, with one each in the unpaid, paid and
		// cancelled tabs.
		waitFor(() -> rows(all) == 4 && rows(nopay) == 1 && rows(paid) == 1 && rows(cancelled) == 1);
		// no tab's own refresh may answer after the reloads below
		waitForRest(a.myCommodityOrderFragment.getView());
		assertEquals("61002", order(nopay, 0));
		assertEquals("61001", order(paid, 0));
		assertEquals("61003", order(cancelled, 0));

		// cancel the unpaid order from its detail
		MyCommodityOrderDetailsActivity detail = openRow(nopay, 0);
		click(detail, R.id.tv_right);
		// Confirms the cancel dialog. The wait checks the stored status, which must become 3,
		// rather than the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		waitFor(() -> "3".equals(stored("61002").getString("status")));

		// buy it again from the cancelled tab
		((ShowTip.ShowLoadListener) cancelTab).onLoading("");
		waitFor(() -> rows(cancelled) == 2);
		// The two cancelled orders may come in either order, so the row holding 61002 is chosen.
		MyCommodityOrderDetailsActivity closed = openRow(cancelled, order(cancelled, 0).equals("61002") ? 0 : 1);
		click(closed, R.id.but_again_buy);
		PlaceOrderActivity place = start(PlaceOrderActivity.class, nextStarted());
		// Only the address is typed; the phone field is left as it is, and the stored order must
		// carry 13800138000.
		type(place, R.id.commodity_pay_adress, "广州市越秀区中山路8号");
		click(place, R.id.but_pay);
		// The place-order screen finishes once the new order has been placed.
		waitFor(() -> place.isFinishing());
		// Index 4 is the fifth stored order: the one just created after the four seeded ones.
		JSONObject fresh = (JSONObject) db().getJSONArray("commodityOrders").get(4);
		assertEquals("1", fresh.getString("status"));
		assertEquals("13800138000", fresh.getString("contactPhone"));
		assertEquals("广州市越秀区中山路8号", fresh.getString("address"));

		// pay the new order from the wallet
		((ShowTip.ShowLoadListener) tab(a, CommodityNopayFragment.class)).onLoading("");
		// The unpaid tab again holds exactly one row, now the new order, since 61002 was
		// cancelled.
		waitFor(() -> rows(nopay) == 1 && order(nopay, 0).equals(fresh.getString("orderId")));
		click(openRow(nopay, 0), R.id.but_pay);
		final PayActivity pay = start(PayActivity.class, nextStarted());
		// The pay screen's root view becomes visible only after its data has loaded, so no button
		// is clicked before that.
		waitFor(() -> pay.findViewById(R.id.sv_root_view).getVisibility() == View.VISIBLE);
		// The balance row is selected so that confirming pays from the wallet.
		click(pay, R.id.rl_balance_container);
		click(pay, R.id.bt_confirm_pay);
		PaySuccessTipActivity done = start(PaySuccessTipActivity.class, nextStarted());
		click(done, R.id.tv_enter_order);
		final MyCommodityOrderDetailsActivity now = start(MyCommodityOrderDetailsActivity.class, nextStarted());
		waitFor(() -> "购买成功".equals(((TextView) now.findViewById(R.id.tv_commodity_status)).getText().toString()));
		assertEquals(fresh.getString("orderId"), ((TextView) now.findViewById(R.id.tv_commodity_id)).getText().toString());
		// The wallet starts at 940 and 199 is taken for the new order, so 741 must remain.
		assertEquals(940 - 199, balance(), 0.001);
	}

	@Test
	public void alipayAndWechatEndUnpaidAndEmptyPhoneIsRefused() throws Exception {
		logIn();
		final MyCommodityOrderDetailsActivity detail = start(MyCommodityOrderDetailsActivity.class,
				new Intent().putExtra("orderId", "61002"));
		waitFor(() -> ((TextView) detail.findViewById(R.id.tv_commodity_id)).getText().length() > 0);
		click(detail, R.id.but_pay);
		final PayActivity pay = start(PayActivity.class, nextStarted());
		waitFor(() -> pay.findViewById(R.id.sv_root_view).getVisibility() == View.VISIBLE);
		// No payment row is clicked, so confirming takes the screen's default path, which must end
		// in the 支付失败 toast.
		click(pay, R.id.bt_confirm_pay);
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		click(pay, R.id.rl_weixin_pay_container);
		click(pay, R.id.bt_confirm_pay);
		Intent answer = nextStarted();
		// WeChat payment leaves the screen through an intent for WXPayEntryActivity. Starting that
		// activity with the intent plays the callback, which here reports 用户取消.
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		start(WXPayEntryActivity.class, answer);
		waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
		// Neither path changes anything stored: the order stays at status 1 and the wallet at 940.
		assertEquals("1", stored("61002").getString("status"));
		assertEquals(940, balance(), 0.001);

		final MyCommodityOrderDetailsActivity closed = start(MyCommodityOrderDetailsActivity.class,
				new Intent().putExtra("orderId", "61003"));
		waitFor(() -> ((TextView) closed.findViewById(R.id.tv_commodity_id)).getText().length() > 0);
		click(closed, R.id.but_again_buy);
		PlaceOrderActivity place = start(PlaceOrderActivity.class, nextStarted());
		// With the phone field emptied, ordering is blocked by a dialog, and the stored orders
		// stay at the four seeded ones.
		type(place, R.id.commodity_pay_phone, "");
		click(place, R.id.but_pay);
		dialogSaying("请填写联系人和电话");
		assertEquals(4, db().getJSONArray("commodityOrders").size());
	}
}
