/*
 * Holds one message entry: its text, an integer type code and the Easemob EMConversation it
 * belongs to. Content starts as an empty string and the type as 0 until set.
 */
package com.briletix.teacher.bean;

import com.easemob.chat.EMConversation;

public class HMessage {
    String content = "";
    int MSGtype = 0;
    EMConversation emConversation;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMSGtype() {
        return MSGtype;
    }

    public void setMSGtype(int MSGtype) {
        this.MSGtype = MSGtype;
    }


    public EMConversation getEmConversation() {
        return emConversation;
    }

    public void setEmConversation(EMConversation emConversation) {
        this.emConversation = emConversation;
    }

}
