/*
 * Requests one page of the teacher's commodity orders filtered by status. It hands the reply to
 * DataJson.getjson to fill the Message, then posts it with what -1 and arg1 set to action.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.data.CommodityOrderJson;
import com.briletix.teacher.utils.DataJson;
import com.briletix.teacher.utils.HTTPUtil;

/**
 * 获得商品订单列表的线程
 */
public class GetCommodityOrderListRunnable implements Runnable {
	Handler handlerEarthers;
	int action;
	int page = 1;
	int pageSize = 10;
	String type = "0";

	public GetCommodityOrderListRunnable(Handler handlerEarthers, int action, int page, int pageSize, String type) {
		super();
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
		// type is passed as the status filter; roleType and orderType are fixed.
		String url = XswApplication.V2_URL_HOST + "/order/listUnifiedOrder?pagesize=" + pageSize
				+ "&page=" + page + "&status="+type + "&roleType=teacher&orderType=2";

		String response = HTTPUtil.logingetString(url);

		if (response != null) {
			// Set before getjson runs, which may replace it; a null reply keeps the
			// network-failure text.
			msg.obj = "查询不到订单";

			DataJson.getjson(response, msg, new CommodityOrderJson(), 0, -1);
		}
		msg.arg1 = action;
		handlerEarthers.sendMessage(msg);

	}

}
