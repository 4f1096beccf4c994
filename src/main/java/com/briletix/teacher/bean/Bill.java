/*
 * Holds one wallet transaction as read-only values: text fields start empty, while type, status
 * and both times are numbers that start at 0.
 */
package com.briletix.teacher.bean;

/**
 * 钱包流水 (filled by JsonUtils from /money/swiftlist). Times are in ms.
 */
public class Bill {

    private String id = "";
    private String title = "";
    private String detail = "";
    /**
     * The amount stays a string, so any arithmetic needs parsing, and an unset amount is empty
     * rather than "0".
     */
    private String amount = "";
    private String orderId = "";
    private String serialNumber = "";
    private String classHours = "";
    /**
     * type and status are plain codes with no meaning enforced here; an unset bill reads 0 for
     * both.
     */
    private int type;
    private int status;
    private long bookingTime;
    private long updateTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getClassHours() {
        return classHours;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public long getBookingTime() {
        return bookingTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
