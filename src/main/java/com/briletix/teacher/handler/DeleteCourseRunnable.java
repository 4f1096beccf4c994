/*
 * Deletes a course by id with a GET to the delete-course endpoint on a worker thread. The reply's
 * ret is parsed, but nothing is posted to the handler, so callers get no result message.
 */
package com.briletix.teacher.handler;

import android.os.Handler;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCourseRunnable implements Runnable{

	int action = 0;
	Handler handler;
	int crs_id=0;
	public DeleteCourseRunnable(Handler handlerEarthers, int action,int crs_id) {
		this.handler = handlerEarthers;
		this.action = action;
		this.crs_id=crs_id;
	}
 
	@Override
	public void run() {

		String json = HTTPUtil.logingetString(XswApplication.V2_URL_HOST
				+ "/teacher/deletecourse?crsId="+crs_id);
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
