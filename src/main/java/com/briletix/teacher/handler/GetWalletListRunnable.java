/*
 * Fetches one page of wallet transaction records from the server on whatever thread runs it, and
 * reports the result to the given Handler in a single Message. The message starts out as a failure
 * and becomes a success only when the JSON has ret 0, a datas object and a non-empty content
 * array. On every path arg1 carries the caller's action, so one Handler can tell several requests
 * apart.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Bill;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWalletListRunnable implements Runnable {
	int action = 0;
	Handler handlerEarthers;
	int page=1;
	int pageSize=10;
	String studentUid;
	int type;

	public GetWalletListRunnable(Handler handlerEarthers, int action, int page, int pageSize,int type,String studentUid) {
		this.handlerEarthers = handlerEarthers;
		this.action = action;
		this.page=page;
		this.pageSize=pageSize;
		this.type=type;
		this.studentUid=studentUid;
	}
	@Override
	public void run() {
		// Failure values are set first, so every early exit (null body, missing key,
		// JSONException) still delivers what -1 with a text in obj.
		Message msg = handlerEarthers.obtainMessage();
		msg.what = -1;
		msg.obj = "网络连接失败";

		String TeacherExp = HTTPUtil
				.logingetString(XswApplication.V2_URL_HOST
						+ "/money/swiftlist?pagesize="+pageSize+"&page="+page+"&type="+type+"&studentUid="
						+studentUid);
		if (TeacherExp != null) {
			// A body did arrive, so the failure text changes from connection failure to "no
			// transaction records found".
			msg.obj = "查询不到交易流水";
			try {
				final JSONObject expJsonObject = new JSONObject(TeacherExp);
				if (expJsonObject.has("ret")) {
					int ret = expJsonObject.getInt("ret");
					if (ret == 0) {
						if (expJsonObject.has("datas")) {
							JSONObject datas = expJsonObject
									.getJSONObject("datas");
							int data_total_num=0;
							if (datas.has("data_total_num")) {
								data_total_num = datas.getInt("data_total_num");
							}
							// content is first read as a string: an empty string means there are
							// no records, and the "not found" failure stays in place.
							String Content = datas.getString("content");
							if (!Content.equals("")) {
								JSONArray content = datas
										.getJSONArray("content");
								ArrayList<Bill> bills=new ArrayList<Bill>();
								// Each element is copied into a fresh Bill by JsonUtils.getobject,
								// and the object it returns is the one added to the list.
								for (int i = 0; i < content.length(); i++) {
									JSONObject eJsonObject = content
											.getJSONObject(i);
									Bill bill=new Bill();
									Bill bill1 = (Bill) JsonUtils.getobject(bill,
											eJsonObject);
									bills.add(bill1);

								}
								// arg2 is the server's total record count, 0 when data_total_num
								// is missing; with pageSize 10, a total of 37 means four pages.
								msg.arg2=data_total_num;
								msg.what = 0;
								msg.obj =bills;
							}
						}
					}
				}
			} catch (JSONException e) {
			}
		}
		// Reached on every path, so exactly one message is sent per run.
		msg.arg1 = action;
		handlerEarthers.sendMessage(msg);
	}
}
