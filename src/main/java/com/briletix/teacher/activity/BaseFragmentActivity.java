/*
 * FragmentActivity counterpart of BaseActivity, for screens that host support fragments, with the
 * same title bar helpers, AppManager registration, Back and close handling, Umeng release gating
 * and optional connectivity receiver. Its handler gate checks only isdestroy, not
 * ServiceLoader.isexit, before passing a message to handleMessage(Message).
 */
package com.briletix.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.support.serviceloader.util.OnTimeCheck;
import com.umeng.analytics.MobclickAgent;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.AppManager;

public class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	boolean isdestroy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Bound to the Looper of the thread that constructs the activity. Worker tasks send replies
	 * here, and replies that arrive after onDestroy are discarded.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isdestroy == false) {
				BaseFragmentActivity.this.handleMessage(msg);
			}
		}
	};

	/**
	 * Override point. Subclasses tell their replies apart by msg.what.
	 */
	public void handleMessage(Message msg) {

	}

	TextView tv_ftitle;
	TextView bt_fclose;
	TextView tv_right;

	/**
	 * Call only after setContentView with a layout containing tv_ftitle, since the view is used
	 * unchecked.
	 */
	void settitle(String title) {
		tv_ftitle = (TextView) findViewById(R.id.tv_ftitle);
		tv_ftitle.setText(title);
	}

	void setLeft(String left) {
		bt_fclose = (TextView) findViewById(R.id.bt_fclose);
		bt_fclose.setOnClickListener(this);
		bt_fclose.setText(left);
	}

	/**
	 * Tolerates layouts without tv_right. Clicks on it reach the subclass's onClick.
	 */
	void setRight(String right) {
		tv_right = (TextView) findViewById(R.id.tv_right);
		if (tv_right != null) {
			tv_right.setText(right);
			tv_right.setOnClickListener(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Skipping super for Back routes closing through exitacitvity and AppManager.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitacitvity();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// OnTimeCheck.onclick(v) must return true for the click to act. Subclasses call
		// super.onClick, so bt_fclose is handled here.
		if (OnTimeCheck.onclick(v)) {
			if (v.getId() == R.id.bt_fclose) {
				exitacitvity();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The same Release flag guards the matching onPause call, keeping Umeng's session calls
		// paired.
		if (XswApplication.Release) {
			MobclickAgent.onResume(this);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (XswApplication.Release) {
			MobclickAgent.onPause(this);
		}
	}

	Chatbroadcast receiver;

	public void registerDateTransReceiver() {
		// Only the first call registers. Later calls see a non-null receiver and return.
		if (receiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.setPriority(1000);
			receiver = new Chatbroadcast();
			registerReceiver(receiver, filter);
		}
	}

	class Chatbroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction()
					.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo aActiveInfo = connManager.getActiveNetworkInfo();
				// No active network sends (false, 0). An active but unconnected network sends
				// nothing.
				if (aActiveInfo != null) {
					if (aActiveInfo.isConnected()) {
						// 1 = wifi, 0 = mobile
						int networkinfo = 0;
						// Wi-Fi takes precedence. A connected Wi-Fi gives (true, 1), and anything
						// else leaves networkinfo at 0, which is what a mobile-only link reports.
						NetworkInfo.State mobileState = connManager.getNetworkInfo(
								ConnectivityManager.TYPE_WIFI).getState();
						if (NetworkInfo.State.CONNECTED == mobileState) {
							networkinfo = 1;
						} else {
							mobileState = connManager.getNetworkInfo(
									ConnectivityManager.TYPE_MOBILE).getState();
							if (NetworkInfo.State.CONNECTED == mobileState) {
								networkinfo = 0;
							}
						}
						broadcastNetWork(true, networkinfo);
					}
				} else {
					broadcastNetWork(false, 0);
				}
			}

		}

	}

	void exitacitvity() {
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * No-op unless a subclass overrides it.
	 */
	void broadcastNetWork(boolean isconnect, int networkinfo) {

	}

	@Override
	protected void onDestroy() {
		// Unregister only if registerDateTransReceiver() created a receiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// From here on, the handler discards every message.
		isdestroy = true;
		super.onDestroy();
	}

}
