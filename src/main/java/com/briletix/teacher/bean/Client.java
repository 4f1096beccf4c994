/*
 * Holds one service client's order details and carries them between Android components as a
 * Parcelable: writeToParcel writes the twelve fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.briletix.teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务对象 (filled by fastjson from /teacher/getserviceobjinfo)
 */
public class Client implements Parcelable {

    private String id = "";
    private int orderType;
    private String grade = "";
    private String course = "";
    private String realname = "";
    private String face = "";
    private String price = "";
    /**
     * classHours and facePrice start as "0" rather than empty, so an unset value still parses as a
     * number.
     */
    private String classHours = "0";
    private String facePrice = "0";
    private String address = "";
    private String remark = "";
    private String teachTime = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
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

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getClassHours() {
        return classHours;
    }

    public void setClassHours(String classHours) {
        this.classHours = classHours;
    }

    public String getFacePrice() {
        return facePrice;
    }

    public void setFacePrice(String facePrice) {
        this.facePrice = facePrice;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTeachTime() {
        return teachTime;
    }

    public void setTeachTime(String teachTime) {
        this.teachTime = teachTime;
    }

    /**
     * The no-argument constructor leaves every field at its declared default.
     */
    public Client() {
    }

    /**
     * Reads must mirror writeToParcel slot for slot; adding a field to one method but not the
     * other, or swapping two, shifts every later value into the wrong field.
     */
    protected Client(Parcel in) {
        id = in.readString();
        orderType = in.readInt();
        grade = in.readString();
        course = in.readString();
        realname = in.readString();
        face = in.readString();
        price = in.readString();
        classHours = in.readString();
        facePrice = in.readString();
        address = in.readString();
        remark = in.readString();
        teachTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A string set to null through a setter is still written; writeString accepts null and
        // readString returns null for it.
        dest.writeString(id);
        dest.writeInt(orderType);
        dest.writeString(grade);
        dest.writeString(course);
        dest.writeString(realname);
        dest.writeString(face);
        dest.writeString(price);
        dest.writeString(classHours);
        dest.writeString(facePrice);
        dest.writeString(address);
        dest.writeString(remark);
        dest.writeString(teachTime);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Client objects from a Parcel;
     * without it unparceling fails.
     */
    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        @Override
        public Client[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new Client[size];
        }
    };
}
