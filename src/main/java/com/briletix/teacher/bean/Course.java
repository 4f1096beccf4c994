/*
 * Holds one subject a teacher offers, with its ids, grade, intro, five price strings and a tag
 * code, all starting empty, each with a getter and setter; being Serializable, a whole Course can
 * be passed on as one object.
 */
package com.briletix.teacher.bean;

import java.io.Serializable;

/**
 * 老师的授课科目 (filled from /teacher/getcourses). crsId is "" until saved.
 */
public class Course implements Serializable {

    private String crsId = "";
    /**
     * courseId and crsId are distinct fields; setting one never changes the other.
     */
    private String courseId = "";
    private String grade = "";
    private String course = "";
    private String intro = "";
    /**
     * The five prices are independent strings that start empty, so Integer.parseInt on an unset
     * one throws NumberFormatException; check for "" before parsing.
     */
    private String price = "";
    private String priceTeacher = "";
    private String priceConsult = "";
    private String priceStudentVisit = "";
    private String priceTeacherVisit = "";
    /**
     * tagCode is plain text with no format checked here.
     */
    private String tagCode = "";

    public String getCrsId() {
        return crsId;
    }

    public void setCrsId(String crsId) {
        this.crsId = crsId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceTeacher() {
        return priceTeacher;
    }

    public void setPriceTeacher(String priceTeacher) {
        this.priceTeacher = priceTeacher;
    }

    public String getPriceConsult() {
        return priceConsult;
    }

    public void setPriceConsult(String priceConsult) {
        this.priceConsult = priceConsult;
    }

    public String getPriceStudentVisit() {
        return priceStudentVisit;
    }

    public void setPriceStudentVisit(String priceStudentVisit) {
        this.priceStudentVisit = priceStudentVisit;
    }

    public String getPriceTeacherVisit() {
        return priceTeacherVisit;
    }

    public void setPriceTeacherVisit(String priceTeacherVisit) {
        this.priceTeacherVisit = priceTeacherVisit;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }
}
