/*
 * Teacher profile values kept mostly as strings. Only uid and background have full getter and
 * setter pairs; the other string fields have getters only. The class is Serializable with String
 * and long fields.
 */
package com.briletix.teacher.bean;

import java.io.Serializable;

/**
 * 老师资料 (filled by JsonUtils from /teacher/info)
 */
public class Teacher implements Serializable {

    private String uid = "";
    private String background = "";
    private String balance = "";
    private String credits = "";
    private String phone = "";
    private String stars = "";
    /**
     * type starts as "0", not "", so parsing it as a number works before it is filled.
     */
    private String type = "0";
    private String teachTime = "";
    /**
     * teachTime and teach_time are independent fields. Neither is copied from the other here.
     */
    private String teach_time = "";
    /**
     * update_time has a setter but no getter in this class.
     */
    private long update_time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBalance() {
        return balance;
    }

    public String getCredits() {
        return credits;
    }

    public String getPhone() {
        return phone;
    }

    public String getStars() {
        return stars;
    }

    public String getType() {
        return type;
    }

    public String getTeachTime() {
        return teachTime;
    }

    public String getTeach_time() {
        return teach_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
