/*
 * Carries service and price values as strings and moves them between Android components through
 * Parcel. writeToParcel writes the eight fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The two lists must be kept in step
 * when fields are added or moved. No value is parsed or checked, so prices stay as the text they
 * were set to.
 */
package com.briletix.teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TServiceInfo implements Parcelable {

    /**
     * Every field starts as an empty string, but the setters accept null, and a null written to
     * the parcel is read back as null. So the empty default is not guaranteed after a round trip.
     */
    private String serviceStatus = "";
    private String homeworkingPrice = "";
    private String homeworkTutoring = "";
    private String accompanyStudyPrice = "";
    private String price2Rate = "";
    private String finalHomeworkingPrice = "";
    private String finalPrice = "";
    private String type = "";

    public TServiceInfo() {
    }

    protected TServiceInfo(Parcel in) {
        serviceStatus = in.readString();
        // homeworkTutoring is read before homeworkingPrice to match the write order rather than
        // the declaration order; swapping either side alone would put each value into the other
        // field.
        homeworkTutoring = in.readString();
        homeworkingPrice = in.readString();
        accompanyStudyPrice = in.readString();
        price2Rate = in.readString();
        finalHomeworkingPrice = in.readString();
        finalPrice = in.readString();
        type = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances, and newArray supplies typed
     * arrays for parcelled lists.
     */
    public static final Creator<TServiceInfo> CREATOR = new Creator<TServiceInfo>() {
        @Override
        public TServiceInfo createFromParcel(Parcel in) {
            return new TServiceInfo(in);
        }

        @Override
        public TServiceInfo[] newArray(int size) {
            return new TServiceInfo[size];
        }
    };

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public String getHomeworkTutoring() {
        return homeworkTutoring;
    }

    public void setHomeworkTutoring(String homeworkTutoring) {
        this.homeworkTutoring = homeworkTutoring;
    }

    public String getHomeworkingPrice() {
        return homeworkingPrice;
    }

    public void setHomeworkingPrice(String homeworkingPrice) {
        this.homeworkingPrice = homeworkingPrice;
    }

    public String getAccompanyStudyPrice() {
        return accompanyStudyPrice;
    }

    public void setAccompanyStudyPrice(String accompanyStudyPrice) {
        this.accompanyStudyPrice = accompanyStudyPrice;
    }

    public String getPrice2Rate() {
        return price2Rate;
    }

    public void setPrice2Rate(String price2Rate) {
        this.price2Rate = price2Rate;
    }

    public String getFinalHomeworkingPrice() {
        return finalHomeworkingPrice;
    }

    public void setFinalHomeworkingPrice(String finalHomeworkingPrice) {
        this.finalHomeworkingPrice = finalHomeworkingPrice;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceStatus);
        dest.writeString(homeworkTutoring);
        dest.writeString(homeworkingPrice);
        dest.writeString(accompanyStudyPrice);
        dest.writeString(price2Rate);
        dest.writeString(finalHomeworkingPrice);
        dest.writeString(finalPrice);
        dest.writeString(type);
    }
}
