/*
 * Performs a login by posting the phone, password, push registration id and fixed type/cp flags to
 * the account endpoint. On success it stores the uid and passes the PHPSESSID to
 * LoginChatPacket.handle, which takes over reporting to the Handler. Failures are reported here:
 * what 2 with a text for a missing session id, a ret of 1 or empty credentials; what 3 for ret
 * 10007; and an empty message with what -1 for other failures. Every send checks for a null
 * Handler.
 */
package com.briletix.teacher.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.packet.LoginChatPacket;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRunable
{
	String phone = "";
	String psw = "";
	Handler handler;
	private SharedPreferences mSp;

	public LoginRunable(Handler handler, String phone, String psw)
	{

		this.handler = handler;
		this.phone = phone;
		this.psw = psw;
		// The "XSWteacher" preferences file supplies Registration_Id and receives the uid after
		// login.
		mSp = XswApplication.app.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
	}

	public  void islogin()
	{
		// The session id is cleared before the attempt, so a failed login leaves no earlier
		// session in place.
		XswApplication.getInstance().setSessionId("");
		if(!phone.equals("") && !psw.equals(""))
		{

			// ret stays -1 when the body is null, ret is missing or parsing throws, which leads to
			// the what -1 message at the end.
			int ret = -1;
			String jpushId = mSp.getString("Registration_Id", "");
StringBuffer stringBuffer=new StringBuffer();
			stringBuffer.append("phone=");
			stringBuffer.append(phone);
			stringBuffer.append("&password=");
			// Only the password is URL-encoded; the phone and push id are appended as they are.
			stringBuffer.append(Uri.encode(psw));
			stringBuffer.append("&type=");
			stringBuffer.append("1");
			stringBuffer.append("&jpush_id=");
			stringBuffer.append(jpushId);
			stringBuffer.append("&cp=");
			stringBuffer.append("1");


			String relust = HTTPUtil.postString(XswApplication.V2_URL_HOST + "/account/login", stringBuffer.toString());



			if (relust != null)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(relust);
					if(jsonObject.has("ret"))
					{
						ret = jsonObject.getInt("ret");
					}
					if (ret == 0)
					{
						if(jsonObject.has("datas"))
						{
							JSONObject datas = jsonObject.getJSONObject("datas");
							String uid = null;
							if(datas.has("uid"))
							{
								uid = datas.getString("uid");
								SharedPreferences.Editor editor = mSp.edit();
								editor.putString("uid", uid);
								editor.commit();
							}
                            String pwd = null;
                            if(datas.has("password"))
                            {
                                pwd = datas.getString("password");
                            }
							if(datas.has("PHPSESSID"))
							{
								// uid and pwd are still null here if the server left those keys
								// out.
								LoginChatPacket loginChatPacket=new LoginChatPacket(uid,pwd);
								// On this path ret is 0, so the final block sends nothing and the
								// outcome depends on LoginChatPacket.
								loginChatPacket.handle(handler,datas.getString("PHPSESSID"));
							}
							else {
								if (handler != null) {
									Message mes = handler.obtainMessage();
									mes.what = 2;
									mes.obj = "登录失败";
									handler.sendMessage(mes);
								}
								return;
							}
						}
					}
					else if(ret == 1){
						if(handler != null)
						{
							Message mes = handler.obtainMessage();
							mes.what = 2;
							mes.obj = jsonObject.getString("msg");
							handler.sendMessage(mes);
						}
						return;
					}
					else if(ret ==10007){
						if(handler != null)
						{
							Message mes = handler.obtainMessage();
							mes.what = 3;
							mes.obj = "账号被封禁，请联系客服";
							handler.sendMessage(mes);
						}
						return;
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
			// Reached for a null body, a JSONException, or a ret other than 0, 1 or 10007.
			if(ret!=0&&handler != null)
			{
                handler.sendEmptyMessage(-1);

            }
		}else if(handler != null){
			Message mes = handler.obtainMessage();
			mes.what = 2;
			// arg1 1 marks the empty-input case, setting it apart from other what 2 failures,
			// which leave arg1 at 0.
			mes.arg1 = 1;
			mes.obj = "账号或密码为空";
			handler.sendMessage(mes);
		}
	}
}
