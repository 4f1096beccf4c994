/*
 * Holds the home page data in one mutable object: banner and student lists, identity states, a
 * message, four status codes, totals and new counts for students, bookings and orders, and a
 * contact count. Every field has a plain getter and setter with no checks. The lists start empty,
 * so callers can loop over them until a setter replaces one.
 */
package com.briletix.teacher.bean;

import java.util.ArrayList;

/**
 * 主页信息
 *
 */
public class HomeBean {
    ArrayList<Banner> imgurl =new ArrayList<>();
    ArrayList<Student> students=new ArrayList<>();
    ArrayList<IdentityStateBean> mIdentifyStates = new ArrayList<>();
    String msg = "";
    /**
     * These four status codes start at -1 rather than 0, so a value never set differs from a
     * stored 0.
     */
    int idcard = -1;
    int edu_quality = -1;
    int teacher_cert = -1;
    int teacher_info = -1;
    /**
     * The totals and the new counts on the next line start at 0.
     */
    int student=0,booking=0,order=0;
    int newstudent=0,newbooking=0,neworder=0;
    int contactTimes=0;

    public int getContactTimes() {
        return contactTimes;
    }

    public void setContactTimes(int contactTimes) {
        this.contactTimes = contactTimes;
    }

    public int getNewstudent() {
        return newstudent;
    }

    public void setNewstudent(int newstudent) {
        this.newstudent = newstudent;
    }

    public int getNewbooking() {
        return newbooking;
    }

    public void setNewbooking(int newbooking) {
        this.newbooking = newbooking;
    }

    public int getNeworder() {
        return neworder;
    }

    public void setNeworder(int neworder) {
        this.neworder = neworder;
    }

    /**
     * List getters return the stored list itself, not a copy, so a caller's add or remove changes
     * this bean.
     */
    public ArrayList<Student> getStudents() {
        return students;
    }

    /**
     * List setters keep the given reference; passing null replaces the empty default, and the
     * getter then returns null.
     */
    public void setStudents(ArrayList<Student> students) {
        this.students = students;
    }

    public int getStudent() {
        return student;
    }

    public void setStudent(int student) {
        this.student = student;
    }

    public int getBooking() {
        return booking;
    }

    public void setBooking(int booking) {
        this.booking = booking;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIdcard() {
        return idcard;
    }

    public void setIdcard(int idcard) {
        this.idcard = idcard;
    }

    public int getEdu_quality() {
        return edu_quality;
    }

    public void setEdu_quality(int edu_quality) {
        this.edu_quality = edu_quality;
    }

    public int getTeacher_cert() {
        return teacher_cert;
    }

    public void setTeacher_cert(int teacher_cert) {
        this.teacher_cert = teacher_cert;
    }

    public int getTeacher_info() {
        return teacher_info;
    }

    public void setTeacher_info(int teacher_info) {
        this.teacher_info = teacher_info;
    }

    public ArrayList<Banner> getImgurl() {
        return imgurl;
    }

    public void setImgurl(ArrayList<Banner> imgurl) {
        this.imgurl = imgurl;
    }

    public ArrayList<IdentityStateBean> getmIdentifyStates() {
        return mIdentifyStates;
    }

    public void setmIdentifyStates(ArrayList<IdentityStateBean> mIdentifyStates) {
        this.mIdentifyStates = mIdentifyStates;
    }
}
