/*
 * Posts a logout for the given uid and always sends one message to the Handler, whose what is the
 * caller's action. arg1 0 means success and 1 means failure; obj holds the server's msg or a
 * fallback text.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginoutRunnable implements Runnable {
	int action = 0;
	String uid = "";
	Handler handler;
	public LoginoutRunnable(Handler handler,int action,String uid)
	{
		this.handler=handler;
		this.action=action;
		this.uid = uid;
	}
	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		msg.what = action;
		// The message starts as a failure, so a null body sends arg1 1 with the default text.
		msg.arg1 = 1;
		msg.obj = "注销登录失败";


		StringBuffer stringBuffer=new StringBuffer();
		stringBuffer.append("uid=");
		stringBuffer.append(uid);
		stringBuffer.append("&cp=");
		stringBuffer.append("1");
		String order = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST
				+ "/account/logout", stringBuffer.toString());

		if (order != null) {
			try {
				JSONObject jsonObject = new JSONObject(order);
				if (jsonObject != null) {
					int ret = -1;
					if (jsonObject.has("ret")) {
						ret = jsonObject.getInt("ret");
					}
					if (ret == 0) {
						if (jsonObject.has("msg")) {
							msg.obj = jsonObject.getString("msg");
							// Success needs ret 0 and a msg key; a ret 0 response without msg
							// keeps arg1 at 1.
							msg.arg1 = 0;
						}
					} else {
						if (jsonObject.has("msg")) {
							msg.obj = jsonObject.getString("msg");
						}
						msg.arg1 = 1;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg.arg1 = 1;
				// A parse error replaces the text with "data error", setting it apart from a
				// missing response.
				msg.obj = "数据错误";
			}
		}

		handler.sendMessage(msg);
	}
}
