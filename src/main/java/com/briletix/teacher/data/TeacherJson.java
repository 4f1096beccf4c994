/*
 * Fills a Teacher from JSON through JsonUtils and then rescales update_time when it looks like
 * seconds.
 */
package com.briletix.teacher.data;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.bean.Teacher;
import com.briletix.teacher.handler.JsonsHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherJson implements JsonsHandler<Teacher> {

    @Override
    public Teacher getobject(JSONObject json) {
        Teacher teacher = new Teacher();
        JsonUtils.getobject(teacher, json);
        if (json.has("update_time")) {
            try {
                long update_time = json.getLong("update_time");
                // Values below 100000000000 are multiplied by 1000, e.g. 1500000000 becomes
                // 1500000000000; larger values keep what JsonUtils stored.
                if (update_time < 100000000000L) {
                    teacher.setUpdate_time(update_time * 1000);
                }
            } catch (JSONException e) {
                // A read failure is only logged; the teacher is still returned.
                e.printStackTrace();
            }

        }

        return teacher;
    }

}
