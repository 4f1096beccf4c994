/*
 * Read-only view of one tutoring request: every field has a getter and none has a setter, so
 * values change only through reflective field access. createTime, gender, isMatch, signup,
 * teacherType, teachers, visitTimes and visitType are strings starting as "0", and the other
 * strings start as "".
 */
package com.briletix.teacher.bean;

/**
 * 家教机会 (filled by JsonUtils from /personalTeacher/tutorList and tutorDetails). createTime is in seconds.
 */
public class TutorBean {

    private String id = "";
    private String address = "";
    private String classTime = "";
    /**
     * containsArea is the only int field and starts at 0.
     */
    private int containsArea;
    private String grade = "";
    private String course = "";
    private String createTime = "0";
    private String gender = "0";
    /**
     * isMatch is a string, not a boolean, so it must be compared as text or parsed. It starts as
     * "0".
     */
    private String isMatch = "0";
    private String parentName = "";
    private String price = "";
    private String signup = "0";
    private String specialRequirement = "";
    /**
     * studentFace is returned exactly as stored. No thumbnail suffix is added, unlike
     * Student.getthumFace.
     */
    private String studentFace = "";
    private String teacherType = "0";
    private String teachers = "0";
    private String visitTimes = "0";
    private String visitType = "0";

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getClassTime() {
        return classTime;
    }

    public int getContainsArea() {
        return containsArea;
    }

    public String getGrade() {
        return grade;
    }

    public String getCourse() {
        return course;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGender() {
        return gender;
    }

    public String getIsMatch() {
        return isMatch;
    }

    public String getParentName() {
        return parentName;
    }

    public String getPrice() {
        return price;
    }

    public String getSignup() {
        return signup;
    }

    public String getSpecialRequirement() {
        return specialRequirement;
    }

    public String getStudentFace() {
        return studentFace;
    }

    public String getTeacherType() {
        return teacherType;
    }

    public String getTeachers() {
        return teachers;
    }

    public String getVisitTimes() {
        return visitTimes;
    }

    public String getVisitType() {
        return visitType;
    }
}
