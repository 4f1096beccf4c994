/*
 * Maps a JSON object onto a new Achievement and returns null instead when JsonUtils.getobject
 * returns null.
 */
package com.briletix.teacher.data;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.bean.Achievement;
import com.briletix.teacher.handler.JsonsHandler;

import org.json.JSONObject;

/**
 * 老师的成绩
 * 
 * 
 */
public class TeacherAchJson implements JsonsHandler {

	@Override
	public Achievement getobject(JSONObject json) {
		Achievement object = new Achievement();
		if (JsonUtils.getobject(object, json) == null) {
			object = null;
		}

		return object;
	}

}
