/*
 * Deletes one address on the server and reports the outcome to a Handler as a Message whose what
 * is REMOVE_ADDRESS_WHAT and whose arg1 tells success, server refusal or no reply. The constructor
 * only stores the Handler and the id. run is meant for a worker thread: it sends the id through
 * HTTPUtil.getNewString, then calls one of the three private senders, each of which takes a pooled
 * Message, fills it and sends it.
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

public class RemoveAddressRunnable implements Runnable{
	private Handler mHandler;
	/**
	 * A receiver checks this what first, then compares arg1 with the three codes below.
	 */
	public static  final int REMOVE_ADDRESS_WHAT =202;
	public static  final int REMOVE_ADDRESS_SUCCEEDED =192;
	public static  final int REMOVE_ADDRESS_FAILED =193;
	public static  final int REMOVE_ADDRESS_ERROR =194;


    private void getResultNetFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what = REMOVE_ADDRESS_WHAT;
        msg.arg1 = REMOVE_ADDRESS_ERROR;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }

    private void getResultFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what = REMOVE_ADDRESS_WHAT;
        msg.arg1 = REMOVE_ADDRESS_FAILED;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }

    private void getResultSucceeded(Object object){
        Message msg = Message.obtain();
        msg.what = REMOVE_ADDRESS_WHAT;
        msg.arg1 = REMOVE_ADDRESS_SUCCEEDED;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

	private String mAreaId;
	public RemoveAddressRunnable(Handler handler, String areaId){
		this.mHandler = handler;
		this.mAreaId = areaId;
	}

	@Override
	public void run() {
		Map<String, String> nValuePairs = new HashMap<String, String>();
		nValuePairs.put("id",mAreaId);
		String result =  HTTPUtil.getNewString("/teacher/deladdress?", nValuePairs, true);
		// An empty or null reply gets the ERROR code, while a reply that fails to parse gets
		// FAILED below, so both carry the same text but a different arg1.
		if(TextUtils.isEmpty(result)){//服务器或者网络错误
            getResultNetFailed("网络错误");
        } else {
            try{
                JSONObject jsonObj = JSON.parseObject(result);
                // Success needs "ret" present and equal to 0; a missing "ret" goes to the failure
                // branch, where obj is the server's "msg" or null if the reply has none.
                if(jsonObj.containsKey("ret") && jsonObj.getInteger("ret") == 0){//msg用来存放成功信息，如保存成功
                    getResultSucceeded(jsonObj.getString("msg"));
                } else {
                    String msg = jsonObj.getString("msg");
                    getResultFailed(msg);
                }
            } catch (JSONException e){
                e.printStackTrace();
                getResultFailed("网络错误");
            }
        }
	}

}
