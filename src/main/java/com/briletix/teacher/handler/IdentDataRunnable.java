/*
 * Loads a teacher's identification record of one type from the server and posts it to the Handler.
 * A message is sent only when the response has ret 0 and a datas array. In that message what is
 * the caller's action, arg1 is 0, arg2 echoes the type, and obj is an Identify filled from the
 * first array element. No other outcome sends a message.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Identify;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentDataRunnable implements Runnable {
	Handler handlerEarthers;
	int type=0;
	int action=0;
	String teacher_uid="";
	public IdentDataRunnable(Handler handlerEarthers, int type,int action,String teacher_uid) {
		this.handlerEarthers = handlerEarthers;
		this.action =action;
		this.teacher_uid=teacher_uid;
		this.type=type;
	}
	@Override
	public void run() {
		// arg1 -1 and the error text are prefilled, but they reach the Handler only on the path
		// that calls sendMessage.
		Message message = handlerEarthers.obtainMessage();
		message.what=action;
		message.arg1=-1;
		message.arg2=type;
		message.obj = "读取信息失败";
		String strCourse = HTTPUtil.getString(XswApplication.V2_URL_HOST
				+ "/identify/getidentify?type=" + type	+"&teacherUid="
				+ teacher_uid);
		if (strCourse != null) {
			Log.d("GetIdentify", strCourse);
			JSONObject jsonObject;
			try {
				// ret stays -1 when the key is missing, so a response without ret is not treated
				// as success.
				int ret = -1;
				jsonObject = new JSONObject(strCourse);
				if (jsonObject != null) {
					if (jsonObject.has("ret")) {
						ret = jsonObject.getInt("ret");

					}

					if (ret==0) {
						if (jsonObject.has("datas")) {
							JSONArray datasArray = jsonObject.getJSONArray("datas");
							message.arg1=0;
							Identify identify=new Identify();
							// Only the first element is read; on an empty array, get(0) throws a
							// JSONException, which is caught below.
							JSONObject datas = (JSONObject) datasArray.get(0);
							JsonUtils.getobject(identify, datas);
							// a timestamp in seconds is converted to milliseconds
							if (identify.getUpdateTime() > 0 && identify.getUpdateTime() < 1000000000000L) {
								// For example, 1700000000 seconds becomes 1700000000000
								// milliseconds; values at or above 10^12 are taken as milliseconds
								// already and left unchanged.
								identify.setUpdateTime(identify.getUpdateTime() * 1000L);
							}

							message.obj = identify;

							handlerEarthers.sendMessage(message);
						}

					}


				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
