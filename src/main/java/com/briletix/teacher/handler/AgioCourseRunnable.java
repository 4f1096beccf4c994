/*
 * Submits a course's tag code to the save-course-tag endpoint on a worker thread and reports the
 * outcome to a Handler. The message carries the caller's action in what, a status in arg1 (0
 * success, 1 failure, -1 unparsable reply) and a text in obj.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Course;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AgioCourseRunnable implements Runnable {

	int action = 0;
	Handler handler;
	Course subject;
	String tagCode = "";

	public AgioCourseRunnable(Handler handlerEarthers, int action,
			Course subject) {
		this.handler = handlerEarthers;
		handler = handlerEarthers;
		this.action = action;
		this.subject = subject;
	}

	@Override
	public void run() {

		Message msg = handler.obtainMessage();
		msg.what = action;
		msg.arg1 = 1;
		msg.obj = "提交失败";

		// The tag code is appended to the query string without encoding.
		tagCode = subject.getTagCode();
		String json = HTTPUtil.logingetString(XswApplication.V2_URL_HOST
				+ "/teacher/savecoursetag?tagCode=" + tagCode);
		// Starts at -1 so that a reply without a ret field counts as failure.
		int ret = -1;
		if (json != null) {

			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					if (jsonObject.has("ret")) {
						ret = jsonObject.getInt("ret");
					}
					// Success also needs a msg field: {"ret":0} alone leaves arg1 at 1 with the
					// default failure text.
					if (ret == 0) {
						if (jsonObject.has("msg")) {
							msg.arg1 = 0;
							msg.obj = jsonObject.getString("msg");
						}
					} else {
						msg.arg1 = 1;
						msg.obj = "提交失败";
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg.arg1 = -1;
				msg.obj = "数据错误";
			}

		}

		handler.sendMessage(msg);
	}
}
