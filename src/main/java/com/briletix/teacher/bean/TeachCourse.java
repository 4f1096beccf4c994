/*
 * Holds one course offering with three prices and builds a display string for them in getPriceall.
 * Prices start at -1, which getPriceall treats the same as zero or any negative value: as not set.
 * Ids default to 0 and text fields to empty strings, and the setters store any value.
 */
package com.briletix.teacher.bean;

import com.support.serviceloader.util.Swipe;

import java.io.Serializable;

public class TeachCourse extends Swipe implements Serializable {

    int uid = 0;
    int crs_id = 0;
    String grade = "";
    String course = "";
    int price_teacher_visit = -1;
    int price_student_visit = -1;
    int price_consult = -1;
    String intro = "";

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getCrs_id() {
        return crs_id;
    }

    public void setCrs_id(int crs_id) {
        this.crs_id = crs_id;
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

    public int getPrice_teacher_visit() {
        return price_teacher_visit;
    }

    public void setPrice_teacher_visit(int price_teacher_visit) {
        this.price_teacher_visit = price_teacher_visit;
    }

    public int getPrice_student_visit() {
        return price_student_visit;
    }

    public void setPrice_student_visit(int price_student_visit) {
        this.price_student_visit = price_student_visit;
    }
    public int getPrice_consult() {
        return price_consult;
    }

    // Formats the price range "min~max" over the three prices, skipping unset (<= 0) ones
    public String getPriceall() {
        // Compares the three prices pairwise in a nested ternary and returns one string. With
        // teacher 100, student 150 and consult 200 it takes student > teacher, then consult >
        // student, and returns "￥ 100~200". With teacher -1, student 150 and consult 200, the
        // teacher price is skipped for being <= 0, giving "￥ 150~200". With only consult set to 80
        // it returns "￥ 80". All three at 100 collapse to "￥ 100", and with all three at their -1
        // default it returns "￥ -1".
        return (price_student_visit > price_teacher_visit)?(price_consult > price_student_visit?(price_teacher_visit <= 0?(price_student_visit <= 0?("￥ "+price_consult):("￥ "+price_student_visit+"~"+price_consult)) : ("￥ "+price_teacher_visit+"~"+price_consult)):(price_consult > price_teacher_visit?(price_teacher_visit <= 0?(price_consult <= 0?("￥ "+price_student_visit):("￥ "+price_consult+"~"+price_student_visit)):("￥ "+price_teacher_visit+"~"+price_student_visit)): (price_consult <= 0? (price_teacher_visit <= 0?("￥ "+price_student_visit):("￥ "+price_teacher_visit+"~"+price_student_visit)):("￥ "+price_consult+"~"+price_student_visit)))): (price_student_visit > price_consult?(price_consult <= 0?(price_student_visit <= 0?("￥ "+price_teacher_visit):("￥ "+price_student_visit+"~"+price_teacher_visit)): ("￥ "+price_consult+"~"+price_teacher_visit)):(price_teacher_visit > price_consult?(price_student_visit <= 0?(price_consult <= 0?("￥ "+price_teacher_visit):("￥ "+price_consult+"~"+price_teacher_visit)):("￥ "+price_student_visit+"~"+price_teacher_visit)):(price_student_visit <= 0?(price_teacher_visit <= 0?("￥ "+price_consult):((price_teacher_visit == price_consult ? "￥ "+price_consult : "￥ "+price_teacher_visit+"~"+price_consult))):(price_student_visit == price_consult ?("￥ "+price_consult) : "￥ "+price_student_visit+"~"+price_consult))));
    }

    public void setPrice_consult(int price_consult) {
        this.price_consult = price_consult;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
