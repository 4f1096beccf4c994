/*
 * Tests the wallet screens: balance and bill lists, filtering bills by student, replacing the
 * bound bank card, withdrawing, and the refusals for too large an amount, a wrong-length card
 * number and an Alipay account the server declines. Screens are chained by starting each with the
 * intent the previous one launched, and child results are handed back with receiveResult. Lists
 * are read through rows(), so header views do not count toward the expected sizes.
 */
package com.briletix.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.ServerTestBase;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Bill;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends ServerTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The bank list screen that the add-card screen opens: its first bank, handed back. */
	private static void pickFirstBank(AddCardActivity add) throws Exception {
		click(add, R.id.tv_bank_no);
		Intent pick = nextStarted();
		final AllBankActivity banks = start(AllBankActivity.class, pick);
		// The bank list fills asynchronously; clicking before its adapter is set would have no row
		// to pick.
		waitFor(() -> banks.listbank.getAdapter() != null);
		banks.listbank.performItemClick(null, 0, 0);
		// The bank screen's result intent carries the chosen bank back to the add-card screen.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Lists with headers or footers wrap their adapter, so unwrapping keeps counts and
		// positions to data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void walletShowsBillsBindsCardAndWithdraws() throws Exception {
		logIn();
		final MyWalletActivity wallet = start(MyWalletActivity.class, new Intent());
		// The fixture balance of 940 is shown as "￥ 940.0".
		waitFor(() -> text(wallet, R.id.tv_money).equals("￥ 940.0"));
		final ListView bills = wallet.walletBalanceFragment.getView().findViewById(R.id.totelListView);
		waitFor(() -> rows(bills).getCount() == 6);
		// filter by the student of three lesson bills
		wallet.walletBalanceFragment.getView().findViewById(R.id.rel_xuesheng).performClick();
		final ListView students = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		waitFor(() -> rows(students).getCount() == 3);
		// Position 1 is the student with three lesson bills, so the list then shrinks from 6 to 3,
		// all with order 30006.
		students.performItemClick(null, 1, 0);
		waitFor(() -> rows(bills).getCount() == 3);
		for (int i = 0; i < 3; i++) {
			assertEquals("30006", ((Bill) rows(bills).getItem(i)).getOrderId());
		}

		// 提现 → change the card → pick a bank → bind
		click(wallet, R.id.iv_withdraw);
		final CardListActivity cards = start(CardListActivity.class, nextStarted());
		// The card screen sets type asynchronously, and the test waits for it to reach 1 before
		// clicking.
		waitFor(() -> cards.type == 1);
		click(cards, R.id.tv_bank_count);
		UnBindCardActivity unbind = start(UnBindCardActivity.class, nextStarted());
		click(unbind, R.id.bt_unbindcard);
		AddCardActivity add = start(AddCardActivity.class, nextStarted());
		pickFirstBank(add);
		type(add, R.id.user_name, "李明");
		type(add, R.id.tv_cardno, "6217000012345678");
		click(add, R.id.bt_addcard);
		waitFor(() -> "绑定成功".equals(dialogMessage()));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		final CardListActivity bound = start(CardListActivity.class, nextStarted());
		waitFor(() -> bound.type == 1);
		// The card number 6217000012345678 is shown as its first and last four digits with the
		// middle masked, after the first bank's name.
		assertEquals("中国银行6217 **** **** 5678", text(bound, R.id.tv_bank_count));

		// withdraw part of the balance
		type(bound, R.id.et_money, "100");
		click(bound, R.id.bt_add_card);
		OutMenoyActivity out = start(OutMenoyActivity.class, nextStarted());
		assertEquals("100.00元", text(out, R.id.tv_money));
		final MyWalletActivity after = start(MyWalletActivity.class, new Intent());
		// The balance after withdrawing 100 from 940 is 840, shown as "￥ 840.0".
		waitFor(() -> text(after, R.id.tv_money).equals("￥ 840.0"));
		click(after, R.id.radio1);
		final ListView outs = after.walletWithdrawalsFragment.getView().findViewById(R.id.totelListView);
		waitFor(() -> rows(outs).getCount() == 3);
		// The newest withdrawal bill, first in the list, carries the signed amount "-100.00".
		assertEquals("-100.00", ((Bill) rows(outs).getItem(0)).getAmount());
	}

	@Test
	public void withdrawalAboveBalanceAndShortCardNumberAreRefused() throws Exception {
		logIn();
		// The getBalanceCount extra supplies the 940 balance that the amount of 941 is checked
		// against.
		final CardListActivity cards = start(CardListActivity.class, new Intent().putExtra("getBalanceCount", 940));
		waitFor(() -> cards.type == 1);
		type(cards, R.id.et_money, "941");
		click(cards, R.id.bt_add_card);
		waitFor(() -> "可提现余额不足".equals(dialogMessage()));
		// After the refusal the stored balance is still 940, within 0.001.
		assertEquals(940.0, db().getJSONObject("wallets").getJSONObject("10001").getDoubleValue("balance"), 0.001);

		AddCardActivity add = start(AddCardActivity.class, new Intent());
		pickFirstBank(add);
		type(add, R.id.user_name, "李明");
		// This number has 15 digits, matching none of the accepted lengths of 16, 18 or 19, so it
		// is rejected with a toast before anything is sent.
		type(add, R.id.tv_cardno, "621700001234567");
		click(add, R.id.bt_addcard);
		assertEquals("请输入16、18或19位卡号！", ShadowToast.getTextOfLatestToast());
		// The previously bound card number is left untouched.
		assertEquals("6225880212345678", db().getJSONObject("cards").getJSONObject("10001").getString("account"));

		// an Alipay account that the server refuses: confirming its answer keeps the screen
		click(add, R.id.tv_bank_no);
		Intent pick = nextStarted();
		AllBankActivity banks = start(AllBankActivity.class, pick);
		// Choosing Alipay instead of a bank makes the add screen take an account name in
		// tv_alipayno.
		click(banks, R.id.lin_alipay);
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
		type(add, R.id.tv_alipayno, "li@ming");
		click(add, R.id.bt_addcard);
		waitFor(() -> "暂时无法绑定".equals(dialogMessage()));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		// Confirming the refusal dialog starts no screen and leaves the add-card screen open.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(add.isFinishing());
	}
}
