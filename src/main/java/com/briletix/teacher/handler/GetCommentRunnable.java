/*
 * Loads one page of course comments together with a score summary and posts both in one Message.
 * The response is read twice: DataJson.getjsonPage fills the message from it, and a second parse
 * extracts the score object, the page and the total count. The handler receives what -1, arg1
 * action, arg2 the total count, and obj a two-element list of the ScoreBean followed by whatever
 * getjsonPage left in obj.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.ScoreBean;
import com.briletix.teacher.data.TeacherCommentJson;
import com.briletix.teacher.utils.DataJson;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得课程评论的线程
 */
public class GetCommentRunnable implements Runnable {
	Handler handler;
	int action;
	int page = 1;
	int pageSize = 10;
	/**
	 * Total comment count from the last response; it stays 0 if it was never parsed.
	 */
	int data_total_num;
	String teacher_uid = "";
	int type = 0;

	public GetCommentRunnable(Handler handler, int action, int page, int pageSize, int type, String teacher_uid) {
		super();
		this.handler = handler;
		this.action = action;
		this.page = page;
		this.pageSize = pageSize;
		this.teacher_uid = teacher_uid;
		this.type = type;
	}

	@Override
	public void run() {

		Message msg = handler.obtainMessage();
		msg.what = -1;
		msg.obj = "读取信息失败";
		ScoreBean mScoreBean = new ScoreBean();

		String url = XswApplication.V2_URL_HOST + "/booking/commentsummary?pagesize=" + pageSize
				+ "&page=" + page;
		String datas = HTTPUtil.logingetString(url);
		if (datas != null) {
			DataJson.getjsonPage(datas, msg, new TeacherCommentJson(), 0, -1);

			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(datas);
				
				JSONObject jsondatas = jsonObject.getJSONObject("datas");
				JSONObject jsonScroe = jsondatas.getJSONObject("score");
				JsonUtils.getobject(mScoreBean, jsonScroe);

				// page is overwritten with the page the server reports.
				page = jsondatas.getInt("page");
				data_total_num = jsondatas.getInt("data_total_num");
			
			} catch (JSONException e) {
				// A parse error leaves the ScoreBean and the count as they stood at the failure,
				// and the message is still sent.
				e.printStackTrace();
			}
			
			
		}
		// arg1 is assigned after getjsonPage, so the handler always receives action there whatever
		// the parse wrote.
		msg.arg1 = action;
		if (handler != null) {
			msg.arg2 = data_total_num;
			ArrayList<Object> obj = new ArrayList<Object>();
			obj.add(mScoreBean);
			obj.add(msg.obj);
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}
}
