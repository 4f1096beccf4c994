/*
 * Calls the /im/up endpoint with a logged-in GET that has no parameters, and only logs the result.
 * The class holds no state, so one instance can run repeatedly. An empty reply logs a network
 * error, ret 0 logs "ret0", and anything else logs a parse error.
 */
package com.briletix.teacher.handler;

import android.text.TextUtils;
import android.util.Log;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOnLineStateRunnable implements Runnable {

	@Override
	public void run() {
		String result = HTTPUtil.logingetString(XswApplication.V2_URL_HOST + "/im/up?");
		if(TextUtils.isEmpty(result)){
			Log.d(getClass().getSimpleName(), "network error");
		}else{
			try{
				JSONObject jsonObj = new JSONObject(result);
				if(jsonObj.has("ret")){
					int ret = jsonObj.getInt("ret");
					if(ret == 0){
						Log.d(getClass().getSimpleName(), "ret"+jsonObj.getInt("ret"));
						return;
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			// Reached for a missing or nonzero ret as well as for malformed JSON.
			Log.d(getClass().getSimpleName(), "parse error");
		}
	}

}
