/*
 * Wallet screen that shows balance, accumulated fee and unspent fee, with two tab fragments
 * switched by a radio group. Each onResume submits a GetBalanceRunnable; handleMessage receives a
 * WalletBean and writes comma-grouped amounts through setMoneyItem, or shows the error text as a
 * toast. An eye icon masks or reveals the amounts and keeps that choice in SharedPreferences under
 * "walletstatus", so it holds across visits. The withdraw button passes the loaded balance,
 * truncated and capped, to CardListActivity.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.adapter.MyWalletAdapter;
import com.briletix.teacher.bean.Bill;
import com.briletix.teacher.bean.WalletBean;
import com.briletix.teacher.fragment.WalletBalanceFragment;
import com.briletix.teacher.fragment.WalletWithdrawalsFragment;
import com.briletix.teacher.handler.GetBalanceRunnable;

import java.util.ArrayList;

/**
 * 功能：我的钱包
 */
public class MyWalletActivity extends BaseFragmentActivity implements View.OnClickListener, ShowTip.ShowLoadListener {

	TextView mTvWithDraw;

	RadioButton radio0;

	RadioButton radio1;

	RadioGroup radiogroup;
	private Fragment[] fragments;
	WalletBalanceFragment walletBalanceFragment;
	WalletWithdrawalsFragment walletWithdrawalsFragment;
	int currentTabIndex = 0;
	private LinearLayout linear;
	Animation anim;
	private TextView mTvAccumulate;
	private TextView mTvNotConsume;
	ShowTip showtip;
	WalletBean bean;
	MyWalletAdapter adapter;
	ArrayList<Bill> list = new ArrayList<Bill>();
	int j = 0;
	/**
	 * Balance text from the last successful reply, "0" until one arrives; read by the withdraw
	 * click.
	 */
	String money = "0";
	int count;
	private SharedPreferences mSp;
	/**
	 * 0 means amounts are visible and 1 means masked, mirroring the saved "walletstatus" value.
	 */
	private int status;
	private ImageView image_xianshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		mSp=getSharedPreferences("XSWteacher", MODE_PRIVATE);
		if (savedInstanceState == null) {
			walletBalanceFragment = new WalletBalanceFragment();
			walletWithdrawalsFragment = new WalletWithdrawalsFragment();
		} else {
			// After a restore, the fragment manager already holds both fragments, so they are
			// looked up by the tags used when they were first added instead of being created
			// again.
			walletBalanceFragment = (WalletBalanceFragment) getSupportFragmentManager().findFragmentByTag("walletBalance");
			walletWithdrawalsFragment = (WalletWithdrawalsFragment) getSupportFragmentManager().findFragmentByTag("walletWithdrawals");
		}
		// Array indexes 0 and 1 match radio0 and radio1 and the values of currentTabIndex.
		fragments = new Fragment[] {walletBalanceFragment, walletWithdrawalsFragment};
		mTvWithDraw = (TextView) findViewById(R.id.tv_money);
		mTvAccumulate = (TextView) findViewById(R.id.tv_wallet_accumulate);
		mTvNotConsume = (TextView) findViewById(R.id.tv_wallet_not_consume);
		findViewById(R.id.iv_withdraw).setOnClickListener(this);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		linear = (LinearLayout) findViewById(R.id.linear);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (radio0.getId() == checkedId) {
					setfragment(0);
				} else if (radio1.getId() == checkedId) {
					setfragment(1);
				}
			}
		});
		anim = AnimationUtils.loadAnimation(this, R.anim.loading_style);
		showtip = new ShowTip(this, findViewById(R.id.more_tip),this);
		showtip.showAnimation(anim);
		// Both fragments are added only on a fresh start, with the withdrawals tab hidden, which
		// matches the initial currentTabIndex of 0.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.linear, walletBalanceFragment, "walletBalance")
					.add(R.id.linear, walletWithdrawalsFragment, "walletWithdrawals").hide(walletWithdrawalsFragment)
					.show(walletBalanceFragment).commit();
		}
		setLeft("");
		settitle("我的钱包");
		image_xianshi=(ImageView)findViewById(R.id.image_xianshi);
		status=mSp.getInt("walletstatus", 0);
		// The icon follows the saved state: xianshi while amounts are visible (0), yingcang while
		// masked (1).
		image_xianshi.setImageDrawable(status==0?getResources().getDrawable(R.drawable.xianshi):getResources().getDrawable(R.drawable.yingcang));
		image_xianshi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toggle does nothing until a WalletBean has loaded, and it re-reads the saved
				// state before flipping it.
				if(bean!=null){
					status=mSp.getInt("walletstatus", 0);
					switch (status) {
					case 0:
						image_xianshi.setImageDrawable(getResources().getDrawable(R.drawable.yingcang));
						mTvWithDraw.setText("￥****");
						mTvNotConsume.setText("￥****");
						mTvAccumulate.setText("￥****");
						mSp.edit().putInt("walletstatus", 1).commit();
						break;
                    case 1:
                    	image_xianshi.setImageDrawable(getResources().getDrawable(R.drawable.xianshi));
                    	setMoneyItem(mTvWithDraw, String.valueOf(bean.getBalance()));
        				setMoneyItem(mTvAccumulate, String.valueOf(bean.getFeeAccumulative()));
        				setMoneyItem(mTvNotConsume, String.valueOf(bean.getFeeNotExpend()));
						mSp.edit().putInt("walletstatus", 0).commit();
						break;
					}
				}
				
			}
		});
	}

	public void setfragment(int item) {
		// An index out of range is ignored; selecting the current tab skips the transaction but
		// still recolors the buttons.
		if (item < fragments.length) {
			if (currentTabIndex != item) {
				FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				if (!fragments[item].isAdded()) {
					trx.add(R.id.linear, fragments[item]);
				}
				trx.show(fragments[item]).commit();
			}
			// currentTabIndex is updated before setChecked, so when the checked-change listener
			// calls back into this method it finds the same index and skips a second transaction.
			currentTabIndex = item;
			if (item == 0) {
				radio1.setTextColor(getResources().getColor(R.color.app_color_three));
				radio0.setChecked(true);
				radio0.setTextColor(Color.WHITE);
			} else if (item == 1) {
				radio0.setTextColor(getResources().getColor(R.color.app_color_three));
				radio1.setChecked(true);
				radio1.setTextColor(Color.WHITE);
			}

		}
	}

	private void setMoneyItem(TextView tvMoney, String moneyNumber) {
		// Any value whose text contains a minus sign is shown as 0.
		boolean flag = moneyNumber.contains("-");
		if (flag) {
			moneyNumber = "0";
		}
		StringBuilder builder = new StringBuilder();
		int indexOf = moneyNumber.indexOf(".");
		if (indexOf == -1) {
			indexOf = moneyNumber.length();
		}
		// Commas go before digits whose index has the same remainder as the integer length, e.g.
		// "1234567.5" has length 7 and remainder 1, so commas go before indexes 1 and 4, giving
		// "1,234,567.5"; "123.45" gets none.
		int remainder = indexOf % 3;
		int length = moneyNumber.length();
		for (int i = 0; i < length; i++) {
			if (i % 3 == remainder && i < indexOf && i != 0) {
				builder.append(",");
			}
			builder.append(moneyNumber.charAt(i));
		}
		String tmpStr = "￥ " + builder.toString();
		tvMoney.setText(tmpStr);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The balance is re-requested every time the screen comes to the foreground.
		initdata();
	}

	void initdata() {
		GetBalanceRunnable runnable = new GetBalanceRunnable(handler, 1);
		ServiceLoader.getInstance().submit(runnable);
	}



	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The loading tip is hidden for both a success and an error reply.
			showtip.setVisibility(View.GONE);
			if (msg.arg1 == 0) {
				 bean = (WalletBean) msg.obj;
				 money=String.valueOf(bean.getBalance());
					// The saved state is re-read here, so a masked wallet stays masked when the
					// screen is reloaded.
					status=mSp.getInt("walletstatus", 0);
					if(status==0){
						setMoneyItem(mTvWithDraw, String.valueOf(bean.getBalance()));
						setMoneyItem(mTvAccumulate, String.valueOf(bean.getFeeAccumulative()));
						setMoneyItem(mTvNotConsume, String.valueOf(bean.getFeeNotExpend()));
					}else{
						 mTvWithDraw.setText("￥****");
						 mTvNotConsume.setText("￥****");
						 mTvAccumulate.setText("￥****");
					}
			 } else {
				String str=(String) msg.obj;
				ShowToast.showTips(this, str);
			}
			break;
		default:
			break;
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_withdraw:
			Intent intent = new Intent();
			// The balance is truncated to a whole number and capped, e.g. "1234.56" gives 1234 and
			// 62000 gives 50000; values under 1 add no extra at all.
			int getBalanceCount=(int) Float.parseFloat(money);
			if(getBalanceCount>0){
				if(getBalanceCount>50000){
					getBalanceCount=50000;
				}
				intent.putExtra("getBalanceCount", getBalanceCount);
			}
			intent.setClass(this, CardListActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Nothing is reloaded from the tip callback; the balance is only fetched in onResume.
	 */
	@Override
	public void onLoading(String name) {
	}
}
