/*
 * Base activity that adds each screen to AppManager on creation and gives it a shared title bar: a
 * title, a left close button and an optional right button. Back and the close button both end the
 * screen through AppManager.finishActivity. Background tasks reply through the handler field,
 * which passes messages to the overridable handleMessage(Message) only while the activity is not
 * destroyed and ServiceLoader.isexit is false. Subclasses may call registerDateTransReceiver() to
 * receive connectivity changes in broadcastNetWork(boolean, int). onDestroy unregisters that
 * receiver and sets isdestroy so that late replies are dropped.
 */
package com.briletix.teacher.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.OnTimeCheck;
import com.umeng.analytics.MobclickAgent;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.AppManager;

public class BaseActivity extends Activity implements View.OnClickListener {
	boolean isdestroy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * This handler is created while the activity's fields are initialised, so it is bound to the
	 * Looper of the thread that builds the activity. Worker tasks send their results here, and the
	 * check below drops replies that arrive after onDestroy.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isdestroy == false && ServiceLoader.isexit == false) {
				BaseActivity.this.handleMessage(msg);
			}
		}
	};

	/**
	 * Empty hook for subclasses, which match msg.what against the codes they gave their background
	 * tasks.
	 */
	public void handleMessage(Message msg) {

	}

	TextView tv_ftitle;
	TextView bt_fclose;
	TextView tv_right;

	/**
	 * Must run after setContentView with a layout that holds tv_ftitle, because the lookup result
	 * is used without a null check.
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
	 * The null check lets layouts without a right button call this. Subclasses handle tv_right
	 * clicks in their own onClick.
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

		// Back is handled here without calling super, so closing takes the same AppManager path as
		// the close button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitacitvity();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// A click counts only when OnTimeCheck.onclick(v) returns true. Subclasses call
		// super.onClick first, so closing on bt_fclose happens here for them too.
		if (OnTimeCheck.onclick(v)) {
			if (v.getId() == R.id.bt_fclose) {
				exitacitvity();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume and onPause are gated on the same flag, so Umeng always gets its resume and
		// pause calls in pairs.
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
		// The null check makes repeated calls register only one receiver.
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
				// A null active network reports (false, 0). A network that is active but not
				// connected reports nothing at all.
				if (aActiveInfo != null) {
					if (aActiveInfo.isConnected()) {
						// 1 = wifi, 0 = mobile
						int networkinfo = 0;
						// Wi-Fi is checked first. If Wi-Fi is connected the result is (true, 1).
						// Otherwise networkinfo stays 0 whether or not mobile is connected, so a
						// mobile-only link reports (true, 0).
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
	 * Empty hook that subclasses override after calling registerDateTransReceiver().
	 */
	void broadcastNetWork(boolean isconnect, int networkinfo) {

	}

	@Override
	protected void onDestroy() {
		// receiver is set only if registerDateTransReceiver() ran, so screens that never
		// registered skip unregistering.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// Once this flag is set, the handler ignores messages that are still queued or that
		// background tasks send later.
		isdestroy = true;
		super.onDestroy();
	}

}
