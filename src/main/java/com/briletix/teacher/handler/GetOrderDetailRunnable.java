/*
 * Loads one order's details by id and reports exactly one result to a Handler, always with what
 * 171. arg1 is 162 when the reply is null or empty. It is 161 when ret is missing or nonzero,
 * datas is absent, or parsing fails, carrying the server's msg or a fixed text. It is 160 with an
 * Order bound from datas by fastjson.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.bean.Order;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

public class GetOrderDetailRunnable implements Runnable{
	/**
	 * These arg1 values equal the curriculum loader's, so only what (171 here) tells the two
	 * apart.
	 */
	public static final int GET_ORDER_DETAIL_SUCCEEDED =160;
	public static final int GET_ORDER_DETAIL_FAILED =161;
	public static final int GET_ORDER_DETAIL_ERROR =162;
	public static final int GET_ORDER_DETAIL_WHAT =171;
	private Handler mHandler;
	private String mID;
	public GetOrderDetailRunnable(Handler handler,String id){
		mHandler=handler;
		mID = id;
	}

	private void getResultNetFailed(String errorMsg){
		Message msg=Message.obtain();
		msg.what=GET_ORDER_DETAIL_WHAT;
		msg.arg1=GET_ORDER_DETAIL_ERROR;
		msg.obj=errorMsg;
		mHandler.sendMessage(msg);
	}
	private void getResultFailed(String errorMsg){
		Message msg=Message.obtain();
		msg.what=GET_ORDER_DETAIL_WHAT;
		msg.arg1=GET_ORDER_DETAIL_FAILED;
		msg.obj=errorMsg;
		mHandler.sendMessage(msg);
	}
	private void getResultSucceeded(Object resultData){
		Message msg=Message.obtain();
		msg.what=GET_ORDER_DETAIL_WHAT;
		msg.arg1=GET_ORDER_DETAIL_SUCCEEDED;
		msg.obj=resultData;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void run() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("orderId", mID);
		
		String result = HTTPUtil.getNewString("/appointmentOrder/detail?",params,true);
		
		// isEmpty treats both a null and an empty reply as a network error.
		if(TextUtils.isEmpty(result)){
			getResultNetFailed("网络错误");
		}else{
			
			try {
				JSONObject jsonObj = JSONObject.parseObject(result);
				
				// The containsKey test runs first, so getInteger is only read when ret exists.
				if(jsonObj.containsKey("ret") && jsonObj.getInteger("ret") == 0){
					if(!jsonObj.containsKey("datas") || jsonObj.getJSONObject("datas") == null){
						// fastjson's getString returns null for an absent key, so obj may be null
						// here.
						String msg = jsonObj.getString("msg");
						getResultFailed(msg);
					}else{
						// datas is turned back into text and parsed again, this time bound to the
						// Order class.
						Order resultData = JSON.parseObject(jsonObj.getJSONObject("datas").toString(), Order.class);
						getResultSucceeded(resultData);
					}
				}else{
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply uses the failed code 161, unlike an empty reply, which uses
				// 162.
				getResultFailed("网络错误");
			}
		}
	}

}
