/*
 * Reports device and app details to "/stats/updateuserstats" as a form body. run builds the body,
 * posts it with HTTPUtil.loginPostString and parses the reply, but sends no Message, so the caller
 * learns nothing of the outcome.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.text.TextUtils;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报用户设备统计信息
 */
public class SaveUserStatsRunnable implements Runnable {
	Handler handler;
	int action = 0;
	String uid;
	String model;
	String resolution;
	String osVer;
	String channel;
	String appVer;
	String imei;

	/**
	 * In the parameter list model comes before uid, the reverse of the field order, so callers
	 * must pass them in that order.
	 */
	public SaveUserStatsRunnable(Handler handler, int action, String model, String uid,String resolution,String osVer,String channel,String appVer,String imei) {
		this.handler = handler;
		this.action = action;
		this.model = model;
		this.uid = uid;
		this.resolution = resolution;
		this.osVer = osVer;
		this.channel = channel;
		this.appVer = appVer;
		this.imei = imei;
	}

	@Override
	public void run() {
		String result = "";
		StringBuilder strBuilder = new StringBuilder();

		// uid is optional and, when present, leads the body with its own trailing "&"; with uid
		// "8" and no imei the body reads "uid=8&model=…&resolution=…&osVer=…&channel=…&appVer=…".
		if (!TextUtils.isEmpty(uid)){
			strBuilder.append("uid=");
			strBuilder.append(uid + "&");
		}
		strBuilder.append("model=");
		strBuilder.append(model);
		strBuilder.append("&resolution=");
		strBuilder.append(resolution);
		strBuilder.append("&osVer=");
		strBuilder.append(osVer);
		strBuilder.append("&channel=");
		strBuilder.append(channel);
		strBuilder.append("&appVer=");
		strBuilder.append(appVer);
		// imei is added only when non-empty; the other values are appended as they are, so a null
		// one appears as the text "null".
		if (!TextUtils.isEmpty(imei)){
			strBuilder.append("&imei=");
			strBuilder.append(imei);
		}
		result = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST + "/stats/updateuserstats", strBuilder.toString());
		if (result != null) {
			try {
				int ret = -1;
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject != null) {
					if (jsonObject.has("ret")) {
						ret = jsonObject.getInt("ret");
					}
					if (ret == 0) {
						jsonObject.has("msg");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
