/*
 * Fetches one page of the ListAchv list for a teacher with a GET. It hands the reply, the Handler
 * message, a TeacherAchJson instance and the values 0 and -1 to DataJson.getjson, then sends that
 * message.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.data.TeacherAchJson;
import com.briletix.teacher.utils.DataJson;
import com.briletix.teacher.utils.HTTPUtil;

public class GetAchieveRunnable implements Runnable {

	int action = 0;
	Handler handlerEarthers;

	int page = 1;
	int pageSize = 10;
	String teacher_uid = "";
	int type = 0;

	public GetAchieveRunnable(Handler handlerEarthers, int action, int page,
			int pageSize, int type, String teacher_uid) {
		this.handlerEarthers = handlerEarthers;
		this.action = action;
		this.page = page;
		this.pageSize = pageSize;
		this.teacher_uid = teacher_uid;
		this.type = type;

	}

	@Override
	public void run() {
		Message msg = handlerEarthers.obtainMessage();
		// Preset to -1 with a failure text, and both stay as they are when no reply arrives.
		msg.what = -1;
		msg.obj = "读取信息失败";
		String json = HTTPUtil.getString(XswApplication.V2_URL_HOST
				+ "/Teacher/ListAchv?pagesize=" + pageSize + "&page=" + page
				+ "&teacher_uid=" + teacher_uid);

		if (json != null) {
			DataJson.getjson(json, msg, new TeacherAchJson(), 0, -1);
		}

		// The caller's action goes in arg1 here, not in what. It is set after parsing, so it
		// overrides any arg1 the parser wrote.
		msg.arg1 = action;
		handlerEarthers.sendMessage(msg);
	}
}
