/*
 * Fetches the discount package list for the given type from the server on the calling thread and
 * reports it to the handler in one Message. The message starts as a failure, with arg1 -1 and an
 * error string, and is overwritten only on success, where arg1 becomes 0 and obj a List of
 * SubjectAgioBean. Each path through run sends exactly one message.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Course;
import com.briletix.teacher.bean.SubjectAgioBean;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得折扣套餐列表的线程
 */
public class GetAgioCourseRunnable implements Runnable {
	Handler handler;
	int action = 0;
	Course subject;
	int type = 2;

	public GetAgioCourseRunnable(Handler currenthandler, int action, int type) {
		handler = currenthandler;
		this.action = action;
		this.type = type;
	}

	@Override
	public void run() {

		Message msg = handler.obtainMessage();
		msg.what = action;
		// -1 stays in arg1 for a null response, a missing or non-zero ret, a missing datas, or a
		// JSON error.
		msg.arg1 = -1;
		msg.obj = "读取信息失败";
		String datas = "";
		String url = XswApplication.V2_URL_HOST + "/teacher/getcoursetaginfo?type=" + type;
		datas = HTTPUtil.logingetString(url);
		if (datas != null) {
			try {
				int ret = -1;
				JSONObject jsonObject = new JSONObject(datas);
				if (jsonObject != null) {
					if (jsonObject.has("ret"))
						ret = jsonObject.getInt("ret");
					if (ret == 0) {
						if (jsonObject.has("datas")) {
							JSONArray phArray = jsonObject.getJSONArray("datas");

							List<SubjectAgioBean> beans = new ArrayList<SubjectAgioBean>();

							int len = phArray.length();
							// Each array element fills a fresh bean, so an empty datas array still
							// succeeds with an empty list.
							for (int i = 0; i < len; i++) {
								JSONObject jsonObj = phArray.getJSONObject(i);
								SubjectAgioBean subjectagio = new SubjectAgioBean();
								JsonUtils.getobject(subjectagio, jsonObj);
								beans.add(subjectagio);
							}
							msg.arg1 = 0;
							msg.obj = beans;

							handler.sendMessage(msg);
							return;

						} else {
							// ret 0 without datas forwards the server's msg value; if msg is
							// absent, get throws and the catch replaces it with the data-error
							// text.
							msg.obj = jsonObject.get("msg");
						}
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
