/*
 * Asks the unifyorder endpoint for payment parameters for an order and an amount, and posts the
 * outcome to a Handler with what GET_WXPAY_STATE_WHAT. arg1 is 160 with a WXPayParams object built
 * from datas.sign, 161 with a server message or the fallback text, or 162 when the response body
 * is empty. The checks run as early-return guards in a fixed order: ret must be 0, then datas must
 * exist, then sign must exist.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.bean.WXPayParams;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付
 * 
 */
public class GetWXPayParamsRunnable implements Runnable {

	/**
	 * 成功
	 */
	public final static int GET_WXPAY_SUCCESSED = 160;
	/**
	 * 失败
	 */
	public final static int GET_WXPAY_FAILD = 161;
	/**
	 * 网络错误
	 */
	public final static int GET_WXPAY_ERROR = 162;
	/**
	 * Message.what
	 */
	public final static int GET_WXPAY_STATE_WHAT = 237;
	private Handler mHandler;
	/**
	 * 订单ID
	 */
	private String mOrderId;
	/**
	 * 金额
	 */
	private String mAmount;

	/**
	 * Note: 构造器
	 * 
	 * @param handler
	 *            {@link #mHandler}
	 * @param orderId
	 *            订单ID
	 * @param amount
	 *            金额
	 */
	public GetWXPayParamsRunnable(Handler handler, String orderId, String amount) {
		mHandler = handler;
		mOrderId = orderId;
		mAmount = amount;
	}

	private void getResultNetFailed(String errorMsg) {
		Message msg = Message.obtain();
		msg.what = GET_WXPAY_STATE_WHAT;
		msg.arg1 = GET_WXPAY_ERROR;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}

	private void getResultFailed(String errorMsg) {
		Message msg = Message.obtain();
		msg.what = GET_WXPAY_STATE_WHAT;
		msg.arg1 = GET_WXPAY_FAILD;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}

	private void getResultSuccessed(Object resultData) {
		Message msg = Message.obtain();
		msg.what = GET_WXPAY_STATE_WHAT;
		msg.arg1 = GET_WXPAY_SUCCESSED;
		msg.obj = resultData;
		mHandler.sendMessage(msg);
	}

	@Override
	public void run() {
		// Only orderId and amount are added, and both are sent as strings exactly as given.
		Map<String, String> params = new HashMap<String, String>(3);
		params.put("orderId", mOrderId);
		params.put("amount", mAmount);
		String result = HTTPUtil
				.getNewString("/pay/unifyorder?", params, true);

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObj = JSONObject.parseObject(result);
				// A missing ret is treated the same as a non-zero one.
				if (!jsonObj.containsKey("ret") || (jsonObj.getInteger("ret") != 0)) {
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
					return;
				} 
				if (!jsonObj.containsKey("datas")) {
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
					return;
				} 
				jsonObj = jsonObj.getJSONObject("datas");
				// This msg is read from the datas object, not from the outer response, because
				// jsonObj was reassigned just above.
				if (!jsonObj.containsKey("sign")) {
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
					return;
				} 
					// sign is serialised again and bound to WXPayParams by field name.
					WXPayParams param = JSON.parseObject(jsonObj.getJSONObject("sign").toString(), WXPayParams.class);
					if (param != null) {
						getResultSuccessed(param);
						return;
					}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached after a JSONException or a null parse result. Both are sent as 161 with the
			// network-error text, not as 162.
			getResultFailed("网络错误");
		} else {
			getResultNetFailed("网络错误");

		}
	}

}
