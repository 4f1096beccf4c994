/*
 * Asks the server to unbind the teacher's bank card through the bindbankcard endpoint and reports
 * to the handler under the caller's action code. msg.obj changes in stages: a network-failure text
 * before the request, a different failure text once any reply arrives, and the server's msg with
 * arg1 0 only when ret is 0 and msg is present.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解除银行卡绑定
 * @包名:com.briletix.teacher.handler
 */
public class UnbindcardRunnable implements Runnable {

	Handler handler;
	int action;
	
	public UnbindcardRunnable(Handler handler,int action)
	{
		this.handler=handler;
		this.action=action;
	}
	@Override
	public void run() {
		Message msg=handler.obtainMessage();
		msg.what=action;
		msg.arg1=-1;
		msg.obj="网络请求失败";
		
		// Builds the fixed form body "type=unbind&cp=1".
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("type=unbind");
		stringBuffer.append("&cp=");
		stringBuffer.append("1");
		String TeacherExp=HTTPUtil.loginPostString(XswApplication.V2_URL_HOST + "/money/bindbankcard", stringBuffer.toString());
		if(TeacherExp!=null)
		{
			msg.obj="暂时无法解除";
			try {
				JSONObject expJsonObject=new JSONObject(TeacherExp);
				if(expJsonObject.has("ret"))
				{
					int ret=expJsonObject.getInt("ret");
					if(ret==0)
					{
						if(expJsonObject.has("msg"))
						{
							String data = expJsonObject.getString("msg");
							msg.obj=data;
							msg.arg1=0;
						}
					}
				}
				
			} catch (JSONException e1) {
			}
		}
		
		
		
		
		// Malformed replies are swallowed, so the second fallback text is what gets sent.
		handler.sendMessage(msg);
	}
}
