/*
 * Builds a TeacherLive from one JSON object with JsonUtils, returning null when JsonUtils returns
 * null and the filled instance otherwise.
 */
package com.briletix.teacher.data;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.bean.TeacherLive;
import com.briletix.teacher.handler.JsonsHandler;

import org.json.JSONObject;

public class TeacherSucJson implements JsonsHandler<TeacherLive> {

    @Override
    public TeacherLive getobject(JSONObject json) {
        TeacherLive object = new TeacherLive();
        return JsonUtils.getobject(object, json) == null ? null
                : object;
    }

}
