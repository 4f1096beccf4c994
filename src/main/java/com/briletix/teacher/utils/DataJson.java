/*
 * Turns a server JSON reply into a list of objects and reports the outcome through an Android
 * Message. A reply counts as success only when "ret" is 0 and "datas" holds a "content" array.
 * Each element of that array is converted by the caller's JsonsHandler. The caller's "what" codes
 * mark success or failure, and arg2 carries a count or page number. The error branches put a text
 * into obj, which geterror builds from the reply's "error" array.
 */
package com.briletix.teacher.utils;

import android.os.Message;

import com.briletix.teacher.handler.JsonsHandler;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//解析JSON类
public class DataJson {
	public static ArrayList<Object> getjson(String reslutjson, Message msg,
			JsonsHandler dataJsons) {
		// Uses 0 as the success code and -1 as the failure code.
		return getjson(reslutjson, msg, dataJsons, 0, -1);

	}

	// 自定义json解析
	public static ArrayList<Object> getjson(String reslutjson, Message msg,
			JsonsHandler dataJsons, int successwhat, int failwhat) {

		// A null reply sets only obj; what keeps whatever value the caller gave it.
		if (reslutjson == null) {
			msg.obj = "读取网络数据失败";
			return null;
		}
		// Failure values are set first, so every early return leaves the Message marked as failed;
		// only the full success path overwrites them.
		msg.obj = "获取网络数据失败";
		msg.what = failwhat;
		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject(reslutjson);
		} catch (JSONException e) {
			return null;
		}
		try {
			if (jsonObject == null) {
				msg.what = failwhat;
				return null;
			}
			// A reply without "ret", or with an unhandled "ret" value, keeps the preset failure
			// text.
			if (jsonObject.has("ret")) {
				int ret = jsonObject.getInt("ret");
				if (ret == 0) {
					if (jsonObject.has("datas")) {
						JSONObject json = jsonObject.getJSONObject("datas");
						if (json != null) {
							// getJSONArray and getInt throw if "content" or "data_total_num" is
							// missing, and the catch below turns that into failwhat.
							JSONArray jArray = json.getJSONArray("content");
							int data_total_num = Integer.valueOf(json
									.getInt("data_total_num"));
							JSONObject o_json = null;
							ArrayList<Object> list = new ArrayList<Object>();
							for (int i = 0; i < jArray.length(); i++) {
								o_json = jArray.getJSONObject(i);
								Object object = dataJsons.getobject(o_json);
								list.add(object);
							}
							// arg2 holds the server's total count, not the list size: 3 items out
							// of 40 gives a list of 3 and an arg2 of 40.
							msg.arg2 = data_total_num;
							msg.what = successwhat;
							msg.obj = list;
							return list;
						}

					}
				} else if (ret == 1) {
					msg.obj = geterror(jsonObject);
				} else if (ret == 10003) {
					// The no-data code only changes the text; what stays failwhat.
					msg.obj = "暂无数据";
				}

			}

		} catch (JSONException e) {
			msg.what = failwhat;
		}

		return null;

	}
	/**
	 * Works like getjson, but arg2 takes the "page" field, and a null reply leaves the Message
	 * untouched.
	 */
	public static ArrayList<Object> getjsonPage(String reslutjson, Message msg,
												JsonsHandler dataJsons, int successwhat, int failwhat) {

		if (reslutjson == null) {
			return null;
		}
		msg.obj = "获取网络数据失败";
		msg.what = failwhat;
		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject(reslutjson);

			if (jsonObject == null) {
				msg.what = failwhat;
				return null;
			}
			if (jsonObject.has("ret")) {
				int ret = jsonObject.getInt("ret");
				if (ret == 0) {
					if (jsonObject.has("datas")) {
						JSONObject json = jsonObject.getJSONObject("datas");
						if (json != null) {
							JSONArray jArray = json.getJSONArray("content");
							int page = Integer.valueOf(json
									.getInt("page"));
							JSONObject o_json = null;
							ArrayList<Object> list = new ArrayList<Object>();
							for (int i = 0; i < jArray.length(); i++) {
								o_json = jArray.getJSONObject(i);
								Object object = dataJsons.getobject(o_json);
								list.add(object);
							}
							msg.arg2 = page;
							msg.what = successwhat;
							msg.obj = list;
							return list;
						}

					}
				} else if (ret == 1) {
					msg.obj = geterror(jsonObject);
				} else if (ret == 10003) {
					msg.obj = "暂无数据";
				}

			}

		} catch (JSONException e) {
			msg.what = failwhat;
		}

		return null;

	}

	/**
	 * Returns the value of the first key that keys() yields in the first "error" object, so
	 * {"error":[{"code":"bad"}]} gives "bad". A missing or empty array, or a parse error, gives
	 * the fixed fallback text.
	 */
	public static String geterror(JSONObject jsonObject) {
		if (jsonObject != null) {
			if (jsonObject.has("error")) {
				try {
					JSONArray error = jsonObject.getJSONArray("error");

					if (error != null && error.length() > 0) {
						JSONObject errorJsonObject = error.getJSONObject(0);
						if (null != errorJsonObject) {
							Iterator<?> iterator = errorJsonObject.keys();
							if (iterator != null && iterator.hasNext()) {
								String key = (String) iterator.next();
								String errorMessage = errorJsonObject
										.getString(key);
								return errorMessage;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		return "请求错误!";
	}
}
