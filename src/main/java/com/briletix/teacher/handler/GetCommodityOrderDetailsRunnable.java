/*
 * Fetches one commodity order by id and posts it to the handler in a Message whose what is the
 * constructor's type. On success arg1 is 0 and obj is a CommodityOrder built by fastjson from the
 * datas object. Otherwise arg1 stays -1 and obj holds a text.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.CommodityOrder;
import com.briletix.teacher.utils.HTTPUtil;

/**
 * 获得商品订单详情的线程
 */
public class GetCommodityOrderDetailsRunnable implements Runnable {
	Handler handler;
	String orderId = "";
	int type = 0;

	public GetCommodityOrderDetailsRunnable(Handler handlerEarthers, String orderId, int type) {
		handler = handlerEarthers;
		this.orderId = orderId;
		this.type = type;
	}

	@Override
	public void run() {

		Message msg = handler.obtainMessage();
		msg.what = type;
		msg.arg1 = -1;
		msg.obj = "读取信息失败";
		String datas = "";
		String url = XswApplication.V2_URL_HOST + "/order/getUnifiedOrder?" + "orderId=" + orderId
				+ "&orderType=2";
		datas = HTTPUtil.logingetString(url);
		if (datas != null) {

			// 转为json对象
			try {
				JSONObject jsonObject = JSON.parseObject(datas);
				if (jsonObject != null && jsonObject.containsKey("ret")) {
					// Once a parsed reply has ret, the fallback text switches from the
					// read-failure message to the no-data message, so a non-zero ret or a missing
					// datas reports no data.
					msg.obj = "暂无数据";

					int ret = jsonObject.getInteger("ret");
					if (ret == 0) {
						if (jsonObject.containsKey("datas")) {
							JSONObject jsonDatas = jsonObject.getJSONObject("datas");
							// datas is serialized back to text and parsed into the bean class.
							CommodityOrder order = JSONObject.parseObject(jsonDatas.toJSONString(),
									CommodityOrder.class);
							if (order != null) {
								msg.arg1 = 0;
								msg.obj = order;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		handler.sendMessage(msg);
	}
}
