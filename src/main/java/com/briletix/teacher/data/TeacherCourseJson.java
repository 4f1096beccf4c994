/*
 * Copies seven known keys from a JSON object into a new TeachCourse, leaving each absent key at
 * the bean's default.
 */
package com.briletix.teacher.data;

import com.briletix.teacher.bean.TeachCourse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json转换
 */
public class TeacherCourseJson {

    public TeachCourse getTeachCourse(JSONObject json) throws JSONException {
        TeachCourse teachCourse = new TeachCourse();
        // A key is read only when present, so a missing key is skipped, but a present value of the
        // wrong type makes getInt or getString throw JSONException to the caller.
        if (json.has("uid")) {
            int uid = json.getInt("uid");
            teachCourse.setUid(uid);
        }
        if (json.has("crs_id")) {
            int crs_id = json.getInt("crs_id");
            teachCourse.setCrs_id(crs_id);
        }

        if (json.has("grade")) {
            String grade = json.getString("grade");
            teachCourse.setGrade(grade);
        }

        if (json.has("course")) {
            String course = json.getString("course");
            teachCourse.setCourse(course);
        }

        if (json.has("price_teacher_visit")) {
            int price_teacher_visit = json.getInt("price_teacher_visit");
            teachCourse.setPrice_teacher_visit(price_teacher_visit);
        }

        if (json.has("price_student_visit")) {
            int price_student_visit = json.getInt("price_student_visit");
            teachCourse.setPrice_student_visit(price_student_visit);
        }

        if (json.has("price_consult")) {
            int price_consult = json.getInt("price_consult");
            teachCourse.setPrice_consult(price_consult);
        }

        // An id that reads 0 after parsing becomes -1; for example crs_id 0 in the JSON gives a
        // course with crs_id -1, while 12 stays 12.
        if (teachCourse.getCrs_id() == 0) {
            teachCourse.setCrs_id(-1);
        }
        return teachCourse;
    }

}
