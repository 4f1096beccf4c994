/*
 * Splash screen that starts MyService and either tries an automatic login or sends the user to the
 * login screen. When online, a 15-second timeout message is queued, and a background task reads
 * the saved username and password, logs in, and sends course and city setup packets. handleMessage
 * routes by message code: 3 reveals a hidden layout, 0 opens MainActivity, and 2 opens
 * ShowLoginActivity with an optional tip. Both navigation cases then finish this activity.
 */
package com.briletix.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.DownloadUtil;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.db.SQLiteHelper;
import com.briletix.teacher.handler.LoginRunable;
import com.briletix.teacher.packet.InitCityPacket;
import com.briletix.teacher.packet.InitCorusePacket;
import com.briletix.teacher.service.MyService;
import com.briletix.teacher.utils.AppManager;

public class WelcomeActivity extends BaseActivity {
	/**
	 * Only set by positive and cancelled in onDestroy.
	 */
	Animation anim;

	RelativeLayout relat,linear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Full-screen and no-title are set before setContentView, since window features must be
		 // requested before the content is added.
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.welcome_layout);
		relat=(RelativeLayout) findViewById(R.id.relat);
		linear=(RelativeLayout) findViewById(R.id.linear);
		ServiceLoader.getInstance().displayImage(null, R.drawable.launchimages,XswApplication.app,linear);
		Intent intent = new Intent();    
		intent.setClass(WelcomeActivity.this, MyService.class); 
    	this.startService(intent);
		if (DownloadUtil.getInstance().isNetworkConnected(this)) {
			Message msg = handler.obtainMessage();
			msg.what=2;
			msg.obj="登录超时";
			// If no other navigation message arrives within 15 s, this message takes the user to
			// the login screen with the timeout tip.
			handler.sendMessageDelayed(msg, 15000);
			Runnable runnable=new Runnable() {
				public void run() {
					// 获取帐号密码，登录服务器
					SQLiteHelper.getInstance(XswApplication.app);
					SharedPreferences sp = XswApplication.app.getSharedPreferences(
							"XSWteacher", Context.MODE_PRIVATE);
					// Shows the relat layout after one second of waiting.
					handler.sendEmptyMessageDelayed(3, 1000);
					// Missing credentials default to empty strings.
					LoginRunable loginRunable=new LoginRunable(handler,sp.getString("username",""), sp.getString("userpsw",""));
					loginRunable.islogin();				
					ServiceLoader.getInstance().sendPacket(new InitCorusePacket());
					ServiceLoader.getInstance().sendPacket(new InitCityPacket(true));
				}
			};
			ServiceLoader.getInstance().submit(runnable);
		} else { //没有网络访问
			// Offline: goes straight to the login screen with the network tip.
			Message msg = handler.obtainMessage();
			msg.what=2;
			msg.obj="网络不可用";
			handler.sendMessage(msg);
		}
	}
	void positive(View v) {
        // Spins a view endlessly around its centre at one turn per 1000 ms with a constant speed.
        anim = new RotateAnimation(0f, 360f, Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			relat.setVisibility(View.VISIBLE);
			break;
		case 0: {
			Intent intent = new Intent();
			intent.setClass(WelcomeActivity.this, MainActivity.class);
			startActivity(intent);
			AppManager.getAppManager().finishActivity(this);
			break;
		}
		case 2: {
			Intent intent = new Intent();
			intent.setClass(WelcomeActivity.this, ShowLoginActivity.class);
			// A message with arg1 equal to 1 opens the login screen without a tip; both messages
			// built in onCreate leave arg1 at 0, so both carry their text.
			if(msg.arg1!=1){					
				intent.putExtra("showtips", (String)msg.obj);
				}
			startActivity(intent);
			AppManager.getAppManager().finishActivity(this);
			break;
		}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != anim) {
            anim.cancel();
        }
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole app through AppManager and consumes the key; all other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			AppManager.getAppManager().AppExit(getApplicationContext());
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
