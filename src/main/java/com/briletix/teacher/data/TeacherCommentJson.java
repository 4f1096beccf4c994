/*
 * Builds a Comment from JSON, then overrides the teacher comment and the student name and face
 * from their own keys.
 */
package com.briletix.teacher.data;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.bean.Comment;
import com.briletix.teacher.handler.JsonsHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherCommentJson implements JsonsHandler {

	@Override
	public Object getobject(JSONObject json) {
		Comment object = new Comment();
		JsonUtils.getobject(object, json);

		// An empty comment is replaced by a fixed placeholder text, so the comment field is never
		// left blank when the key is present.
		if (json.has("comment_teacher")) {
			try {
				String comment_teacher = json.getString("comment_teacher");
				if (comment_teacher.equals("")) {
					comment_teacher = "该同学没描述具体评价噢~";
				}
				object.setTeacherComment(comment_teacher);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The name and face are read from the nested studentInfo object, not from the top level; a
		// malformed object is only logged.
		if (json.has("studentInfo")) {
			try {
				JSONObject jsonObject = json.getJSONObject("studentInfo");
				if (jsonObject.has("realname")) {
					String student_name = jsonObject.getString("realname");
					object.setStudentName(student_name);
				}
				if (jsonObject.has("face")) {
					String face = jsonObject.getString("face");
					object.setStudentFace(face);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// parseLong runs only as a check here and throws if the booking time is not numeric.
		if (Long.parseLong(object.getBookingTime()) < 1000000000000L) {
			object.setBookingTime(object.getBookingTime());
		}

		return object;
	}

}
