/*
 * Submits a class booking for an order and reports to the handler under UPLOAD_BOOK_TIME_WHAT. The
 * two constructors fill different fields: the four-argument one sets the class hours and booking
 * time, and the three-argument one sets the booking class string. run puts all four keys into the
 * request whichever constructor was used.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

public class UploadBookTimeRunnable implements Runnable {

	public static final int UPLOAD_BOOK_TIME_SUCCESSED = 160;
	public static final int UPLOAD_BOOK_TIME_FAILD = 161;
	public static final int UPLOAD_BOOK_TIME_WHAT = 171;
	private String mOrderId;
	private String mHourCount;
	private String mBookTime;
	private Handler mHandler;
	/**
	 * Set only by the three-argument constructor.
	 */
	private String mBookTimeString;
	public UploadBookTimeRunnable(String orderId,String hourCount,String bookTime,Handler H){
		mOrderId = orderId;
		mHourCount = hourCount;
		mBookTime = bookTime;
		mHandler = H;
	}
	public UploadBookTimeRunnable(String orderId,String bookTime,Handler H){
		mOrderId = orderId;
		mBookTimeString = bookTime;
		mHandler = H;
	}
	private void getResultFailed(String errorMsg){
		Message msg = Message.obtain();
		msg.what = UPLOAD_BOOK_TIME_WHAT;
		msg.arg1 = UPLOAD_BOOK_TIME_FAILD;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}
	private void getResultSuccessed(Object obj){
		Message msg = Message.obtain();
		msg.what = UPLOAD_BOOK_TIME_WHAT;
		msg.arg1 = UPLOAD_BOOK_TIME_SUCCESSED;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	@Override
	public void run() {
		// Fields left unset by the chosen constructor go into the map as null values.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", mOrderId);
		params.put("classHours", mHourCount);
		params.put("bookingTime", mBookTime);
		params.put("bookingClass", mBookTimeString);
		
		final String result = HTTPUtil.postNewString("/booking/booking?", params,true);
		if(result != null && !result.isEmpty()){
			try {
				JSONObject jsonObj = JSONObject.parseObject(result);
				if(jsonObj.containsKey("ret")){
					int ret = jsonObj.getInteger("ret");
					if(ret == 0){
						// Success sends fixed text instead of the server's msg.
						getResultSuccessed("约课成功");
						return;
					}
				}
				// A missing or nonzero ret forwards the server's msg with the FAILD code.
				getResultFailed(jsonObj.getString("msg"));
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
		// An empty reply and a parse error both end here with the same fixed text and FAILD, since
		// this class has no separate error code.
		getResultFailed("网络错误");
	}

}
