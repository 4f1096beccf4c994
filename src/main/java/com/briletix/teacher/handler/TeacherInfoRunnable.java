/*
 * Fetches one teacher's profile by uid with a logged-in GET and hands it to the handler under the
 * caller's action code. The message is first filled in as a failure, with arg1 -1 and fixed text.
 * It is overwritten only when the reply has ret 0 and a datas object, whose fields
 * JsonUtils.getobject copies into a new Teacher. A single sendMessage at the end covers success
 * and every handled failure.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Teacher;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherInfoRunnable implements Runnable {

	Handler handler;
	int action = 0;
	/**
	 * Appended to the query string as-is.
	 */
	String teacher_uid = "";
	
	public TeacherInfoRunnable(Handler handler ,int action,String teacher_uid)
	{
		this.handler=handler;
		this.action=action;
		this.teacher_uid = teacher_uid;
	}
	@Override
	public void run() {
		String resultcourse = null;
		resultcourse = HTTPUtil.logingetString(XswApplication.V2_URL_HOST + "/teacher/info?teacherUid=" + teacher_uid);
		Message msg=handler.obtainMessage();
		msg.what=action;
		// This failure default stays in place unless every check below succeeds.
		msg.arg1=-1;
		msg.obj="暂时不能获取";
		
		
		
		if(resultcourse!=null)
		{
			
			try {
				JSONObject courseJsonObject=new JSONObject(resultcourse);
				if(courseJsonObject.has("ret"))
				{
					int ret=courseJsonObject.getInt("ret");
					if(ret==0)
					{
						if(courseJsonObject.has("datas"))
						{
							JSONObject datas = courseJsonObject.getJSONObject("datas");
							Teacher teacher = new Teacher();
							JsonUtils.getobject(teacher, datas);
							msg.arg1=0;
							msg.obj=teacher;
						}
					}
				}
			}
		catch (JSONException e) {
			// Parse errors are swallowed, so the handler still receives the default failure
			// message.
			e.printStackTrace();
		}
	}
	handler.sendMessage(msg);
	}
}
