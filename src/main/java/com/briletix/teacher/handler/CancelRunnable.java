/*
 * Cancels an order by POSTing its id and a reason through HTTPUtil.postNewString. It reports
 * through three private helpers, each of which posts a message with what set to CANCEL_WHAT and
 * arg1 set to its own status code. Each outcome path in run calls one helper.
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

public class CancelRunnable implements Runnable {

	// 提交成功
	public static final int CANCEL_SUCCEEDED = 208;
	// 提交失败
	public static final int CANCEL_FAILED = 209;
	// 网络错误
	public static final int CANCEL_ERROR = 210;
	// 处理what
	public static final int CANCEL_WHAT = 218;

	/**
	 * Receives every result message. The helpers build messages with Message.obtain, and
	 * sendMessage sets this handler as the target.
	 */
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
		msg.what = CANCEL_WHAT;
		msg.arg1 = CANCEL_ERROR;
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
		msg.what = CANCEL_WHAT;
		msg.arg1 = CANCEL_FAILED;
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
		msg.what = CANCEL_WHAT;
		msg.arg1 = CANCEL_SUCCEEDED;
		msg.obj = resultData;
		mHandler.sendMessage(msg);
	}

	public CancelRunnable(Handler handler, String id, String reason) {
		mHandler = handler;
		mId = id;
		this.reason = reason;
	}

	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", mId);
		params.put("reason", reason);
		String result = HTTPUtil.postNewString("/order/cancel?", params, true);
		// A null or empty reply is the only path to CANCEL_ERROR.
		if (TextUtils.isEmpty(result)) {
			getResultNetFailed("网络错误");
		} else {
			try {
				JSONObject jsonObj = JSON.parseObject(result);
				// Both conditions must hold. A reply with no ret, or a non-zero ret, goes to the
				// failure branch with the server's msg, which is null if absent.
				if (jsonObj.containsKey("ret")
						&& jsonObj.getInteger("ret") == 0) {
					getResultSucceeded(jsonObj.getString("msg"));
				} else {
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply reports CANCEL_FAILED, not CANCEL_ERROR, even though it
				// carries the network-error text.
				getResultFailed("网络错误");
			}
		}
	}
}
