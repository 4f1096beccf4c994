/*
 * Saves one achievement entry from a TeacherAchievement to "/teacher/saveextra" with type 1, the
 * same path the experience runnable uses with type 2. A single Message, filled as a failure first,
 * is sent after the reply is read. It becomes a success only when ret is 0 and "datas" holds
 * "achv_id", which is written back into the achievement; the achievement is then sent as obj.
 */
package com.briletix.teacher.handler;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.TeacherAchievement;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveSuccessRunnable implements Runnable {
	int action = 0;
	TeacherAchievement teacherAchievement;
	Handler handler;

	public SaveSuccessRunnable(Handler handler, int action,
			TeacherAchievement teacherAchievement) {
		this.handler = handler;
		this.action = action;
		this.teacherAchievement = teacherAchievement;
	}

	@Override
	public void run() {
		// arg1 1 means failure and 0 means success; the default text stays if the reply is null or
		// lacks the expected fields.
		Message msg = handler.obtainMessage();
		msg.what = action;
		msg.arg1 = 1;
		msg.obj = "读取信息失败";
		String result = "";
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("title=");
		stringBuffer.append(Uri.encode(teacherAchievement.getTitle()));
		stringBuffer.append("&date=");
		stringBuffer.append(teacherAchievement.getDate());
		stringBuffer.append("&type=");
		stringBuffer.append("1");
		stringBuffer.append("&cp=");
		stringBuffer.append("1");
		// A zero id sends no extraId; after a success the id is set from achv_id, so reusing the
		// object sends it.
		if (teacherAchievement.getId() != 0) {
			stringBuffer.append("&extraId=");
			stringBuffer.append(teacherAchievement.getId());
		}
		stringBuffer.append("&detail=");
		stringBuffer.append(Uri.encode(teacherAchievement.getDetail()));
		// photo is added only when non-empty and, unlike title and detail, without URL encoding.
		if (!TextUtils.isEmpty(teacherAchievement.getPhoto())) {
			stringBuffer.append("&photo=");
			stringBuffer.append(teacherAchievement.getPhoto());
		}
		result = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST
				+ "/teacher/saveextra", stringBuffer.toString());

		if (result != null) {
			try {
				int ret = -1;
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject != null) {
					if (jsonObject.has("ret")) {
						ret = jsonObject.getInt("ret");
					}
					// Example: {"ret":0,"datas":{"achv_id":31}} sets the id to 31 and sends arg1 0
					// with the achievement, while {"ret":0,"datas":{}} leaves the default failure.
					if (ret == 0) {
						if (jsonObject.has("datas")) {
							JSONObject datas = jsonObject
									.getJSONObject("datas");
							if (datas.has("achv_id")) {
								int achv_id = datas.getInt("achv_id");
								teacherAchievement.setId(achv_id);
								msg.arg1 = 0;
								msg.obj = teacherAchievement;
							}
						} else {
							if (jsonObject.has("msg")) {
								msg.obj = jsonObject.getString("msg");
							}
							msg.arg1 = 1;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg.arg1 = 1;
				msg.obj = "数据错误";
			}
		}
		handler.sendMessage(msg);
	}
}
