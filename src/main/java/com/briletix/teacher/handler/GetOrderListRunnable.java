/*
 * Fetches one page of the teacher's orders filtered by status and posts one Message to the
 * Handler. run() presets what -1 with a connection-failure text and switches to a no-orders text
 * once a reply arrives. DataJson.getjson, given an OrderJson parser and codes 0 and -1, then
 * decides the outcome, and arg1 is set to action just before sending.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.data.OrderJson;
import com.briletix.teacher.utils.DataJson;
import com.briletix.teacher.utils.HTTPUtil;

/************************************************
 * 
 * 我的课堂
 * 
 * 
 */
public class GetOrderListRunnable implements Runnable {

	int page = 1;
	int pageSize = 10;
	String type = "0";
	Handler handlerEarthers;
	int action = 0;

	public GetOrderListRunnable(Handler handlerEarthers, int action, int page,
			int pageSize, String type) {
		this.handlerEarthers = handlerEarthers;
		this.action = action;
		this.page = page;
		this.pageSize = pageSize;
		this.type = type;
	}

	@Override
	public void run() {

		Message msg = handlerEarthers.obtainMessage();
		msg.what = -1;
		msg.obj = "网络连接失败";
		// type is sent as the status parameter, and roleType is fixed to teacher.
		String TeacherExp = HTTPUtil.logingetString(XswApplication.V2_URL_HOST
				+ "/order/list?pagesize=" + pageSize + "&page=" + page
				+ "&status=" + type + "&roleType=teacher");
		if (TeacherExp != null) {
			// With a reply in hand, the fallback text changes from a connection failure to no
			// orders found.
			msg.obj = "查询不到订单";
			DataJson.getjson(TeacherExp, msg, new OrderJson(), 0, -1);
		}
		msg.arg1 = action;
		handlerEarthers.sendMessage(msg);
	}

}
