/*
 * Confirms an appointment order by POSTing its id and a reason, then reports through three
 * helpers. Each helper sends a message whose what is POST_CONFIRM_WHAT and whose arg1 is the
 * status. On success obj is the order id taken from the reply; on failure it is the server's msg
 * or a fixed text.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

public class ConfirmRunnable implements Runnable {

	// 提交成功
	public static final int POST_CONFIRM_SUCCEEDED = 176;
	// 提交失败
	public static final int POST_CONFIRM_FAILED = 177;
	// 网络错误
	public static final int POST_CONFIRM_ERROR = 178;
	// 处理what
	public static final int POST_CONFIRM_WHAT = 186;

	private Handler mHandler;
	private String mId;
	private String reason;

	/**
	 * 网络错误
	 * 
	 * @param errorMsg
	 */
	private void getResultNetFailed(String errorMsg) {
		Message msg = Message.obtain();
		msg.what = POST_CONFIRM_WHAT;
		msg.arg1 = POST_CONFIRM_ERROR;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}

	/**
	 * 返回失败
	 * 
	 * @param errorMsg
	 */
	private void getResultFailed(String errorMsg) {
		Message msg = Message.obtain();
		msg.what = POST_CONFIRM_WHAT;
		msg.arg1 = POST_CONFIRM_FAILED;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}

	/**
	 * 结果成功
	 * 
	 * @param resultData
	 */
	private void getResultSucceeded(Object resultData) {
		Message msg = Message.obtain();
		msg.what = POST_CONFIRM_WHAT;
		msg.arg1 = POST_CONFIRM_SUCCEEDED;
		msg.obj = resultData;
		mHandler.sendMessage(msg);
	}

	public ConfirmRunnable(Handler handler, String id, String reason) {
		mHandler = handler;
		mId = id;
		this.reason = reason;
	}

	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mId);
		params.put("reason", reason);
		String result = HTTPUtil.postNewString("/appointmentOrder/confirm?",
				params, true);
		// Only an empty or missing reply maps to POST_CONFIRM_ERROR.
		if (TextUtils.isEmpty(result)) {
			getResultNetFailed("网络错误");
		} else {
			try {
				JSONObject jsonObj = JSON.parseObject(result);
				if (jsonObj.containsKey("ret")
						&& jsonObj.getInteger("ret") == 0) {
					// Success reads datas.orderId, so {"ret":0,"datas":{"orderId":"A1"}} sends
					// "A1" with POST_CONFIRM_SUCCEEDED.
					getResultSucceeded(jsonObj.getJSONObject("datas")
							.getString("orderId"));
				} else {
					// With ret missing or non-zero, the server's msg (null if absent) goes out
					// with POST_CONFIRM_FAILED.
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse errors count as failures, not network errors, although they carry the
				// network-error text.
				getResultFailed("网络错误");
			}
		}
	}
}
