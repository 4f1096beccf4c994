/*
 * Loads one page of tutors from tutorList, sends the result to the Handler, and saves the server's
 * matchCount and page values into the XSWteacher SharedPreferences. The message layout is swapped
 * compared with the detail request: what is 0 on success and -1 otherwise, while arg1 carries the
 * caller's action. arg2 carries the total record count when the server sends data_total_num. obj
 * is a List of TutorBean or a failure text.
 */
package com.briletix.teacher.handler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.TutorBean;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTutorRunnable implements Runnable {

	Activity context;
	Handler handler;
	int action;
	int page = 1;
	int pageSize = 10;

	public GetTutorRunnable(Activity context, Handler handler, int action,
			int page, int pageSize) {
		this.context = context;
		this.handler = handler;
		this.action = action;
		this.page = page;
		this.pageSize = pageSize;
	}

	@Override
	public void run() {
		
		Message msg = handler.obtainMessage();
		// what starts at -1 and becomes 0 only when a content array is parsed.
		msg.what = -1;
		msg.arg1 = action;
		msg.obj = "读取信息失败";

		String result = HTTPUtil.logingetString(XswApplication.V2_URL_HOST
				+ "/personalTeacher/tutorList?pagesize=" + pageSize + "&page="
				+ page);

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

							JSONObject dataJSONObject = response
									.getJSONObject("datas");
							// If datas has no content, the message is still sent below with what
							// -1 and the default text, and the counts are still stored.
							if (dataJSONObject.has("content")) {
								List<TutorBean> list = new ArrayList<TutorBean>();
								JSONArray MetasJSONArray = dataJSONObject
										.getJSONArray("content");
								int length = MetasJSONArray.length();
								for (int i = 0; i < length; i++) {
									JSONObject jsonObject = MetasJSONArray
											.getJSONObject(i);
									TutorBean bean = new TutorBean();
									JsonUtils.getobject(bean, jsonObject);
									list.add(bean);
								}
								msg.what = 0;
								msg.obj = list;
							}
							// The Activity is used here only to open this preferences file. commit
							// writes each value synchronously, before the message is sent.
							SharedPreferences mSp = context
									.getSharedPreferences("XSWteacher",
											Context.MODE_PRIVATE);

							// arg2 stays 0 when the total is absent.
							if (dataJSONObject.has("data_total_num")) {
								msg.arg2 = dataJSONObject
										.getInt("data_total_num");
							}
							if (dataJSONObject.has("matchCount")){
								int matchCount = dataJSONObject.getInt("matchCount");
								mSp.edit().putInt("matchCount", matchCount)
										.commit();
							}
							if (dataJSONObject.has("page")){
								int pagecount = dataJSONObject.getInt("page");
								mSp.edit().putInt("pagecount", pagecount).commit();
							}
								handler.sendMessage(msg);
								return;
							}

						// Reached only when ret is 0 and datas is missing. A missing msg key
						// throws, and the catch text replaces it.
						msg.obj = response.get("msg");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				msg.obj = "数据错误";
			}
		}
		handler.sendMessage(msg);
	}
}
