/*
 * Cancels an order with a GET to the order-cancel endpoint, passing the order id and a remark,
 * then sends one message with the caller's action in what. arg1 is 0 on ret 0 and -1 otherwise,
 * and obj holds the server's msg, an empty string or one of two failure texts.
 */
package com.briletix.teacher.handler;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderRunnable implements Runnable {

	Handler handler;
	int action;
	String order_id = "";
	String remark = "";

	public CancelOrderRunnable(Handler handler, int action, String order_id,
			String remark) {
		this.handler = handler;
		this.action = action;
		this.order_id = order_id;
		this.remark = remark;
	}

	@Override
	public void run() {

		Message msg = handler.obtainMessage();
		msg.what = action;
		msg.arg1 = -1;
		msg.obj = "网络连接失败";
		// order_id goes into the query string as given; remark is percent-encoded.
		String TeacherExp = HTTPUtil.logingetString(XswApplication.V2_URL_HOST
				+ "/Order/OrderCancel?order_id=" + order_id + "&remark="
				+ Uri.encode(remark));

		if (TeacherExp != null) {
			// Separates a refused cancel from no reply: arg1 stays -1, but obj changes.
			msg.obj = "订单取消失败 ";
			try {

				JSONObject expJsonObject = new JSONObject(TeacherExp);

				if (expJsonObject.has("ret")) {
					int ret = expJsonObject.getInt("ret");
					if (ret == 0) {
						msg.arg1 = 0;
						// A success reply without a msg field still reports arg1 0, with an empty
						// obj.
						msg.obj = "";
						if (expJsonObject.has("msg")) {
							String data = expJsonObject.getString("msg");
							msg.arg1 = 0;
							msg.obj = data;
						}
					}
				}
			} catch (JSONException e) {

			}

		}

		if (handler != null) {
			handler.sendMessage(msg);
		}

	}

}
