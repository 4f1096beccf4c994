/*
 * Fetches one page of the credits log over HTTP and posts the outcome to a Handler as a single
 * Message. run() first fills the message as a failure (what -1, arg1 = action, fixed failure
 * text). It changes what and obj only when the reply has ret 0, a datas object and a content
 * array, and each array element is mapped into a CreditsLogBean.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.CreditsLogBean;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCreditsLogRunnable implements Runnable{
	int page=1;
	int pageSize=10;
	Handler handler;
	int action=0;
	
	public GetCreditsLogRunnable(Handler handlerEarthers,int action,int page,int pageSize) {
		this.handler = handlerEarthers;
		this.action=action;
		this.page=page;
		this.pageSize=pageSize;
	}

	@Override
	public void run() {
		Message msg=handler.obtainMessage();
		msg.what=-1;
		msg.arg1 = action;
		msg.obj="读取信息失败";
		// A null reply skips parsing, so the preset failure message is sent unchanged.
		String string= HTTPUtil.logingetString(XswApplication.V2_URL_HOST + "/credits/log?pagesize="+pageSize+"&page="+page);
		if (string!=null) {
			try {
				// ret stays -1 when the key is absent, which routes the reply to the failure path.
				int ret=-1;
				JSONObject jsonObject = new JSONObject(string);
				if (jsonObject != null){
					if(jsonObject.has("ret"))
						ret = jsonObject.getInt("ret");
					if(ret == 0){
						if(jsonObject.has("datas")){
							JSONObject dataJson=jsonObject.getJSONObject("datas");
							if(dataJson.has("content")){
								List<CreditsLogBean> list=new ArrayList<CreditsLogBean>();
								JSONArray contents=dataJson.getJSONArray("content");
								int length=contents.length();
								for(int i=0;i<length;i++){
									JSONObject jsonObj=contents.getJSONObject(i);
									CreditsLogBean tutor = new CreditsLogBean();
									JsonUtils.getobject(tutor, jsonObj);
									list.add(tutor);
								}
								// An empty content array still counts as success, so what is 0 and
								// obj is an empty list.
								msg.what=0;
								msg.obj=list;
							}
							if(dataJson.has("data_total_num")){
								msg.arg2 = dataJson.getInt("data_total_num");
							}
							// If datas lacks content, this still sends what -1 with the preset
							// text; returning here keeps the same Message from being sent again
							// below.
							handler.sendMessage(msg);
							return;
						}else{
							// Reached only when ret is 0 but datas is missing; a nonzero ret keeps
							// the preset text instead.
							msg.obj=jsonObject.get("msg");
						}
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
