/*
 * Loads one page of recent visitors from getlastviewers and sends a single Message to the Handler.
 * what is 0 with a List of RecentVisitor when a content array is parsed, and -1 otherwise. arg1 is
 * the caller's action, arg2 is the total record count from data_total_num (0 when absent), and obj
 * carries a failure text when what is -1.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.RecentVisitor;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近访客
 * 
 */
public class GetVisitorRunnable implements Runnable {

	Handler handler;
	int action;
	int page = 1;
	int pageSize = 10;

	public GetVisitorRunnable(Handler handler, int action, int page,
			int pageSize) {
		this.handler = handler;
		this.action = action;
		this.page = page;
		this.pageSize = pageSize;
	}

	@Override
	public void run() {

		// The message starts out as a failure, and only the content branch switches what to 0.
		Message msg = handler.obtainMessage();
		msg.what = -1;
		msg.arg1 = action;
		msg.obj = "读取信息失败";

		String result = HTTPUtil.logingetString(XswApplication.V2_URL_HOST
				+ "/im/getlastviewers?pagesize=" + pageSize + "&page=" + page);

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
							if (dataJSONObject.has("content")) {
								List<RecentVisitor> list = new ArrayList<RecentVisitor>();
								JSONArray MetasJSONArray = dataJSONObject
										.getJSONArray("content");
								int length = MetasJSONArray.length();
								// JsonUtils.getobject fills each RecentVisitor from its array
								// element. An empty array gives an empty list with what 0.
								for (int i = 0; i < length; i++) {
									JSONObject jsonObject = MetasJSONArray
											.getJSONObject(i);
									RecentVisitor bean = new RecentVisitor();
									JsonUtils.getobject(bean, jsonObject);
									list.add(bean);
								}
								msg.what = 0;
								msg.obj = list;
							}

							if (dataJSONObject.has("data_total_num")) {
								msg.arg2 = dataJSONObject
										.getInt("data_total_num");
							}

							// Sent whether or not content was present, then returns so the
							// trailing send is skipped.
							handler.sendMessage(msg);
							return;
						}

						// With ret 0 but no datas, the server's msg replaces the default text. A
						// missing key throws into the catch.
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
