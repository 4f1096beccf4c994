/*
 * Holds one achievement's title, date and detail as text, exposed through getters only, all
 * starting empty.
 */
package com.briletix.teacher.bean;

/**
 * 一条教学成就 (filled by JsonUtils from /Teacher/ListAchv)
 */
public class Achievement {

    private String title = "";
    private String date = "";
    private String detail = "";

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getDetail() {
        return detail;
    }
}
