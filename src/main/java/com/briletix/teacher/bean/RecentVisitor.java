/*
 * Visitor record with no setters except for update_time, so the other fields keep their defaults
 * unless set by reflective field access.
 */
package com.briletix.teacher.bean;

/**
 * 最近访客 (filled by JsonUtils from /im/getlastviewers). updateTime is a ms string.
 */
public class RecentVisitor {

    private String uid = "";
    private String realname = "";
    private String face = "";
    private int sex;
    private String updateTime = "0";
    /**
     * update_time is separate from the string updateTime and starts at 0. Nothing here converts
     * between the two.
     */
    private long update_time;

    public String getUid() {
        return uid;
    }

    public String getRealname() {
        return realname;
    }

    public String getFace() {
        return face;
    }

    public int getSex() {
        return sex;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
