/*
 * Holds one student review of the teacher as strings, where bookingTime and teacherScore start at
 * "0" and the rest start empty.
 */
package com.briletix.teacher.bean;

/**
 * 学生对老师的评价 (filled by JsonUtils and TeacherCommentJson). bookingTime is in seconds.
 */
public class Comment {

    /**
     * As text, a bookingTime in seconds must be parsed and multiplied by 1000 before use with
     * java.util.Date, which counts milliseconds.
     */
    private String bookingTime = "0";
    private String grade = "";
    private String course = "";
    private String classHours = "";
    private String studentName = "";
    private String studentFace = "";
    private String teacherComment = "";
    private String teacherScore = "0";

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    /**
     * grade, course, classHours and teacherScore have getters only; the other four fields also
     * have setters.
     */
    public String getGrade() {
        return grade;
    }

    public String getCourse() {
        return course;
    }

    public String getClassHours() {
        return classHours;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentFace() {
        return studentFace;
    }

    public void setStudentFace(String studentFace) {
        this.studentFace = studentFace;
    }

    public String getTeacherComment() {
        return teacherComment;
    }

    public void setTeacherComment(String teacherComment) {
        this.teacherComment = teacherComment;
    }

    public String getTeacherScore() {
        return teacherScore;
    }
}
