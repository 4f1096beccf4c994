/*
 * Loads the details of one booking by POSTing its id and reports back through a Handler. Every
 * outcome uses what 255 and is told apart by arg1: 160 with a Curriculum filled from the datas
 * object, 161 with a fixed server-error text, or 162 with no payload. run() builds each Message
 * through one of three private helpers, so each run posts exactly one message.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCurriculumRunnable implements Runnable {
	/**
	 * The result codes travel in arg1, while what always carries GET_CURRICULUM_STATE_WHAT.
	 */
	public static final int GET_CURRICULUM_SUCCESSED =160;
	public static final int GET_CURRICULUM_FAILD =161;
	public static final int GET_CURRICULUM_NET_ERROR =162;
	public static final int GET_CURRICULUM_STATE_WHAT =255;
	private Handler mHandler;
	private String mBookingId;
	public GetCurriculumRunnable(Handler handler,String booking_id){
		mHandler=handler;
		mBookingId=booking_id;
	}
	
	/**
	 * Reached when the request returns null or the reply fails to parse as JSON.
	 */
	private void getResultNetFailed(){
		Message msg=Message.obtain();
		msg.what=GET_CURRICULUM_STATE_WHAT;
		msg.arg1=GET_CURRICULUM_NET_ERROR;
		mHandler.sendMessage(msg);
	}
	/**
	 * Covers three cases, all posting the same text: a reply that parses but lacks ret, one with a
	 * nonzero ret, and one that lacks datas.
	 */
	private void getResultFailed(String errorMsg){
		Message msg=Message.obtain();
		msg.what=GET_CURRICULUM_STATE_WHAT;
		msg.arg1=GET_CURRICULUM_FAILD;
		msg.obj=errorMsg;
		mHandler.sendMessage(msg);
	}
	private void getResultSuccessed(Curriculum curriculum){
		Message msg=Message.obtain();
		msg.what=GET_CURRICULUM_STATE_WHAT;
		msg.arg1=GET_CURRICULUM_SUCCESSED;
		msg.obj=curriculum;
		mHandler.sendMessage(msg);
	}
	@Override
	public void run() {
		// mBookingId goes into the body by string concatenation, so a null id is sent as the text
		// null.
		String resultStr=HTTPUtil.loginPostString(XswApplication.V2_URL_HOST+"/booking/detail?", "bookingId="+mBookingId);
		// When the request returns null, the net-error outcome is posted to the handler.
		if(resultStr!=null){
			Log.d("/booking/detail",resultStr);
			try {
				JSONObject jsonObj=new JSONObject(resultStr);
				if(jsonObj.has("ret")){
					if(jsonObj.getInt("ret")==0){
						if(jsonObj.has("datas")){
							jsonObj=jsonObj.getJSONObject("datas");
							Curriculum curriculum = new Curriculum();
							JsonUtils.getobject(curriculum, jsonObj);
							getResultSuccessed(curriculum);
						}else{
							getResultFailed("服务器错误");
						}
					}else{
						getResultFailed("服务器错误");
					}
				}else{
					getResultFailed("服务器错误");
				}
			} catch (JSONException e) {
				// A malformed reply is reported with the net-error code 162, not the
				// server-failure code 161.
				getResultNetFailed();
			}
		}else{
			getResultNetFailed();
		}
	}

}
