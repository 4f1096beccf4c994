/*
 * Shows a notice that the account was signed in on another device, and on creation clears the
 * stored session id and password and logs out of the chat SDK. From the notice the user goes to
 * the login or registration screen. When this screen resumes later and the chat SDK reports a
 * login, it closes itself. Two back presses within 2000 ms finish all tracked activities and exit
 * the app.
 */
package com.briletix.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.support.serviceloader.util.OnTimeCheck;
import com.support.serviceloader.util.StringUtils;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.AppManager;

//聊天时被挤下线提示类
public class ChatLoginTipActivity extends Activity implements View.OnClickListener {

	/**
	 * Time of the last back press that showed the exit tip; a second press within 2000 ms of it
	 * exits.
	 */
	long keytime = 0;
	/**
	 * Cleared after the first onResume, so the login check there is skipped on the resume that
	 * directly follows onCreate.
	 */
	boolean isfirst = true;
	String onshow = "下线通知";
	String showtext = "帐号在其他设备登录，你已被强制下线,如非本人操作，建议你立即修改密码。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatlogin_dialog);
		// When any extras are present, both the title and the message are read from them and
		// replace the defaults.
		if (getIntent().getExtras() != null) {
			onshow = getIntent().getExtras().getString("onshow");
			showtext = getIntent().getExtras().getString("showtext");
		}
		TextView messages = (TextView) findViewById(R.id.messages);
		final TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(onshow);
		findViewById(R.id.bt_ok).setOnClickListener(this);
		findViewById(R.id.bt_cancel).setOnClickListener(this);
		AppManager.getAppManager().addActivity(this);
		// 设置登录状态
		XswApplication.getInstance().setSessionId("");
		XswApplication.getInstance().setPassword("");
		// The logout result is ignored here because the local session was already cleared just
		// above.
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}

			@Override
			public void onError(int arg0, String arg1) {
			}
		});
		messages.setText(StringUtils.ToDBC(showtext));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 判断用户是否点击了返回键
			// Example: presses at 0 ms and 1500 ms exit the app; presses at 0 ms and 2500 ms only
			// record the time again and repeat the tip.
			if (System.currentTimeMillis() - keytime > 2000) {
				keytime = System.currentTimeMillis();
				ShowToast.showTips(this, "再按一次退出");
			} else {
				// Activities are finished before the logout, and the app exits in both the success
				// and the error callback, so a failed logout still quits.
				AppManager.getAppManager().finishAllActivity();
				AppManager.getAppManager().finishAllBaseActivity();
				EMChatManager.getInstance().logout(new EMCallBack() {
					@Override
					public void onSuccess() {
						// 设置登录状态
						XswApplication.getInstance().setSessionId("");
						AppManager.getAppManager().AppExit(
								getApplicationContext());
					}

					@Override
					public void onProgress(int arg0, String arg1) {
					}

					@Override
					public void onError(int arg0, String arg1) {
						AppManager.getAppManager().AppExit(
								getApplicationContext());
					}
				});
			}
			return false;
		} else {
			// Only non-back keys reach super; for back, the default handling is not invoked from
			// this method.
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On later resumes, such as returning from the login screen, a login reported by the chat
		// SDK closes this notice.
		if (HXSDKHelper.getInstance().isLogined() && !isfirst) {
			AppManager.getAppManager().finishActivity(this);
		}
		isfirst = false;
	}

	@Override
	public void onClick(View v) {
		// Clicks act only when OnTimeCheck.onclick accepts the view.
		if(OnTimeCheck.onclick(v)){
		if (v.getId() == R.id.bt_ok) {
			Intent i = new Intent();
			i.setClass(this, LoginActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.bt_cancel) {
			Intent i = new Intent();
			// The cancel button opens registration with the extra type set to 1.
			i.putExtra("type", 1);
			i.setClass(this, RegisterActivity.class);
			startActivity(i);
		}
    }
  }

}
