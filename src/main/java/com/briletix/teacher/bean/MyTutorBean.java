/*
 * Holds one tutoring opportunity the teacher applied for, as strings with getters only.
 */
package com.briletix.teacher.bean;

/**
 * 我报名的家教机会 (filled by JsonUtils from /personalTeacher/myTutor). createTime is in seconds.
 */
public class MyTutorBean {

    private String oppId = "";
    private String grade = "";
    private String course = "";
    private String address = "";
    /**
     * price is text and starts empty; parse it only after checking for "".
     */
    private String price = "";
    private String parentName = "";
    /**
     * status starts empty while createTime starts at "0", so only createTime parses as a number
     * when unset.
     */
    private String status = "";
    private String createTime = "0";
    private String studentFace = "";

    public String getOppId() {
        return oppId;
    }

    public String getGrade() {
        return grade;
    }

    public String getCourse() {
        return course;
    }

    public String getAddress() {
        return address;
    }

    public String getPrice() {
        return price;
    }

    public String getParentName() {
        return parentName;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStudentFace() {
        return studentFace;
    }
}
