/*
 * Sets the status of a contact order with a logged-in GET and notifies the handler under
 * UPDATE_CONTACT_STATE_WHAT. Both the success message and the failure message carry the Student
 * passed in, so the receiver can tell which contact the result belongs to. arg1 is 0 on success
 * and -1 otherwise.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Student;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateContactStateRunnable implements Runnable {
	
	public static final int UPDATE_CONTACT_STATE_WHAT = 160;
	private String mOrderId;
	private int mState;
	private Handler mHandler;
	/**
	 * Echoed back unchanged in msg.obj whatever the outcome.
	 */
	private Student mContact;
	
	public UpdateContactStateRunnable(String orderId,int state,Handler h,Student student){
		mOrderId = orderId;
		mState = state;
		mHandler = h;
		mContact = student;
	}
	
	private void updateSuccess(){
		Message msg = mHandler.obtainMessage();
		msg.what = UPDATE_CONTACT_STATE_WHAT;
		msg.arg1 = 0;
		msg.obj = mContact;
		mHandler.sendMessage(msg);
	}
	private void updateFailed(){
		Message msg = mHandler.obtainMessage();
		msg.what = UPDATE_CONTACT_STATE_WHAT;
		msg.arg1 = -1;
		msg.obj = mContact;
		mHandler.sendMessage(msg);
	}
	@Override
	public void run() {
		// The state is written in decimal. For example, orderId "A1" with state 2 requests
		// .../im/updatecontactstatus?orderId=A1&status=2.
		String result = HTTPUtil.logingetString(XswApplication.V2_URL_HOST + "/im/updatecontactstatus?orderId=" + mOrderId + "&status=" + mState);
		if(TextUtils.isEmpty(result)){
			updateFailed();
		}else{
			try{
				JSONObject jsonObj = new JSONObject(result);
				if(jsonObj.has("ret")){
					int ret = jsonObj.getInt("ret");
					if(ret == 0){
						updateSuccess();
						return;
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			// Reached when ret is missing or nonzero and when parsing throws.
			updateFailed();
		}
	}

}
