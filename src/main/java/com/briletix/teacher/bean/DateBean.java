/*
 * Holds a year, month and day as ints; month follows Calendar, so March is 2.
 */
package com.briletix.teacher.bean;

/**
 * 年月日, month 0-based as in Calendar
 */
public class DateBean {

    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * day has a getter but no setter and starts at 0.
     */
    public int getDay() {
        return day;
    }
}
