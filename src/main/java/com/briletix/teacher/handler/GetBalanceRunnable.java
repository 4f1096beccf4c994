/*
 * Requests the wallet summary and posts one Message to the handler with what set to action: arg1 0
 * and a WalletBean on success, otherwise arg1 -1 and an error string. The error text separates a
 * null response, which is a network failure, from a reply that is unreadable or lacks ret 0 plus
 * datas.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.WalletBean;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBalanceRunnable implements Runnable {
	Handler handlerEarthers;
	int action;

	public GetBalanceRunnable(Handler handlerEarthers, int action) {
		super();
		this.handlerEarthers = handlerEarthers;
		this.action = action;
	}

	@Override
	public void run() {
		Message msg = handlerEarthers.obtainMessage();
		msg.what = action;
		msg.arg1 = -1;
		msg.obj = "网络连接失败";
		String url = XswApplication.V2_URL_HOST + "/money/summary";
		String response = HTTPUtil.logingetString(url);
		if (response == null) {
			handlerEarthers.sendMessage(msg);
			return;
		}
		// From here on every failure, including a swallowed JSONException, reports the no-balance
		// text.
		msg.obj = "查询不到余额";
		try {
			JSONObject expJsonObject = new JSONObject(response);
			if (expJsonObject.has("ret")) {
				int ret = expJsonObject.getInt("ret");
				if (ret == 0 && expJsonObject.has("datas")) {
					JSONObject expdatas = expJsonObject.getJSONObject("datas");
					WalletBean bean = new WalletBean();
					if (expdatas.has("balance")) {
						String balance = expdatas.getString("balance");
						// Each amount is read as text and parsed as a float, so "12.50" gives
						// 12.5. A missing key leaves that bean field at its default, and a value
						// must be numeric text because NumberFormatException is not caught here.
						bean.setBalance(Float.parseFloat(balance));
					}
					if (expdatas.has("feeAccumulative")) {
						String accumulate = expdatas.getString("feeAccumulative");
						bean.setFeeAccumulative(Float.parseFloat(accumulate));
					}
					if (expdatas.has("feeNotExpend")) {
						String not_consume = expdatas.getString("feeNotExpend");
						bean.setFeeNotExpend(Float.parseFloat(not_consume));
					}
					msg.arg1 = 0;
					msg.obj = bean;
					handlerEarthers.sendMessage(msg);
					return;
				}
			}
		} catch (JSONException e) {

		}

		handlerEarthers.sendMessage(msg);

	}

}
