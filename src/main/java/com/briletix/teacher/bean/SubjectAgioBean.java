package com.briletix.teacher.bean;

/**
 * 课程优惠标签 (filled by JsonUtils from /teacher/getcoursetaginfo)
 */
public class SubjectAgioBean {

    private String tagCode = "";
    private int selected;

    public String getTagCode() {
        return tagCode;
    }

    public int getSelected() {
        return selected;
    }
}
