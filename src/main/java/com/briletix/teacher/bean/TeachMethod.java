/*
 * Editable teaching-method entry with an int id, title, detail, an int exStatus and remark, each
 * with a getter and setter. It implements Serializable, and every field is a String or int, so the
 * object can be written with Java serialization as it stands.
 */
package com.briletix.teacher.bean;

import java.io.Serializable;

/**
 * 教学方法 (filled by fastjson from /teacher/listmethod). id 0 means not saved yet.
 */
public class TeachMethod implements Serializable {

    private int id;
    private String title = "";
    private String detail = "";
    private int exStatus;
    private String remark = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getExStatus() {
        return exStatus;
    }

    public void setExStatus(int exStatus) {
        this.exStatus = exStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
