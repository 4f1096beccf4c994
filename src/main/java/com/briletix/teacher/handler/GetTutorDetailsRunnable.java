/*
 * Fetches the details of one tutor by oppid and sends one Message to the Handler, with what set to
 * the caller's action. arg1 0 carries a TutorBean, and arg1 -1 carries a failure text.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.TutorBean;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTutorDetailsRunnable implements Runnable {

	Handler handler;
	int action;
	String oppid = "";

	public GetTutorDetailsRunnable(Handler handler, int action,
			String oppAccount) {
		this.handler = handler;
		this.action = action;
		this.oppid = oppAccount;
	}

	@Override
	public void run() {
		// The message starts out as a failure, so a null body or a ret other than 0 sends the
		// default text.
		Message msg = handler.obtainMessage();
		msg.what = action;
		msg.arg1 = -1;
		msg.obj = "读取信息失败";

		String result = HTTPUtil.logingetString(XswApplication.V2_URL_HOST
				+ "/personalTeacher/tutorDetails?oppid=" + oppid);

		if (result != null) {
			int ret = -1;
			try {
				JSONObject response = new JSONObject(result);
				if (response != null) {

					if (response.has("ret")) {
						ret = response.getInt("ret");
					}

					if (ret == 0) {
						if (response.has("datas")) {

							JSONObject dataJSONObject = response
									.getJSONObject("datas");

							TutorBean tutorbean = new TutorBean();
							JsonUtils.getobject(tutorbean, dataJSONObject);
							msg.arg1 = 0;
							msg.obj = tutorbean;
							// Success sends and returns here, so the final send below runs only
							// for failures.
							handler.sendMessage(msg);
							return;
						}
						// With ret 0 but no datas, the server's msg is forwarded. org.json's get
						// throws when msg is absent, and the catch replaces it with its own text.
						msg.obj = response.get("msg");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				msg.obj = "数据错误";
			}
		}
		handler.sendMessage(msg);
	}
}
