package com.briletix.teacher.packet;

import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.handler.BinduidRunable;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.ServiceLoader;

/**
 * Finishes a login: logs the account into chat, and only when that succeeds keeps the session id
 * and reports what 0 to the handler. A failed chat login reports what 2 with a message.
 */
public class LoginChatPacket {

	String uid;
	String pwd;

	public LoginChatPacket(String uid, String pwd) {
		this.uid = uid;
		this.pwd = pwd;
	}

	public void handle(Handler handler, String sessionId) {
		handle(handler, sessionId, null);
	}

	/**
	 * As handle(handler, sessionId); after a successful login a non-null push registration id is
	 * also bound to the account.
	 */
	public void handle(final Handler handler, final String sessionId, final String registrationId) {
		EMChatManager.getInstance().login(uid, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				XswApplication.getInstance().setSessionId(sessionId);
				XswApplication.getInstance().setUserName(uid);
				XswApplication.getInstance().setPassword(pwd);
				if (registrationId != null) {
					ServiceLoader.getInstance().submit(new BinduidRunable(registrationId));
				}
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onError(int code, String message) {
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = "登录失败";
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
