/*
 * Private fields, all strings except updateTime, are set and read through plain accessors.
 * setUpdateTime is the one setter that transforms its input, normalising the time unit before
 * storing, so getUpdateTime yields milliseconds for input in either unit.
 */
package com.briletix.teacher.bean;

/**
 * 学生约课简要信息类
 */

public class StudentOrderSwift {

    private String id;
    private String uid;
    private String studentUid;
    private String amount;
    private long updateTime;
    private String studentName;
    private String gradeCourseHours;
    private String studentFace;

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    // Values below 10^12 are taken as seconds and converted to milliseconds
    public void setUpdateTime(long updateTime) {
        // For example 1500000000 becomes 1500000000000, while 1500000000000 is kept unchanged, and
        // zero stays zero. Because the field is private, this setter is the only way the value
        // changes after construction.
        if (updateTime < 1000000000000L)
            this.updateTime = updateTime * 1000L;
        else
            this.updateTime = updateTime;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setGradeCourseHours(String gradeCourseHours) {
        this.gradeCourseHours = gradeCourseHours;
    }

    public void setStudentUid(String studentUid) {
        this.studentUid = studentUid;
    }

    public void setStudentFace(String studentFace) {
        this.studentFace = studentFace;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getAmount() {
        return amount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getGradeCourseHours() {
        return gradeCourseHours;
    }

    public String getStudentUid() {
        return studentUid;
    }

    public String getStudentFace() {
        return studentFace;
    }
}
