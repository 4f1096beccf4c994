/*
 * Loads the teacher home page data and hands it to the app's load-data listener. handle() either
 * reads the JSON last stored under the home URL or requests the home endpoint with the current
 * latitude and longitude. Both paths end in parseJsonString, which checks the response, maps
 * "datas" to HomeInfo, caches the teacher info and notifies the listener. Only the network path
 * passes the URL as cache key, so a cache read never rewrites the cache.
 */
package com.briletix.teacher.packet;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.support.serviceloader.packet.TaskPacket;
import com.support.serviceloader.packet.TaskPacketType;
import com.support.serviceloader.util.DataType;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.DataDown;
import com.briletix.teacher.bean.HomeBean;
import com.briletix.teacher.bean.HomeInfo;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

public class GetHomeListPacket extends TaskPacket {

	/**
	 * Chooses between the stored copy and a fresh request; set once by the constructor.
	 */
	boolean mIsReadCache = false;

	public GetHomeListPacket(boolean isReadCache) {
		this.mIsReadCache = isReadCache;
		this.setPriority(TaskPacketType.Task_DATA);
	}

	public GetHomeListPacket(boolean isReadCache, HomeBean homeBean) {
		this(isReadCache);
	}

	@Override
	public void handle() {
		super.handle();

		String homeurl = XswApplication.V2_URL_HOST + "/teacher/home?"; 
	
		if (mIsReadCache) {
			// The cache key is the full host URL plus "/teacher/home?", which is the same key the
			// network path stores under.
			DataDown dataDown = XswApplication.getLoadData().getDataDownHelper().SelectMessage(homeurl);
			if (dataDown != null) {
				// An empty key tells parseJsonString not to store this already cached JSON again.
				parseJsonString(dataDown.getJsonString(),"");
			}
		}else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("lat", String.valueOf(XswApplication.getInstance().latitude));
			params.put("lon", String.valueOf(XswApplication.getInstance().longitude));
			// The request path is relative here, while the cache key below uses the absolute URL.
			String result = HTTPUtil.getNewString("/teacher/home?", params, true);
			parseJsonString(result, homeurl);
		}
	}


	/**
	 * 解析首页接口数据，url 非空时缓存结果
	 *
	 * @param result 网络返回的json字符串
	 * @param url 缓存键，为空时不缓存
	 */
	private void parseJsonString(String result,String url) {

		if (TextUtils.isEmpty(result)) {
			Log.d(getClass().getSimpleName(), "网络错误");
			return;
		}

		JSONObject jsonObj = null;
		try {
			jsonObj = JSONObject.parseObject(result);
            // The containsKey test comes first, so getInteger is only unboxed for comparison when
            // "ret" exists; any non-zero ret is treated as a server error and only its msg is
            // logged.
            if (!jsonObj.containsKey("ret") || jsonObj.getInteger("ret") != 0) {
				String msg = jsonObj.getString("msg");
				Log.d(getClass().getSimpleName(), msg);
				return;
			}

			if (!jsonObj.containsKey("datas") || jsonObj.getJSONObject("datas") == null) {
				String msg = jsonObj.getString("msg");
				Log.d(getClass().getSimpleName(), msg);
				return;
			}


            // "datas" is serialized back to a string and parsed again to bind it to HomeInfo.
            HomeInfo homeInfo = JSONObject.parseObject(jsonObj.getJSONObject("datas").toJSONString(),
                    HomeInfo.class);
			if (homeInfo != null) {
				//缓存主页
				if (!url.equals("")) {
					DataDown dataDown = new DataDown();
					dataDown.setJsonString(result);
					dataDown.setId(url);
					XswApplication.getLoadData().getDataDownHelper().AddMessage(dataDown);
				}
				//缓存老师信息
                homeInfo.getTeacherInfo().cacheLocal();
				if (XswApplication.getLoadData().getLoadDataListener() != null) {
					XswApplication.getLoadData().getLoadDataListener().refreshdata(DataType.Data_HOMEBANNER, homeInfo);
				}
				// Returning here skips the final error log, which is reached only when binding
				// yields null or parsing throws.
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(getClass().getSimpleName(), "网络错误");

	}
}
