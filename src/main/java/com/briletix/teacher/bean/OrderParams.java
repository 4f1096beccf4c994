/*
 * Carries one payment-page order between Android components as a Parcelable. Setters fill a new
 * instance, writeToParcel flattens its eight fields, and CREATOR rebuilds a copy through the
 * Parcel constructor. That constructor must read the fields in exactly the order writeToParcel
 * writes them: strings, total, couponId, then mBalance. Reordering one side without the other
 * shifts every later value.
 */
package com.briletix.teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付页的订单参数
 */
public class OrderParams implements Parcelable {

    private String orderId = "";
    private String logo = "";
    private String product = "";
    private String price = "";
    private String amount = "";
    private double total;
    /**
     * couponId has no setter and no default, so it is null on a new instance and gets a value only
     * when read back from a Parcel. writeString and readString both carry null.
     */
    private String couponId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getCouponId() {
        return couponId;
    }

    /**
     * Declared here, but mBalance is written and read last in the Parcel, after couponId.
     */
    private double mBalance;

    public double getmBalance() {
        return mBalance;
    }

    public void setmBalance(double mBalance) {
        this.mBalance = mBalance;
    }

    public OrderParams() {
    }

    protected OrderParams(Parcel in) {
        orderId = in.readString();
        logo = in.readString();
        product = in.readString();
        price = in.readString();
        amount = in.readString();
        total = in.readDouble();
        couponId = in.readString();
        mBalance = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(logo);
        dest.writeString(product);
        dest.writeString(price);
        dest.writeString(amount);
        dest.writeDouble(total);
        dest.writeString(couponId);
        dest.writeDouble(mBalance);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when unparceling, so it must keep that
     * name. newArray serves typed arrays of parcelled orders.
     */
    public static final Creator<OrderParams> CREATOR = new Creator<OrderParams>() {
        @Override
        public OrderParams createFromParcel(Parcel in) {
            return new OrderParams(in);
        }

        @Override
        public OrderParams[] newArray(int size) {
            return new OrderParams[size];
        }
    };
}
