/*
 * Reports a banner statistic by POSTing the user, area and banner ids to the stats endpoint on a
 * worker thread. It then sends one Handler message with the caller's action in what, 0 or 1 in
 * arg1 and a text in obj.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerCountRunnable implements Runnable {

	int action = 0;
	Handler handler;
	String uid = "";
	String areaId = "";
	String bannerId = "";

	public BannerCountRunnable(Handler handler, int action, String uid,
			String areaId, String bannerId) {
		this.handler = handler;
		this.action = action;
		this.uid = uid;
		this.areaId = areaId;
		this.bannerId = bannerId;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		msg.what = action;
		msg.arg1 = 1;
		msg.obj = "记录失败";
		// The form body is built by hand and the values are not escaped, so uid 7, area 2 and
		// banner 5 give uid=7&areaId=2&bannerId=5&cp=1.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("uid=");
		stringBuffer.append(uid);
		stringBuffer.append("&");
		stringBuffer.append("areaId=");
		stringBuffer.append(areaId);
		stringBuffer.append("&");
		stringBuffer.append("bannerId=");
		stringBuffer.append(bannerId);
		stringBuffer.append("&");
		stringBuffer.append("cp=");
		stringBuffer.append("1");
		String json = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST
				+ "/stats/banner", stringBuffer.toString());
		int ret = -1;
		if (json != null) {

			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					if (jsonObject.has("ret")) {
						ret = jsonObject.getInt("ret");
					}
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
				  // A malformed reply gives arg1 1 here, not -1, so arg1 alone cannot tell it
				  // apart from a refused request.
				  msg.arg1 = 1;
				msg.obj = "数据错误";
			}

		}
		handler.sendMessage(msg);
	}
}
