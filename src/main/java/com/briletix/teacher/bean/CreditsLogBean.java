package com.briletix.teacher.bean;

/**
 * 助学豆记录 (filled by JsonUtils from /credits/log). createTime is in seconds.
 */
public class CreditsLogBean {

    private int type;
    private String amount = "";
    private String createTime = "0";

    public int getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }
}
