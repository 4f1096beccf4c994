/*
 * Fetches one page of a teacher's achievements from the listachv endpoint on the calling thread
 * and sends the outcome as a single Message to the given Handler. The message's what is the
 * caller's action, and arg1 is 0 on success and 1 on failure. obj holds an ArrayList of
 * TeacherAchievement, null, or a fallback text.
 */
package com.briletix.teacher.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.TeacherAchievement;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSuccessRunnable implements Runnable {

	Handler handler;
	int action = 3;
	Context context;
	String teacher_uid = "";
	int page = 0;
	int pageSize = 10;

	public GetSuccessRunnable(Context context, Handler handlerEarthers,
			int action, String teacher_uid, int page, int pageSize) {
		handler = handlerEarthers;
		this.action = action;
		this.context = context;
		this.teacher_uid = teacher_uid;
		this.page = page;
		this.pageSize = pageSize;

	}

	@Override
	public void run() {

		// The message starts out as a failure, so a null response body is sent with arg1 1 and the
		// default text.
		Message msg = handler.obtainMessage();
		msg.arg1 = 1;
		msg.what = action;
		msg.obj = "暂无成就";

		String result = HTTPUtil.logingetString(XswApplication.V2_URL_HOST
				+ "/teacher/listachv?pagesize=" + pageSize + "&page=" + page
				+ "&teacherUid=" + teacher_uid);

		if (result != null) {
			int ret = -1;
			try {
				JSONObject response = new JSONObject(result);
				if (response != null) {
					if (response.has("ret")) {
						ret = response.getInt("ret");
					}
					if (ret == 0) {
						if (response.has("datas")) {

							JSONObject datas = response
									.getJSONObject("datas");

							// Once datas is present the result counts as success. If content is an
							// empty string, obj stays null, which tells the receiver there is
							// nothing to show rather than that an error occurred.
							msg.arg1 = 0;
							msg.obj = null;
							if (!datas.getString("content").equals("")) {
								JSONArray sucdatas = datas
										.getJSONArray("content");
								ArrayList<TeacherAchievement> teachersucss = new ArrayList<TeacherAchievement>();
								// JsonUtils.getobject copies each array element field by field
								// into a new TeacherAchievement, keeping the server's order.
								for (int i = 0; i < sucdatas.length(); i++) {
									TeacherAchievement teachersuccess = new TeacherAchievement();
									JSONObject eJsonObject = sucdatas
											.getJSONObject(i);
									JsonUtils.getobject(teachersuccess,
											eJsonObject);
									teachersucss.add(teachersuccess);
								}
								msg.arg1 = 0;
								msg.obj = teachersucss;
							}
						}
					} else {

						// Any ret other than 0 ends up here, including the -1 left when the ret
						// key is absent.
						msg.arg1 = 1;
						msg.obj = "数据错误";
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				msg.arg1 = 1;
				msg.obj = "暂无成就";
			}
		}
		handler.sendMessage(msg);
	}

}
