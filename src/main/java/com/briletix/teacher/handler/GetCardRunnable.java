/*
 * Queries the bank card info and posts one Message to the handler with what set to action. arg1 -1
 * with a text means no usable reply. arg1 0 means ret was 0 with datas, and obj is then either a
 * Card or null.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Card;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCardRunnable implements Runnable {
	Handler handlerEarthers;
	int action;

	public GetCardRunnable(Handler handlerEarthers, int action) {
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
		String url = XswApplication.V2_URL_HOST + "/money/getbankcardinfo?isFuzzy=false&getAll = 1";
		String response = HTTPUtil.logingetString(url);
		if (response == null) {
			handlerEarthers.sendMessage(msg);
			return;
		}
		// Once a reply arrives, every failure, including a swallowed JSONException, reports the
		// no-card text.
		msg.obj = "查询不到银行卡信息";
		try {
			JSONObject expJsonObject = new JSONObject(response);
			if (expJsonObject.has("ret")) {
				int ret = expJsonObject.getInt("ret");
				if (ret == 0 && expJsonObject.has("datas")) {
					msg.arg1 = 0;
					msg.obj = null;
					String datas = expJsonObject.getString("datas");
					// An empty datas string leaves arg1 0 with a null obj. A datas value that
					// fails to parse ends the same way, because arg1 and obj were set before
					// parsing.
					if (!datas.equals("")) {
						JSONObject expdatas = new JSONObject(datas);
						Card card = new Card();
						JsonUtils.getobject(card,expdatas);
						msg.obj = card;
					}
				}
			}
		} catch (JSONException e) {

		}

		handlerEarthers.sendMessage(msg);

	}

}
