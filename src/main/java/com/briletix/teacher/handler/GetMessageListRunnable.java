/*
 * Requests one page of messages through HTTPUtil.getNewString and posts a single Message to the
 * Handler. The message starts as a failure (what -1, connection-failure text) and switches to a
 * no-messages text once any reply arrives. It becomes what 0 when ret is 0. Only a datas object
 * with non-null content replaces obj with the list and sets arg2 to the total count.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.briletix.teacher.bean.ResultListData;
import com.briletix.teacher.packet.MessageItem;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

/************************************************
 * 
 * 获取我的消息 请求的线程
 * 
 * 
 */
public class GetMessageListRunnable implements Runnable {

	int page = 1;
	int pageSize = 10;
	int type = 0;
	Handler handler;
	int action = 0;

	public GetMessageListRunnable(Handler handlerEarthers, int action,
			int page, int pageSize) {
		this.pageSize = pageSize;
		this.page = page;
		this.handler = handlerEarthers;
		this.action = action;
	}

	@Override
	public void run() {

		Message msg = handler.obtainMessage();
		msg.what = -1;
		msg.obj="网络连接失败";
		Map<String,String> params = new HashMap<String,String>();
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pageSize));
		String result = HTTPUtil.getNewString("/im/messagebetween?", params, true);
		if (result != null) {
			msg.obj="暂无我的消息";
			JSONObject jsonObj = null;
			try {
				jsonObj = JSON.parseObject(result);
				if(jsonObj != null && jsonObj.containsKey("ret")) {
					int ret = jsonObj.getInteger("ret");
					if(ret== 0){
						// Success is flagged before datas is checked. A ret of 0 with no usable
						// datas therefore gives what 0 with obj still holding the no-messages text
						// rather than a list.
						msg.what = 0;
						if(jsonObj.containsKey("datas") && jsonObj.getJSONObject("datas") != null){
							ResultListData<MessageItem> resultList = JSONObject.parseObject(jsonObj.getJSONObject("datas").toJSONString(), new TypeReference<ResultListData<MessageItem>>(){});
							if(resultList.getContent() != null){
								msg.obj = resultList.getContent();
								msg.arg2 = resultList.getData_total_num() ;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		
		}

		// arg1 carries the caller's action on every outcome.
		msg.arg1 = action;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

}
