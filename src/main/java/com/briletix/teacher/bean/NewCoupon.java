/*
 * Parcelable coupon value. The setters normalize two timestamps to milliseconds, and getType
 * classifies the coupon by whether it carries money or hours. writeToParcel and the Parcel
 * constructor move all ten fields in one fixed order, which lets an instance be rebuilt from a
 * Parcel through CREATOR.
 */
package com.briletix.teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewCoupon implements Parcelable {

    private String id;
    private String uid;
    private long createTime;
    private int status;
    private long usedTime;
    private double money;
    private int hours;
    private double minMoney;
    private int minHours;
    private int validDays;

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCreateTime(long createTime) {
        // Values below 10^12 are treated as seconds and multiplied by 1000, so 1500000000 becomes
        // 1500000000000. Larger values are kept unchanged, and 0 stays 0.
        if (createTime < 1000000000000L) {
            createTime *= 1000;
        }
        this.createTime = createTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUsedTime(long usedTime) {
        // usedTime follows the same seconds-to-milliseconds rule as createTime.
        if (usedTime < 1000000000000L) {
            usedTime *= 1000;
        }
        this.usedTime = usedTime;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setMinMoney(double minMoney) {
        this.minMoney = minMoney;
    }

    public void setMinHours(int minHours) {
        this.minHours = minHours;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public long getUsedTime() {
        return usedTime;
    }

    public double getMoney() {
        return money;
    }

    public int getHours() {
        return hours;
    }

    public double getMinMoney() {
        return minMoney;
    }

    public int getMinHours() {
        return minHours;
    }

    public int getValidDays() {
        return validDays;
    }

    public int getType() {
        // A positive money value wins regardless of hours and gives 0. Otherwise positive hours
        // give 1, and anything else gives -1. Example: money 0 and hours 2 gives 1.
        return money > 0 ? 0 : hours > 0 ? 1 : -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly; any added
        // field needs a write here and a read there in the same position.
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeLong(this.createTime);
        dest.writeInt(this.status);
        dest.writeLong(this.usedTime);
        dest.writeDouble(this.money);
        dest.writeInt(this.hours);
        dest.writeDouble(this.minMoney);
        dest.writeInt(this.minHours);
        dest.writeInt(this.validDays);
    }

    public NewCoupon() {
    }

    /**
     * The constructor assigns fields directly and skips the setters, so timestamps that were
     * already normalized are not multiplied again.
     */
    protected NewCoupon(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.createTime = in.readLong();
        this.status = in.readInt();
        this.usedTime = in.readLong();
        this.money = in.readDouble();
        this.hours = in.readInt();
        this.minMoney = in.readDouble();
        this.minHours = in.readInt();
        this.validDays = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<NewCoupon> CREATOR = new Parcelable.Creator<NewCoupon>() {
        @Override
        public NewCoupon createFromParcel(Parcel source) {
            return new NewCoupon(source);
        }

        @Override
        public NewCoupon[] newArray(int size) {
            return new NewCoupon[size];
        }
    };
}
