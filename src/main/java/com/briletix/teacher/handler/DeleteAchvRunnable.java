/*
 * Deletes an extra-info entry by id with a GET to the delete-extra endpoint on a worker thread.
 * The reply's ret is parsed, but nothing is posted to the handler, so callers get no result
 * message.
 */
package com.briletix.teacher.handler;

import android.os.Handler;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAchvRunnable implements Runnable{

	int action = 0;
	Handler handler;
	int id=0;
	public DeleteAchvRunnable(Handler handlerEarthers, int action,int id) {
		this.handler = handlerEarthers;
		this.action = action;
		this.id=id;
	}
 
	@Override
	public void run() {

		String json = HTTPUtil.logingetString(XswApplication.V2_URL_HOST
				+ "/teacher/deleteextra?extraId="+id);
		// Defaults to -1 so that a reply without ret is not taken as success.
		int ret = -1;
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					if (jsonObject.has("ret")) {
						ret = jsonObject.getInt("ret");
					}
					if (ret == 0) {
						jsonObject.has("msg");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
	}

}
