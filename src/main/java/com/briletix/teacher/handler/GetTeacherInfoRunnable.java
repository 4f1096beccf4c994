/*
 * Fetches teacher info from the info endpoint without query parameters, stores it locally through
 * cacheLocal, and posts the result to a Handler with what GET_TEACHER_INFO_WHAT. arg1 is 160 with
 * a HomeInfo.NewTeacherInfo object, 161 with the server message or the fallback text, or 162 when
 * the response body is empty.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.bean.HomeInfo;
import com.briletix.teacher.utils.HTTPUtil;

public class GetTeacherInfoRunnable implements Runnable {

	/**
	 * 成功
	 */
	public final static int GET_TEACHER_INFO_SUCCESSED = 160;
	/**
	 * 失败
	 */
	public final static int GET_TEACHER_INFO_FAILD = 161;
	/**
	 * 网络错误
	 */
	public final static int GET_TEACHER_INFO_ERROR = 162;
	/**
	 * Message.what
	 */
	public final static int GET_TEACHER_INFO_WHAT = 203;
	private Handler mHandler;

	/**
	 * Note: 构造器
	 * 
	 * @param handler
	 */
	public GetTeacherInfoRunnable(Handler handler) {
		mHandler = handler;
	}

	private void getResultNetFailed(String errorMsg) {
		Message msg = Message.obtain();
		msg.what = GET_TEACHER_INFO_WHAT;
		msg.arg1 = GET_TEACHER_INFO_ERROR;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}

	private void getResultFailed(String errorMsg) {
		Message msg = Message.obtain();
		msg.what = GET_TEACHER_INFO_WHAT;
		msg.arg1 = GET_TEACHER_INFO_FAILD;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}

	private void getResultSuccessed(Object resultData) {
		Message msg = Message.obtain();
		msg.what = GET_TEACHER_INFO_WHAT;
		msg.arg1 = GET_TEACHER_INFO_SUCCESSED;
		msg.obj = resultData;
		mHandler.sendMessage(msg);
	}

	@Override
	public void run() {
		// A null parameter map is passed to the HTTP helper as is.
		String result = HTTPUtil.getNewString("/teacher/info?", null, true);

		if (TextUtils.isEmpty(result)) {
			getResultNetFailed("网络错误");
		} else {
			try {
				JSONObject jsonObj = JSONObject.parseObject(result);
				// These checks return early, so each failure sends one message and stops.
				if (!jsonObj.containsKey("ret") || (jsonObj.getInteger("ret") != 0)) {
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
					return;
				} 
				if (!jsonObj.containsKey("datas") || jsonObj.getJSONObject("datas") == null) {
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
					return;
				} 
					HomeInfo.NewTeacherInfo teachrInfo = JSONObject.parseObject(jsonObj.getJSONObject("datas").toJSONString(),
							HomeInfo.NewTeacherInfo.class);
					if (teachrInfo != null) {
						// The info is cached before the success message is sent, so a receiver
						// that reads the cache already sees the new data.
						teachrInfo.cacheLocal();
						getResultSuccessed(teachrInfo);
						return;
					}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached after a JSONException or when parsing returned null. Both cases are reported
			// as 161 with the network-error text.
			getResultFailed("网络错误");
		}
	}
}
