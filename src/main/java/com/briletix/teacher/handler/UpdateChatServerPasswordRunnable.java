/*
 * Requests a server-side reset of the chat account password, passing the session id as the
 * PHPSESSID form parameter, and only logs the outcome. No handler is involved, so the caller gets
 * no result back. ret 0 logs success, any other parsed reply logs the server's msg, and an empty
 * reply or a parse error falls through to the generic failure log.
 */
package com.briletix.teacher.handler;

import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新环信密码
 * @类名:UpdateChatServerPasswordRunnable
 * @包名:com.briletix.teacher.handler
 */
public class UpdateChatServerPasswordRunnable implements Runnable {

	private String phpSessionId = null;//PHPSESSID
	public UpdateChatServerPasswordRunnable(String phpSessionId){
		this.phpSessionId = phpSessionId;
	}
	
	@Override
	public void run() {
		Map<String, String> mParams = new HashMap<String, String>(1);
		mParams.put("PHPSESSID", phpSessionId);
		String result = HTTPUtil.postNewString("/im/resetpassword?", mParams, false);
		if(result != null && !result.isEmpty()){
			try{
				JSONObject jsonObj = JSONObject.parseObject(result);
				if(jsonObj.containsKey("ret")){
					int ret = jsonObj.getInteger("ret");
					if(ret == 0){
						Log.d(getClass().getSimpleName(), "update easemob password successed");
						return;
					}
				}
				// A missing or nonzero ret returns here after logging msg, so the final failure
				// log covers only empty or unparsable replies.
				String msg = jsonObj.getString("msg");
				Log.d(getClass().getSimpleName(), msg);
				return;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		Log.d(getClass().getSimpleName(), "update easemob password failed");
	}

}
