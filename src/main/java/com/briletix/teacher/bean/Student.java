/*
 * One row of an expandable contact list. A Student can hold nested Student rows in childen and an
 * open flag, alongside per-student values such as name, phone, grade, course and order id. Most
 * string fields start as "" (contactStatus as "0"), so they can be shown without null checks. Only
 * childen starts null.
 */
package com.briletix.teacher.bean;

import java.util.ArrayList;

/**
 * 联系人列表中的学生, or a group header (itmetype 0). Filled by JsonUtils from /im/listimstudent.
 */
public class Student {

    private int id;
    private int itmetype;
    /**
     * Null until setChilden is called. The setter stores the given list itself without copying it,
     * so later changes to that list show through here.
     */
    private ArrayList<Student> childen;
    private boolean open;
    private int nopayIsRed;
    private String contactStatus = "0";
    /**
     * uid has a getter but no setter, so it keeps "" unless set by reflective field access.
     */
    private String uid = "";
    private String studentName = "";
    private String studentPhone = "";
    private int sex;
    private String face = "";
    private String grade = "";
    private String course = "";
    private String classHours = "";
    private String orderId = "";
    /**
     * price and total have setters but no getters in this class.
     */
    private String price = "";
    private String total = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getItmetype() {
        return itmetype;
    }

    public void setItmetype(int itmetype) {
        this.itmetype = itmetype;
    }

    public ArrayList<Student> getChilden() {
        return childen;
    }

    public void setChilden(ArrayList<Student> childen) {
        this.childen = childen;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getNopayIsRed() {
        return nopayIsRed;
    }

    public void setNopayIsRed(int nopayIsRed) {
        this.nopayIsRed = nopayIsRed;
    }

    public String getContactStatus() {
        return contactStatus;
    }

    public void setContactStatus(String contactStatus) {
        this.contactStatus = contactStatus;
    }

    public String getUid() {
        return uid;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentPhone() {
        return studentPhone;
    }

    public void setStudentPhone(String studentPhone) {
        this.studentPhone = studentPhone;
    }

    public int getSex() {
        return sex;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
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

    public String getClassHours() {
        return classHours;
    }

    public void setClassHours(String classHours) {
        this.classHours = classHours;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getthumFace() {
        return face.equals("") ? "" : face + "@200w_200h";
    }
}
