/*
 * Saves one experience entry from a TeacherLive to "/teacher/saveextra" with type 2 and reports
 * back through a single Message. run fills the Message as a failure first (arg1 1, a default text)
 * and overwrites it only when the reply allows, so a null reply or bad JSON still sends one
 * message. On success the new entry id is written back into the same TeacherLive, which becomes
 * obj.
 */
package com.briletix.teacher.handler;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.TeacherLive;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveExpRunnable implements Runnable {
	/**
	 * Used as the Message what, so the caller picks the code its Handler listens for.
	 */
	int action = 0;
	TeacherLive teacherLive;
	Handler handler;

	public SaveExpRunnable(Handler handler, int action,
			TeacherLive teacherLive) {
		this.handler = handler;
		this.action = action;
		this.teacherLive = teacherLive;
	}

	@Override
	public void run() {
		// obtainMessage ties the Message to this handler; arg1 1 means failure and 0 means
		// success.
		Message msg = handler.obtainMessage();
		msg.what = action;
		msg.arg1 = 1;
		msg.obj = "读取信息失败";
		String result = "";
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("date=");
		stringBuffer.append(teacherLive.getDate());
		Log.d("teacherLive.getDate()",teacherLive.getDate());
		// An id of 0 is treated as a new entry and sends no extraId; once a save sets the id,
		// running again with the same object sends it as extraId.
		if (teacherLive.getId() != 0) {
			stringBuffer.append("&extraId=");
			stringBuffer.append(teacherLive.getId());
		}
		stringBuffer.append("&date2=");
		stringBuffer.append(teacherLive.getDate2());
		Log.d("teacherLive.getDate2()",teacherLive.getDate2());
		stringBuffer.append("&gradeCourse=");
		stringBuffer.append(teacherLive.getGradeCourse());
		stringBuffer.append("&problem=");
		// Only problem and detail are URL-encoded; the dates and gradeCourse go into the body as
		// their raw string values.
		stringBuffer.append(Uri.encode(teacherLive.getProblem()));
		stringBuffer.append("&detail=");
		stringBuffer.append(Uri.encode(teacherLive.getDetail()));
		stringBuffer.append("&type=");
		stringBuffer.append("2");
		stringBuffer.append("&cp=");
		stringBuffer.append("1");
		result = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST
				+ "/teacher/saveextra", stringBuffer.toString());
		System.out.println(XswApplication.V2_URL_HOST
				+ "/teacher/saveextra"+">>>>>"+stringBuffer.toString());
		if (result != null) {
			try {
				int ret = -1;
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject != null) {
					if (jsonObject.has("ret")) {
						ret = jsonObject.getInt("ret");
					}
					// ret stays -1 when the reply has no "ret", so that reply keeps the default
					// failure; when ret is not 0, the server's "msg" is not copied.
					if (ret == 0) {
						if (jsonObject.has("datas")) {
							JSONObject datas = jsonObject
									.getJSONObject("datas");
							if (datas.has("id")) {
								int exp_id = datas.getInt("id");
								teacherLive.setId(exp_id);
								msg.arg1 = 0;
								msg.obj = teacherLive;
							}
						} else {
							if (jsonObject.has("msg")) {
								msg.obj = jsonObject.getString("msg");
							}
							msg.arg1 = 0;
						}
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
