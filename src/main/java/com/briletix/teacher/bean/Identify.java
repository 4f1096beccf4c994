/*
 * Holds one identity or certificate check: its type, picture, review status, remark and update
 * time, with setters only for pic, status and updateTime.
 */
package com.briletix.teacher.bean;

import java.io.Serializable;

/**
 * 身份/证书认证 (filled by JsonUtils from /identify/getidentify). status: 0 审核中, 1 通过, 2 未通过.
 */
public class Identify implements Serializable {

    private int type;
    private String pic = "";
    /**
     * status starts at 0, the first code in the list above, until it is set.
     */
    private int status;
    private String remark = "";
    private long updateTime;

    public int getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
