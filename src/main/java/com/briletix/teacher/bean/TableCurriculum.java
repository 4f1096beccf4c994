/*
 * Mutable holder for one scheduled lesson, with a getter and setter for each of its nine string
 * fields. Numeric values such as bookingTime and classHours are kept as strings, and callers parse
 * them.
 */
package com.briletix.teacher.bean;

/**
 * 课表中的一节课 (filled by fastjson from /booking/bookingTimeList). bookingTime is in seconds.
 */
public class TableCurriculum {

    private String id = "";
    /**
     * bookingTime and classHours start as "0" rather than "". Parsing an unfilled instance as a
     * number therefore yields 0 instead of throwing NumberFormatException.
     */
    private String bookingTime = "0";
    private String classHours = "0";
    private String grade = "";
    private String course = "";
    private String payerName = "";
    /**
     * status and substatus are free strings. This class enforces no fixed set of values for them.
     */
    private String status = "";
    private String substatus = "";
    /**
     * week starts as "" and is not derived from bookingTime here. It holds only what setWeek
     * stores.
     */
    private String week = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getClassHours() {
        return classHours;
    }

    public void setClassHours(String classHours) {
        this.classHours = classHours;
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

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubstatus() {
        return substatus;
    }

    public void setSubstatus(String substatus) {
        this.substatus = substatus;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
