/*
 * Fetches one page of a teacher's experience list and posts the outcome to a Handler. run()
 * presets the Message as a failure using failwhat, then passes the raw reply to DataJson.getjson
 * with a TeacherExpJson parser and both result codes. It always sends exactly one message.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.data.TeacherExpJson;
import com.briletix.teacher.utils.DataJson;
import com.briletix.teacher.utils.HTTPUtil;

public class GetLiveRunnable implements Runnable{
	int page=1;
	int pageSize=10;
	String teacher_uid="";
	Handler handlerEarthers;
	int action=0;
	int successwhat=0;
	int failwhat=-1;
	
	
	
	/**
	 * Keeps the field defaults for the result codes: successwhat 0 and failwhat -1.
	 */
	public GetLiveRunnable(Handler handlerEarthers,int action,int page,int pageSize,String teacher_uid) {
		this.handlerEarthers = handlerEarthers;
		this.action=action;
		this.page=page;
		this.pageSize=pageSize;
		this.teacher_uid=teacher_uid;
	}
	
	
	public GetLiveRunnable(Handler handlerEarthers, int action, int page,
			int pageSize, String teacher_uid, int successwhat, int failwhat) {
		super();
		this.handlerEarthers = handlerEarthers;
		this.action = action;
		this.page = page;
		this.pageSize = pageSize;
		this.teacher_uid = teacher_uid;
		this.successwhat = successwhat;
		this.failwhat = failwhat;
	}


	@Override
	public void run() {
		Message msg=handlerEarthers.obtainMessage();
		msg.what=failwhat;
		msg.obj="读取信息失败";
		String TeacherExp= HTTPUtil.logingetString(XswApplication.V2_URL_HOST + "/teacher/listexp?pagesize="+pageSize+"&page="+page+"&teacherUid="+teacher_uid);
		// On a null reply, the preset failwhat message is sent as it is.
		if (TeacherExp!=null) {
			Log.d("TeacherExp", TeacherExp);
			DataJson.getjson(TeacherExp,msg,new TeacherExpJson(),successwhat,failwhat);
		}
		// Set after getjson, so arg1 carries action whatever the parse did.
		msg.arg1 = action;
		handlerEarthers.sendMessage(msg);
	}
	
}
