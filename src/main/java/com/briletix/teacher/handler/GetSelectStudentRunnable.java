/*
 * Loads a student list from the swiftStudentList endpoint and posts it to the given Handler.
 * Success is signalled by what 5 with a List of SelectStudent in obj. Every other outcome arrives
 * as what -1, with either a fixed error text or the server's msg in obj.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.SelectStudent;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSelectStudentRunnable implements Runnable {

	Handler handler;
	int type;

	public GetSelectStudentRunnable(Handler handler, int type) {
		this.handler = handler;
		this.type = type;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		// These failure defaults are overwritten only on the success path or when the server
		// supplies a msg.
		msg.what = -1;
		msg.arg1 = 0;
		msg.obj = "读取信息失败";
		String string = HTTPUtil
				.logingetString(XswApplication.V2_URL_HOST
						+ "/money/swiftStudentList");
		int ret = -1;
		if (string != null) {
			try {
				JSONObject jsonObject = new JSONObject(string);
				if (jsonObject != null) {
					if (jsonObject.has("ret")) {
						ret = jsonObject.getInt("ret");
					}
					if (ret == 0) {
						if (jsonObject.has("datas")) {
							JSONObject dataJson = jsonObject
									.getJSONObject("datas");
							if (dataJson.has("content")) {
								List<SelectStudent> list = new ArrayList<SelectStudent>();
								JSONArray contents = dataJson
										.getJSONArray("content");
								int length = contents.length();
								for (int i = 0; i < length; i++) {
									JSONObject jsonObj = contents
											.getJSONObject(i);
									SelectStudent bean = new SelectStudent();
									JsonUtils.getobject(bean, jsonObj);
									list.add(bean);
								}
								// If datas has no content array, the message is still sent, but it
								// keeps what -1 and the default text.
								msg.what = 5;
								msg.obj = list;
							}
							handler.sendMessage(msg);
							return;
						} else {
							// Reached when ret is 0 but datas is missing; the server's msg
							// replaces the default text.
							msg.obj = jsonObject.get("msg");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error gets its own error text, different from the default.
				msg.obj = "数据错误";
			}

		}
		handler.sendMessage(msg);
	}

}
