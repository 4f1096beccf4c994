/*
 * Plain data holder for one push notification, set through its setters; unlike MessageItem it has
 * a title but no param, url, type_sub or createTime.
 */
package com.briletix.teacher.packet;

/**
 * 一条推送通知, filled by fastjson from the push extras. type is one letter A to I.
 */
public class NotifItem {

    /**
     * Text fields start as "" and typeSub as 0, so a field that is never set reads as "" or 0
     * rather than null.
     */
    private String id = "";
    private String type = "";
    private int typeSub;
    private String booking_id = "";
    private String order_id = "";
    private String title = "";
    private String content = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypeSub() {
        return typeSub;
    }

    public void setTypeSub(int typeSub) {
        this.typeSub = typeSub;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
