/*
 * Plain data holder for one message: JSON parsing fills it through its setters, and MessageHelper
 * copies each getter into the column of the same name in the message table.
 */
package com.briletix.teacher.packet;

/**
 * 消息中心的一条消息. type is one letter A to I. Inbox items are filled by fastjson, history items by
 * JsonUtils, which also reads booking_id, url or order_id out of param. createTime is in ms.
 */
public class MessageItem {

    /**
     * Text fields start as "" and numbers as 0, so a field that is never set reads as "" or 0
     * rather than null; a setter given null stores null.
     */
    private String id = "";
    private String type = "";
    /**
     * typeSub and type_sub are independent values; setting one leaves the other unchanged, and
     * each has its own column.
     */
    private int typeSub;
    private int type_sub;
    private String param = "";
    private String booking_id = "";
    private String order_id = "";
    private String url = "";
    private String content = "";
    /**
     * Kept as a long and stored in an INTEGER column of the message table, so no precision is
     * lost.
     */
    private long createTime;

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

    public int getType_sub() {
        return type_sub;
    }

    public void setType_sub(int type_sub) {
        this.type_sub = type_sub;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
