/*
 * Holds one course order with a getter and setter for every field, a nested Teacher reference and
 * a helper that appends a size suffix to student_face; NewBookingList holds one lesson within an
 * order. Fields come in camelCase and snake_case groups stored separately, so each group must be
 * filled and read through its own accessors. The class and its nested type are Serializable, so a
 * non-null teacher must be serializable too when an Order is serialized.
 */
package com.briletix.teacher.bean;

import java.io.Serializable;

/**
 * 课程订单 (list filled by JsonUtils through OrderJson, detail by fastjson)
 */
public class Order implements Serializable {

    private String orderId = "";
    /**
     * orderTime is text starting at "0", while order_time is a long starting at 0; changing one
     * leaves the other as it was.
     */
    private String orderTime = "0";
    private String status = "0";
    /**
     * canAssign, status, classHours and classRemain all default to "0", so an unset value parses
     * as 0 rather than throwing.
     */
    private String canAssign = "0";
    private String classHours = "0";
    private String classRemain = "0";
    private String grade = "";
    private String course = "";
    /**
     * finishTime is a long starting at 0, unlike orderTime and payTime, which are text; payTime
     * starts empty, not "0", so parsing an unset payTime throws NumberFormatException.
     */
    private long finishTime;
    /**
     * Latitude and longitude are strings that start empty, so check for "" before
     * Double.parseDouble.
     */
    private String latitude = "";
    private String longitude = "";
    private String payTime = "";
    private String payerName = "";
    private String payerPhone = "";
    /**
     * price and total start at "0" and are not linked; total is not recomputed from price here.
     */
    private String price = "0";
    private String total = "0";
    private String specialDemand = "";
    private String studyCondition = "";
    private String studentFace = "";
    /**
     * studentName and student_name, and studentFace and student_face, are separate pairs;
     * getthumStudent_face uses only student_face.
     */
    private String studentName = "";
    private String studentUid = "";
    private String teachArea = "";
    private String teacherPhone = "";
    private String teacherUid = "";
    /**
     * The snake_case group from order_id to teacher_uid stores its own copies: class_hours and
     * class_hours_remain are ints, order_time is a long, and the rest are text starting empty.
     */
    private String order_id = "";
    private int class_hours;
    private int class_hours_remain;
    private long order_time;
    private String price_total = "";
    private String student_face = "";
    private String student_name = "";
    private String teacher_uid = "";
    /**
     * teacher starts null, unlike every other reference field here, so callers must check it
     * before use.
     */
    private Teacher teacher;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCanAssign() {
        return canAssign;
    }

    public void setCanAssign(String canAssign) {
        this.canAssign = canAssign;
    }

    public String getClassHours() {
        return classHours;
    }

    public void setClassHours(String classHours) {
        this.classHours = classHours;
    }

    public String getClassRemain() {
        return classRemain;
    }

    public void setClassRemain(String classRemain) {
        this.classRemain = classRemain;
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

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getPayerPhone() {
        return payerPhone;
    }

    public void setPayerPhone(String payerPhone) {
        this.payerPhone = payerPhone;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getSpecialDemand() {
        return specialDemand;
    }

    public void setSpecialDemand(String specialDemand) {
        this.specialDemand = specialDemand;
    }

    public String getStudyCondition() {
        return studyCondition;
    }

    public void setStudyCondition(String studyCondition) {
        this.studyCondition = studyCondition;
    }

    public String getStudentFace() {
        return studentFace;
    }

    public void setStudentFace(String studentFace) {
        this.studentFace = studentFace;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentUid() {
        return studentUid;
    }

    public void setStudentUid(String studentUid) {
        this.studentUid = studentUid;
    }

    public String getTeachArea() {
        return teachArea;
    }

    public void setTeachArea(String teachArea) {
        this.teachArea = teachArea;
    }

    public String getTeacherPhone() {
        return teacherPhone;
    }

    public void setTeacherPhone(String teacherPhone) {
        this.teacherPhone = teacherPhone;
    }

    public String getTeacherUid() {
        return teacherUid;
    }

    public void setTeacherUid(String teacherUid) {
        this.teacherUid = teacherUid;
    }

    /**
     * getOrder_id reads only order_id; it never falls back to orderId when order_id is empty.
     */
    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getClass_hours() {
        return class_hours;
    }

    public void setClass_hours(int class_hours) {
        this.class_hours = class_hours;
    }

    /**
     * class_hours_remain is stored beside classRemain, and no code here keeps the two equal.
     */
    public int getClass_hours_remain() {
        return class_hours_remain;
    }

    public void setClass_hours_remain(int class_hours_remain) {
        this.class_hours_remain = class_hours_remain;
    }

    public long getOrder_time() {
        return order_time;
    }

    public void setOrder_time(long order_time) {
        this.order_time = order_time;
    }

    public String getPrice_total() {
        return price_total;
    }

    public void setPrice_total(String price_total) {
        this.price_total = price_total;
    }

    public String getStudent_face() {
        return student_face;
    }

    public void setStudent_face(String student_face) {
        this.student_face = student_face;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getTeacher_uid() {
        return teacher_uid;
    }

    public void setTeacher_uid(String teacher_uid) {
        this.teacher_uid = teacher_uid;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    /**
     * Builds the thumbnail from student_face, not studentFace: an empty value returns "" so no
     * bare suffix is produced, otherwise "a.jpg" becomes "a.jpg@200w_200h"; student_face must be
     * non-null because equals is called on it.
     */
    public String getthumStudent_face() {
        return student_face.equals("") ? "" : student_face + "@200w_200h";
    }

    /**
     * 订单下的一节课. bookingTime is in seconds.
     */
    public static class NewBookingList implements Serializable {

        /**
         * Nested lesson with getters only: bookingTime is a long starting at 0, and classHours,
         * status and substatus are text starting at "0"; being static, it holds no reference to an
         * enclosing Order.
         */
        private long bookingTime;
        private String classHours = "0";
        private String status = "0";
        private String substatus = "0";

        public long getBookingTime() {
            return bookingTime;
        }

        public String getClassHours() {
            return classHours;
        }

        public String getStatus() {
            return status;
        }

        public String getSubstatus() {
            return substatus;
        }
    }
}
