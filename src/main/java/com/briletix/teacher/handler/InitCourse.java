/*
 * Brings the locally stored course catalogue up to date with the server. getCourse sends the
 * update time saved in SharedPreferences. On a ret 0 response carrying datas.courses, it parses
 * the courses as Suject objects, clears the local table, writes the new records, saves the
 * server's updateTime and returns true. Any other outcome logs the server's msg or the parse error
 * and returns false. Because the method is synchronized, two calls on the same instance cannot
 * interleave the delete and the rewrite.
 */
package com.briletix.teacher.handler;

import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Suject;
import com.briletix.teacher.db.SujectCourseHelper;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitCourse {


	public synchronized boolean getCourse(SharedPreferences mSp){

		// This is 0 on the first run, so the server is asked for all courses changed since time 0.
		long course_update_at = mSp.getLong("course_update_at", 0);

		Map<String, String> map = new HashMap<>();
		map.put("lastUpTime", String.valueOf(course_update_at));
		String courseData = HTTPUtil.getNewString("/config/courses?", map, false);

		try {
			com.alibaba.fastjson.JSONObject jsonObj = JSONObject.parseObject(courseData);
			if (jsonObj == null) {
				return false;
			}
			if (jsonObj.containsKey("ret") && jsonObj.getInteger("ret") == 0) {
				if (jsonObj.containsKey("datas")) {
					// From here on, jsonObj points at datas, so the msg lookup in the else branch
					// below reads from datas, not from the top-level object.
					jsonObj = jsonObj.getJSONObject("datas");
					if (jsonObj.containsKey("courses")) {
						JSONArray jsonArray = jsonObj.getJSONArray("courses");
						long updateTime = jsonObj.getLong("updateTime");
						List<Suject> suject = JSONObject.parseArray(jsonArray.toJSONString(), Suject.class);
						if (suject != null) {
							SujectCourseHelper sujectCourseHelper = new SujectCourseHelper(XswApplication.getInstance());
							// The table is deleted before SynchronyRecords runs, so the server
							// list replaces local records instead of being merged into them.
							sujectCourseHelper.delete();
							sujectCourseHelper.SynchronyRecords(suject);
							// The timestamp is stored only after the records are written. If
							// anything fails earlier, the old value stays and the next call asks
							// again from the same point.
							mSp.edit().putLong("course_update_at", updateTime).commit();
							return true;
						}
					} else {
						String msg = jsonObj.getString("msg");
						Log.d(getClass().getSimpleName(), msg);
					}
				} else {
					String msg = jsonObj.getString("msg");
					Log.d(getClass().getSimpleName(), msg);
				}

			} else {
				String msg = jsonObj.getString("msg");
				Log.d(getClass().getSimpleName(), msg);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return  false;


	}
}
