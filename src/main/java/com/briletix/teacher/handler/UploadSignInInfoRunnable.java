/*
 * Calls the /credits/signin endpoint with a GET and delivers the parsed SignInInfo to the handler
 * under UPLOAD_SIGN_IN_WHAT. Whether the request is made as logged in depends on whether the
 * application currently holds a non-empty session id. The reply checks run in order: ret must be
 * 0, then datas must be an object, and then fastjson binds datas to SignInInfo. Each of the first
 * two failed checks forwards the server's msg as FAILD.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.SignInInfo;
import com.briletix.teacher.utils.HTTPUtil;

public class UploadSignInInfoRunnable implements Runnable {

	public static final int UPLOAD_SIGN_IN_SUCCESSED = 160;
	public static final int UPLOAD_SIGN_IN_FAILD = 161;
	public static final int UPLOAD_SIGN_IN_ERROR = 162;
	public static final int UPLOAD_SIGN_IN_WHAT = 187;
	private Handler mHandler;
	public UploadSignInInfoRunnable(Handler H){
		mHandler = H;
	}
	private void getResultNetFailed(String errorMsg){
		Message msg = Message.obtain();
		msg.what = UPLOAD_SIGN_IN_WHAT;
		msg.arg1 = UPLOAD_SIGN_IN_ERROR;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}
	private void getResultFailed(String errorMsg){
		Message msg = Message.obtain();
		msg.what = UPLOAD_SIGN_IN_WHAT;
		msg.arg1 = UPLOAD_SIGN_IN_FAILD;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}
	private void getResultSuccessed(Object resultData){
		Message msg = Message.obtain();
		msg.what = UPLOAD_SIGN_IN_WHAT;
		msg.arg1 = UPLOAD_SIGN_IN_SUCCESSED;
		msg.obj = resultData;
		mHandler.sendMessage(msg);
	}
	@Override
	public void run() {
		// Left false when the application has no session id, so the login flag depends on state at
		// run time.
		boolean needLogin = false;
		if(!TextUtils.isEmpty(XswApplication.getInstance().getSessionId())){
			needLogin = true;
		}
		// No query parameters are passed.
		String result = HTTPUtil.getNewString("/credits/signin?",null,needLogin);
		if(TextUtils.isEmpty(result)){
			getResultNetFailed("网络错误");
		}else{
			try{
				JSONObject jsonObj = JSON.parseObject(result);
				// Short-circuit order means getInteger runs only when ret exists. For example,
				// {"ret":1,"msg":"m"} gives FAILD with obj "m".
				if(!jsonObj.containsKey("ret") || jsonObj.getInteger("ret") != 0){
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
					return;
				}
				if(!jsonObj.containsKey("datas") || jsonObj.getJSONObject("datas") == null){
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
					return;
				}
				// datas is serialized back to text and parsed again into SignInInfo.
				SignInInfo signInInfo = JSON.parseObject(jsonObj.getJSONObject("datas").toString(), SignInInfo.class);
				if(signInInfo != null){
					getResultSuccessed(signInInfo);
					return;
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			// Reached when parsing throws or when binding yields null; it is reported as FAILD,
			// not ERROR.
			getResultFailed("网络错误");
		}
		 
	}

}
