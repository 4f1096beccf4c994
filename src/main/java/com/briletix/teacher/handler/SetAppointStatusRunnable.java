/*
 * Sends a new service status to the server from a worker thread and reports the outcome to a
 * Handler as a Message whose what is POST_APPOINT_STATE_WHAT and whose arg1 separates success,
 * server rejection and no reply. run builds the form parameters, posts them through
 * HTTPUtil.postNewString, parses the reply with fastjson and ends in one of the three private
 * senders. The Handler given to the constructor must be non-null, because every sender posts to
 * it.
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

public class SetAppointStatusRunnable implements Runnable {

	/**
	 * These arg1 codes are shared with other runnables, so a receiver must check what before
	 * reading arg1.
	 */
	public static final int POST_APPOINT_STATE_SUCCESSED = 160;
	public static final int POST_APPOINT_STATE_FAILD = 161;
	public static final int POST_APPOINT_STATE_ERROR = 162;
	public static final int POST_APPOINT_STATE_WHAT = 170;
	private Handler mHandler;
	private String mServiceStatus;
	/**
	 * Decides whether homeworkTutoring goes into the request at all.
	 */
	private boolean mIsTwo = false;
	private String mHomeworkTutoring;
	public SetAppointStatusRunnable(Handler handler,String serviceStatus,String homeworkTutoring,boolean isTwo){
		mHandler = handler;
		mServiceStatus = serviceStatus;
		mHomeworkTutoring = homeworkTutoring;
		mIsTwo = isTwo;
	}
	/**
	 * Used only when the reply text is null or empty, and reported with the ERROR code rather than
	 * FAILD.
	 */
	private void getResultNetFailed(String errorMsg){
		Message msg = Message.obtain();
		msg.what = POST_APPOINT_STATE_WHAT;
		msg.arg1 = POST_APPOINT_STATE_ERROR;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}
	private void getResultFailed(String errorMsg){
		Message msg = Message.obtain();
		msg.what = POST_APPOINT_STATE_WHAT;
		msg.arg1 = POST_APPOINT_STATE_FAILD;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}
	private void getResultSucceeded(Object resultData){
		Message msg = Message.obtain();
		msg.what = POST_APPOINT_STATE_WHAT;
		msg.arg1 = POST_APPOINT_STATE_SUCCESSED;
		msg.obj = resultData;
		mHandler.sendMessage(msg);
	}
	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceStatus", mServiceStatus);
		// When mIsTwo is false, mHomeworkTutoring is ignored even if it was set.
		if(mIsTwo){
			params.put("homeworkTutoring", mHomeworkTutoring);
		}
		String result = HTTPUtil.postNewString("/teacher/setappointstatus?", params,true);
		if(TextUtils.isEmpty(result)){
			getResultNetFailed("网络错误");
		}else{
			try{
				JSONObject jsonObj = JSON.parseObject(result);
				// A reply without ret, or with a nonzero ret, falls through to the failure path
				// with the server's msg. For example, {"ret":3,"msg":"x"} gives arg1 161 and obj
				// "x".
				if(jsonObj.containsKey("ret")){
					int ret = jsonObj.getInteger("ret");
					if(ret == 0){
						String msg = jsonObj.getString("msg");
						getResultSucceeded(msg);
						return;
					}
				}
				String msg = jsonObj.getString("msg");
				getResultFailed(msg);
				return;
			}catch(JSONException e){
				e.printStackTrace();
				getResultFailed("网络错误");
			}
		}
	}

}
