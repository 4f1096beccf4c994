/*
 * Requests a withdrawal of fee with a logged-in GET and reports to the handler under the caller's
 * action code. msg.obj moves from a network-failure text, to a fallback text once any reply
 * arrives, to text taken from the server. On ret 0 the msg string is passed on with arg1 0. On any
 * other ret, msg is read as an object, and the first entry of its fee array becomes the error
 * text.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请提现
 * @包名:com.briletix.teacher.handler
 */
public class WithdrawRunnable implements Runnable {

	Handler handler;
	int action;
	/**
	 * Appended in decimal, so 500 requests ...?fee=500.
	 */
	int fee = 0;
	
	public WithdrawRunnable(Handler handler,int action,int fee)
	{
		this.handler=handler;
		this.action=action;
		this.fee = fee; 
	}
	@Override
	public void run() {
		Message msg=handler.obtainMessage();
		msg.what=action;
		msg.arg1=-1;
		msg.obj="网络请求失败";
		
		String TeacherExp=HTTPUtil.logingetString(XswApplication.V2_URL_HOST + "/money/withdraw?fee="+fee);
		if(TeacherExp!=null)
		{
			msg.obj="暂时无法提现";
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
					}else{
						if(expJsonObject.has("msg")){
							// If msg is a plain string here, getJSONObject throws and the fallback
							// text set before parsing is sent.
							JSONObject data = expJsonObject.getJSONObject("msg");
							if(data.has("fee")){
								JSONArray array = data.getJSONArray("fee");
								// For {"ret":1,"msg":{"fee":["too low"]}}, obj becomes "too low"
								// with arg1 -1, and an empty fee array gives fixed text instead.
								if(array.length()>0){
									msg.obj=array.getString(0);
								}else{
									msg.obj="网络错误";
								}
								msg.arg1=-1;
							}							
						}
					}
				}
				
			} catch (JSONException e1) {
			}
		}
		// Sent once, after every handled outcome, including swallowed parse errors.
		handler.sendMessage(msg);
	}
}
