/*
 * Editable teaching-achievement entry. id, title, date, detail and photo have setters, while
 * exStatus and remark have only getters, so those keep 0 and "" unless set by reflective field
 * access. Serializable, with only int and String fields.
 */
package com.briletix.teacher.bean;

import java.io.Serializable;

/**
 * 教学成果 (filled by JsonUtils from /teacher/listachv). date is "yyyy-MM".
 */
public class TeacherAchievement implements Serializable {

    private int id;
    private String title = "";
    private String date = "";
    private String detail = "";
    /**
     * photo is a single string, starts as "", and is stored as given without any check.
     */
    private String photo = "";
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getExStatus() {
        return exStatus;
    }

    public String getRemark() {
        return remark;
    }
}
