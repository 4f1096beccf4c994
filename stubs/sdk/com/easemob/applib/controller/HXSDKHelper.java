// Stand-in for the Easemob demo helper (applib), which can't be had here: holds the chat account in memory.
package com.easemob.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

public abstract class HXSDKHelper {
	private static HXSDKHelper me;
	private String hxId;
	private String password;

	/** The helper made last is the one getInstance returns. */
	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/** True while the chat manager holds a logged-in account. */
	public boolean isLogined() {
		return EMChatManager.getInstance().isLoggedIn();
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Logs out of chat and forgets the password. */
	public void logout(final EMCallBack callback) {
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				setPassword("");
				if (callback != null)
					callback.onSuccess();
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null)
					callback.onError(code, message);
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null)
					callback.onProgress(progress, status);
			}
		});
	}
}
