/*
 * Requests the booked course list for one booking date from bookingTimeList and posts the result
 * to a Handler with what GET_TIMETABLE_WHAT. arg1 is 160 with a List of TableCurriculum, 161 with
 * the server message or the fallback text, or 162 when the response body is empty. The datas
 * object is read as a map whose values are arrays of courses, and all of those arrays are
 * flattened into one list.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.bean.TableCurriculum;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 获取预约课程列表 Runnable
 * 
 */
public class GetTimetableRunnable implements Runnable {

	/**
	 * 成功
	 */
	public final static int GET_TIMETABLE_SUCCEEDED = 160;
	/**
	 * 失败
	 */
	public final static int GET_TIMETABLE_FAILED = 161;
	/**
	 * 网络错误
	 */
	public final static int GET_TIMETABLE_ERROR = 162;
	/**
	 * Message.what
	 */
	public final static int GET_TIMETABLE_WHAT = 171;
	/**
	 * 预约日期
	 */
	private String mBookingTime;

	/**
	 * 处理子线程返回结果的对象
	 */
	private Handler mHandler;

	/**
	 * Note : 构造函数
	 * @param bookingTime
	 */
	public GetTimetableRunnable(Handler handler, String bookingTime) {
		mHandler = handler;
		mBookingTime = bookingTime;
	}

	/**
	 * Note : 网络请求失败结果
	 * 
	 * @param errorMsg
	 */
	private void getResultNetFailed(String errorMsg) {
		Message msg = Message.obtain();
		msg.what = GET_TIMETABLE_WHAT;
		msg.arg1 = GET_TIMETABLE_ERROR;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}

	/**
	 * Note : 业务失败
	 * 
	 * @param errorMsg
	 *            错误信息
	 */
	private void getResultFailed(String errorMsg) {
		Message msg = Message.obtain();
		msg.what = GET_TIMETABLE_WHAT;
		msg.arg1 = GET_TIMETABLE_FAILED;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}

	/**
	 * Note : 成功
	 * 
	 * @param resultData
	 *            返回数据
	 */
	private void getResultSucceeded(Object resultData) {
		Message msg = Message.obtain();
		msg.what = GET_TIMETABLE_WHAT;
		msg.arg1 = GET_TIMETABLE_SUCCEEDED;
		msg.obj = resultData;
		mHandler.sendMessage(msg);
	}

	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		// The booking date goes into the query exactly as the caller gave it, even when it is
		// null.
		params.put("bookingTime", mBookingTime);

		String result = HTTPUtil.getNewString("/booking/bookingTimeList?",
				params, true);

		if (TextUtils.isEmpty(result)) {
			getResultNetFailed("网络错误");
		} else {
			try {
				JSONObject jsonObj = JSONObject.parseObject(result);
				if (jsonObj.containsKey("ret")
						&& (jsonObj.getInteger("ret") == 0)) {
					// A response with ret 0 but no datas key still counts as a failure and
					// forwards msg.
					if (!jsonObj.containsKey("datas")) {
						String msg = jsonObj.getString("msg");
						getResultFailed(msg);
					} else {
						// jsonObj is reassigned to the datas object, because the outer response is
						// not needed after this point.
						jsonObj = jsonObj.getJSONObject("datas");
						List<TableCurriculum> curriculum = new ArrayList<TableCurriculum>();
						// Each key's value is read as text and parsed as a TableCurriculum array.
						// For example, datas {"a":[c1,c2],"b":[c3]} gives one list of three
						// courses, in the order the key set iterates.
						for (Iterator<String> it = jsonObj.keySet().iterator(); it
								.hasNext();) {
							String key = String.valueOf(it.next());
							String arrayStr = jsonObj.getString(key);
							curriculum.addAll(JSON.parseArray(arrayStr, TableCurriculum.class));
						}
						// An empty datas object gives an empty list, and that is still reported as
						// success.
						getResultSucceeded(curriculum);
					}
				} else {
					// 失败
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
				}
			} catch (JSONException e) {
				// Parse errors are reported as 161 with the network-error text.
				e.printStackTrace();
				getResultFailed("网络错误");
			}
		}
	}
}
