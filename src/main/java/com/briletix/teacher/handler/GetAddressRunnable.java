/*
 * Asks the has-address endpoint with a parameterless GET and parses the datas array into Address
 * beans. It reports through three helpers, each of which sends a message with what set to
 * GET_ADDRESS_WHAT and the status in arg1.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.bean.Address;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.List;

public class GetAddressRunnable implements Runnable {

	// 成功
	public static final int GET_ADDRESS_SUCCEEDED = 176;
	// 提交失败
	public static final int GET_ADDRESS_FAILED = 177;
	// 网络错误
	public static final int GET_ADDRESS_ERROR = 178;
	// 处理what
	public static final int GET_ADDRESS_WHAT = 186;

	private Handler mHandler;

	/**
	 * 网络错误
	 * 
	 * @param errorMsg
	 */
	private void getResultNetFailed(String errorMsg) {
		Message msg = Message.obtain();
		msg.what = GET_ADDRESS_WHAT;
		msg.arg1 = GET_ADDRESS_ERROR;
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
		msg.what = GET_ADDRESS_WHAT;
		msg.arg1 = GET_ADDRESS_FAILED;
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
		msg.what = GET_ADDRESS_WHAT;
		msg.arg1 = GET_ADDRESS_SUCCEEDED;
		msg.obj = resultData;
		mHandler.sendMessage(msg);
	}

	public GetAddressRunnable(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void run() {
		String result = HTTPUtil.getNewString("/teacher/hasaddress?", null,
				true);
		// An empty or missing reply is the only route to GET_ADDRESS_ERROR.
		if (TextUtils.isEmpty(result)) {
			getResultNetFailed("网络错误");
		} else {
			try {
				JSONObject jsonObj = JSON.parseObject(result);
				if (jsonObj.containsKey("ret")
						&& jsonObj.getInteger("ret") == 0) {
					// ret 0 without datas counts as a failure and forwards the server's msg.
					if (jsonObj.containsKey("datas")) {
						// If datas holds two objects, the handler receives a List<Address> with
						// two elements as obj.
						List<Address> addresses = 
								JSON.parseArray(jsonObj.getString("datas"), Address.class);
						// A null list falls through to the fixed failure text below.
						if (addresses!=null) {
							getResultSucceeded(addresses);
							return;
						}
					} else {
						String msg = jsonObj.getString("msg");
						getResultFailed(msg);
						return;
					}
				} else {
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
					return;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached only when the list came back null or parsing threw, and both cases report
			// GET_ADDRESS_FAILED.
			getResultFailed("网络错误");
		}
	}
}
