/*
 * Maps a JSON object onto a new TeacherLive and returns null instead when JsonUtils.getobject
 * returns null.
 */
package com.briletix.teacher.data;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.bean.TeacherLive;
import com.briletix.teacher.handler.JsonsHandler;

import org.json.JSONObject;

/**
 * 老师的直播
 * 
 * 
 */
public class TeacherExpJson implements JsonsHandler {

	@Override
	public TeacherLive getobject(JSONObject json) {
		TeacherLive object = new TeacherLive();
		if (JsonUtils.getobject(object, json) == null) {
			object = null;
		}

		return object;
	}

}
