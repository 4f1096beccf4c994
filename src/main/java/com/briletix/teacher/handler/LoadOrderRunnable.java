/*
 * Fetches one page of bookings, filtered by status type and substatus and sorted by updateTime,
 * and reports the result through one Handler message. The message defaults to failure (what -1
 * with a text). It becomes a success (what 0, obj a list of Curriculum, arg2 the total count) only
 * when ret is 0 and datas carries data_total_num. arg1 always carries the caller's action.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadOrderRunnable implements Runnable{
	Handler handlerEarthers;
	int action=0;
	int page=0;
	int pageSize=10;
	String datetype="0";
	String substatus="0";
	public LoadOrderRunnable(Handler handlerEarthers, int action, int page, int pageSize,String datetype,String substatus) {
		this.handlerEarthers = handlerEarthers;
		this.action = action;
		this.page = page;
		this.pageSize = pageSize;
		this.datetype=datetype;
		this.substatus=substatus;
	}
	@Override
	public void run() {
		// Failure values are set first, so a null body, a missing key or a JSONException still
		// sends what -1.
		Message message = handlerEarthers.obtainMessage();
		message.what=-1;
		message.obj = "读取信息失败";
		String order = HTTPUtil.logingetString(XswApplication.V2_URL_HOST
				+ "/booking/bookinglist?" + "pagesize="+pageSize+"&page="
				+ page+"&statusType="+datetype+"&substatus="+substatus+"&sortField=updateTime");
		if (order != null) {

			try {
				JSONObject jsonObject = new JSONObject(order);
				if (jsonObject != null) {
					// -1 stands in for a missing ret, so a response without it is handled as a
					// failure.
					int ret = -1;
					if (jsonObject.has("ret")) {
						ret = jsonObject.getInt("ret");
					}
					if (ret == 0) {
						List<Curriculum> list = new ArrayList<Curriculum>();
						if (jsonObject.has("datas")) {
							JSONObject datas = jsonObject
									.getJSONObject("datas");
							// The list is reported only when data_total_num exists. content must
							// then be an array; otherwise the JSONException leaves the failure
							// message in place.
							if (datas.has("data_total_num")) {
								int count = datas.getInt("data_total_num");
								JSONArray content = datas
										.getJSONArray("content");

								for (int i = 0; i < content.length(); i++) {
									Curriculum curriculum = new Curriculum();
									JSONObject json = content.getJSONObject(i);
									// JsonUtils.getobject fills each Curriculum in place; its
									// return value is not used.
									JsonUtils.getobject(curriculum, json);
									list.add(curriculum);
								}
								// arg2 carries the server's total, which lets the receiver compute
								// pages, e.g. 25 bookings at pageSize 10 means three pages.
								message.arg2 = count;

								message.what=0;
								message.obj = list;
							}
						}
					}
				}


			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Runs on every path, so exactly one message is sent.
		message.arg1 = action;
		handlerEarthers.sendMessage(message);
	}
}
