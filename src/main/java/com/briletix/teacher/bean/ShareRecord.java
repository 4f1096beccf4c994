package com.briletix.teacher.bean;

/**
 * 邀请记录 (filled by JsonUtils from /invite/GetInvitee)
 */
public class ShareRecord {

    private String invitee_phone = "";
    private int status;

    public String getInvitee_phone() {
        return invitee_phone;
    }

    public int getStatus() {
        return status;
    }
}
