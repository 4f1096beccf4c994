/*
 * Deletes a teaching-method entry by POSTing its id as extraId to the delete-extra endpoint. It
 * reports through three helpers, each of which sends a message with what set to
 * DELETE_TEACH_METHOD_WHAT and the status in arg1. Each outcome path in run calls one helper.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.bean.TeachMethod;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

public class DeleteTeachMethodRunnable implements Runnable {
	// 删除成功
	public static final int DELETE_TEACH_METHOD_SUCCESSED = 160;
	// 返回错误
	public static final int DELETE_TEACH_METHOD_FAILD = 161;
	// 网络错误
	public static final int DELETE_TEACH_METHOD_ERROR = 162;
	// 处理what
	public static final int DELETE_TEACH_METHOD_WHAT = 204;

	/**
	 * 网络错误
	 * 
	 * @param errorMsg
	 */
	private void getResultNetFailed(String errorMsg) {
		Message msg = Message.obtain();
		msg.what = DELETE_TEACH_METHOD_WHAT;
		msg.arg1 = DELETE_TEACH_METHOD_ERROR;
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
		msg.what = DELETE_TEACH_METHOD_WHAT;
		msg.arg1 = DELETE_TEACH_METHOD_FAILD;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}

	/**
	 * 结果成功
	 * 
	 * @param resultData
	 */
	private void getResultSuccessed(Object resultData) {
		Message msg = Message.obtain();
		msg.what = DELETE_TEACH_METHOD_WHAT;
		msg.arg1 = DELETE_TEACH_METHOD_SUCCESSED;
		msg.obj = resultData;
		mHandler.sendMessage(msg);
	}

	/**
	 * Set in the constructor and read by every helper, so it must be non-null before run.
	 */
	private Handler mHandler;
	private TeachMethod mTeachMethod;

	public DeleteTeachMethodRunnable(Handler mHandler, TeachMethod teachMethod) {
		this.mHandler = mHandler;
		mTeachMethod = teachMethod;
	}

	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		// The id is turned into text with String.valueOf, so an id of 12 is sent as extraId=12.
		params.put("extraId", String.valueOf(mTeachMethod.getId()));
		String result = HTTPUtil.postNewString("/teacher/deleteextra?",
				params, true);
		// An empty or missing reply is the only route to DELETE_TEACH_METHOD_ERROR.
		if (TextUtils.isEmpty(result)) {
			getResultNetFailed("网络错误");
		} else {
			try {
				JSONObject jsonObj = JSONObject.parseObject(result);
				if (jsonObj.containsKey("ret")
						&& jsonObj.getInteger("ret") == 0) {
					// Success sends a fixed local text rather than the server's msg.
					getResultSuccessed("保存成功");
				} else {
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse errors report DELETE_TEACH_METHOD_FAILD with the network-error text.
				getResultFailed("网络错误");
			}
		}
	}

}
