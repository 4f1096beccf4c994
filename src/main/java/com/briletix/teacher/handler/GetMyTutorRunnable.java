/*
 * Fetches one page of the user's tutors over HTTP and posts the outcome to a Handler as one
 * Message. The message is preset as a failure (what -1, arg1 = action, fixed failure text). When
 * the reply has ret 0, datas and a content array, each array element is mapped into a MyTutorBean,
 * and the list becomes obj with what 0.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.MyTutorBean;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyTutorRunnable implements Runnable{
	int page=1;
	int pageSize=10;
	Handler handler;
	int action=0;
	
	
	public GetMyTutorRunnable(Handler handlerEarthers,int action,int page,int pageSize) {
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
		// A null reply skips all parsing, and the preset failure is what gets sent.
		String string= HTTPUtil.logingetString(XswApplication.V2_URL_HOST + "/personalTeacher/myTutor?pagesize="+pageSize+"&page="+page);
		if (string!=null) {
			try {
				// Defaults to -1 so a reply without ret is treated as a failure.
				int ret=-1;
				JSONObject jsonObject = new JSONObject(string);
				if (jsonObject != null){
					if(jsonObject.has("ret"))
						ret = jsonObject.getInt("ret");
					if(ret == 0){
						if(jsonObject.has("datas")){
							JSONObject dataJson=jsonObject.getJSONObject("datas");
							if(dataJson.has("content")){
								List<MyTutorBean> list=new ArrayList<MyTutorBean>();
								JSONArray contents=dataJson.getJSONArray("content");
								int length=contents.length();
								for(int i=0;i<length;i++){
									JSONObject jsonObj=contents.getJSONObject(i);
									MyTutorBean tutor = new MyTutorBean();
									JsonUtils.getobject(tutor, jsonObj);
									list.add(tutor);
								}
								// Zero entries still yield success with an empty list.
								msg.what=0;
								msg.obj=list;
							}
							// arg2 gets the total count only when present; otherwise it keeps the
							// value obtainMessage gave.
							if(dataJson.has("data_total_num")){
								msg.arg2 = dataJson.getInt("data_total_num");
							}
							// Returning right after this send keeps the final send below from
							// posting the same Message a second time.
							handler.sendMessage(msg);
							return;
						}else{
							// Here ret was 0 but datas was missing, so the server's msg value
							// replaces the preset text.
							msg.obj=jsonObject.get("msg");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON error overrides any earlier obj with a fixed data-error text while what
				// stays -1.
				msg.obj = "数据错误";
			}
		}
		handler.sendMessage(msg);
	}

}
