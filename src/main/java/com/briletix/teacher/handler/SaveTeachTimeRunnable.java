/*
 * Posts a teacher's teaching-time string to "/teacher/saveteachtime" and sends one Message to the
 * Handler. Its what is the caller's action, arg1 is 0 for success and 1 for failure, and obj holds
 * a text.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveTeachTimeRunnable implements Runnable {
	Handler handler;
	int action = 0;
	String teach_time = "";

	public SaveTeachTimeRunnable(Handler handler, int action, String teach_time) {
		this.handler = handler;
		this.action = action;
		this.teach_time = teach_time;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		msg.what = action;
		msg.arg1 = 1;
		// This default is sent if the reply is null, lacks "ret", or reports success without a
		// "msg".
		msg.obj = "提交失败";
		String result = "";
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("teachTime=");
		// teach_time goes into the body as is, with no URL encoding.
		stringBuffer.append(teach_time);
		stringBuffer.append("&cp=");
		stringBuffer.append("1");
		result = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST
				+ "/teacher/saveteachtime", stringBuffer.toString());
		if (result != null) {
			try {
				int ret = -1;
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject != null) {
					if (jsonObject.has("ret")) {
						ret = jsonObject.getInt("ret");
					}
					// Success needs both ret 0 and a "msg"; a ret of 0 without "msg" stays a
					// failure with "提交失败".
					if (ret == 0) {
						if (jsonObject.has("msg")) {
							msg.obj = jsonObject.getString("msg");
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
				msg.obj = "数据错误";
			}
		}
		handler.sendMessage(msg);
	}
}
