/*
 * Editable teaching-experience entry holding two date pairs, grade and course values, a problem
 * and a detail, plus exStatus and remark that have only getters. Serializable, with only int and
 * String fields.
 */
package com.briletix.teacher.bean;

import java.io.Serializable;

/**
 * 教学经历 (filled by JsonUtils from /teacher/listexp). date and date2 are "yyyy-MM".
 */
public class TeacherLive implements Serializable {

    private int id;
    private String date = "";
    private String date2 = "";
    /**
     * date_begin and date_end have no setters and are separate from date and date2. Nothing here
     * copies values between the two pairs.
     */
    private String date_begin = "";
    private String date_end = "";
    private String grade = "";
    private String course = "";
    /**
     * gradeCourse is stored as given, not built from grade and course, so changing those does not
     * update it.
     */
    private String gradeCourse = "";
    /**
     * course_id has a setter but no getter in this class.
     */
    private int course_id;
    /**
     * problem has only a getter and keeps "" unless set by reflective field access.
     */
    private String problem = "";
    private String detail = "";
    private int exStatus;
    private String remark = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate2() {
        return date2;
    }

    public void setDate2(String date2) {
        this.date2 = date2;
    }

    public String getDate_begin() {
        return date_begin;
    }

    public String getDate_end() {
        return date_end;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getGradeCourse() {
        return gradeCourse;
    }

    public void setGradeCourse(String gradeCourse) {
        this.gradeCourse = gradeCourse;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getProblem() {
        return problem;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getExStatus() {
        return exStatus;
    }

    public String getRemark() {
        return remark;
    }
}
