/*
 * Fetches one teacher's photo list over HTTP on whatever thread runs it, and reports back through
 * the supplied Handler with a single message. The message starts as a failure (arg2 -1, error text
 * in obj) and becomes a success (arg2 0, list in obj) only when the JSON has ret 0 and a datas
 * array. arg1 carries the caller's action and what carries the caller's what. As a side effect,
 * the list size is stored under "hasphoto" in the "XSWteacher" preferences.
 */
package com.briletix.teacher.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.UpPhoto;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPhotoRunnable implements Runnable {
	int action=0;
	int what = 0;
	Handler handler;
	Context context;
	String teacher_uid="";
	public GetPhotoRunnable( Context context,Handler handlerEarthers,int action,int what,String teacher_uid) {
		handler =  handlerEarthers;
		this.action = action;
		this.context = context;
		this.what = what;
		this.teacher_uid = teacher_uid;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		String photoresult = HTTPUtil.logingetString(XswApplication.V2_URL_HOST+"/teacher/photos?teacherUid="+teacher_uid);
		msg.what = what;
		// These failure defaults let a null response, a missing or nonzero ret, or a JSONException
		// still deliver a message.
		msg.arg2 = -1;
		msg.obj = "读取失败";
		msg.arg1=action;
		if (photoresult != null) {
			try {
				JSONObject photoJsonObject = new JSONObject(photoresult);
				if (photoJsonObject.has("ret")) {
					int ret = photoJsonObject.getInt("ret");
					if (ret == 0 && photoJsonObject.has("datas")) {
						JSONArray phArray = photoJsonObject.getJSONArray("datas");
						SharedPreferences infoPreferences = context.getSharedPreferences("XSWteacher",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editorinfo = infoPreferences.edit();
						// The count is reset to 0 first, so if a photo entry throws below, the
						// stored value stays 0.
						editorinfo.putInt("hasphoto", 0);
						editorinfo.commit();
						ArrayList<UpPhoto> slist = new ArrayList<UpPhoto>();
						for (int i = 0; i < phArray.length(); i++) {
							UpPhoto upPhoto =new UpPhoto();
							JSONObject json = phArray.getJSONObject(i);
							if (json.has("photoId")) {
								String photo_id = json.getString("photoId");
								upPhoto.setPhotoId(photo_id);
							}
							if (json.has("photo")) {
								String photo = json.getString("photo");
								if (!photo.equals("")) {
									// A relative path gets the host prefixed, so "/a.jpg" becomes
									// V2_URL_HOST + "/a.jpg". Empty values and values starting
									// with http, https or www are kept as they are.
									if (!photo.startsWith("http://") && !photo.startsWith("https://") && !photo.startsWith("www")) {
										photo = XswApplication.V2_URL_HOST + photo;
									}
								}
								upPhoto.setUrl(photo);
							}
							slist.add(upPhoto);
						}
						// A non-empty list gets one extra entry flagged isadd. Three photos give
						// four items and a stored count of 4; no photos keep the count at 0.
						if(slist.size()>0){
							UpPhoto temp=new UpPhoto();
							temp.setIsadd(true);
							slist.add(temp);
						}
						SharedPreferences.Editor info = infoPreferences.edit();
						info.putInt("hasphoto", slist.size());
						info.commit();
						msg.arg2 = 0;
						msg.obj = slist;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		handler.sendMessage(msg);
	}

}
