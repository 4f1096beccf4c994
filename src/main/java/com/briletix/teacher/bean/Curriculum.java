/*
 * Holds one booked lesson as read-only values, with getters only except for credits, which also
 * has a setter; fields come in two naming styles that are stored separately.
 */
package com.briletix.teacher.bean;

import java.io.Serializable;

/**
 * 一节预约课 (filled by JsonUtils from /booking/detail and /booking/bookinglist). Times are in ms.
 */
public class Curriculum implements Serializable {

    private String id = "";
    /**
     * bookingTime, updateTime and timestamp are longs starting at 0, so an unset time reads as the
     * epoch if turned into a Date.
     */
    private long bookingTime;
    /**
     * classHours is text starting at "0", while class_hours is an int starting at 0; they are
     * separate fields, so reading one never falls back to the other.
     */
    private String classHours = "0";
    private String grade = "";
    private String course = "";
    private int credits;
    private String orderId = "";
    private String payerName = "";
    /**
     * status and substatus are codes held as text, defaulting to "0"; compare them with equals.
     */
    private String status = "0";
    private String substatus = "0";
    private String studentComplainReason = "";
    private String studentFace = "";
    private String studentPhone = "";
    private String studentUid = "";
    private String teachArea = "";
    private String teacherPhone = "";
    private String teacherRefuseReason = "";
    private long updateTime;
    private String visitType = "";
    /**
     * The snake_case group, booking_id through timestamp, sits beside the camelCase fields with
     * its own getters and defaults.
     */
    private String booking_id = "";
    private int class_hours;
    private String phone = "";
    private String realname = "";
    private String score_student = "";
    private String score_teacher = "";
    /**
     * student_Face and studentFace differ only in case and separator; use the getter that matches
     * the field the data was put into.
     */
    private String student_Face = "";
    private long timestamp;

    public String getId() {
        return id;
    }

    public long getBookingTime() {
        return bookingTime;
    }

    public String getClassHours() {
        return classHours;
    }

    public String getGrade() {
        return grade;
    }

    public String getCourse() {
        return course;
    }

    public int getCredits() {
        return credits;
    }

    /**
     * credits is the one field with a setter.
     */
    public void setCredits(int credits) {
        this.credits = credits;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayerName() {
        return payerName;
    }

    public String getStatus() {
        return status;
    }

    public String getSubstatus() {
        return substatus;
    }

    public String getStudentComplainReason() {
        return studentComplainReason;
    }

    public String getStudentFace() {
        return studentFace;
    }

    public String getStudentPhone() {
        return studentPhone;
    }

    public String getStudentUid() {
        return studentUid;
    }

    public String getTeachArea() {
        return teachArea;
    }

    public String getTeacherPhone() {
        return teacherPhone;
    }

    public String getTeacherRefuseReason() {
        return teacherRefuseReason;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVisitType() {
        return visitType;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public int getClass_hours() {
        return class_hours;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealname() {
        return realname;
    }

    public String getScore_student() {
        return score_student;
    }

    public String getScore_teacher() {
        return score_teacher;
    }

    public String getStudent_Face() {
        return student_Face;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
