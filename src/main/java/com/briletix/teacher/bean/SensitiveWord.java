/*
 * Plain holder for one keyword entry: private fields behind getters and setters that store any
 * value unchanged, including null strings.
 */
package com.briletix.teacher.bean;

public class SensitiveWord {
    private int clientType; // 类型
    /**
     * Kept apart from clientType even though both carry the same comment; each has its own getter
     * and setter.
     */
    private int type; // 类型
    private String keyword; // 关键词
    private String target; // 目标
    private String msg;

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getClientType() {
        return clientType;
    }

    public int getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTarget() {
        return target;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
