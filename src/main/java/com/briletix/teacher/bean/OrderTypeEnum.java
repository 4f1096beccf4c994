/*
 * Turns a numeric service type into its label by scanning values(), so the codes 1 and 2 need not
 * match the ordinal positions.
 */
package com.briletix.teacher.bean;

/**
 * Service order types: 1 陪读, 2 作业辅导. getName returns "" for unknown types.
 */
public enum OrderTypeEnum {
    READING("陪读", 1), HOMEWORK("作业辅导", 2);
    private String name;
    private int index;

    OrderTypeEnum(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public static String getName(int index) {
        for (OrderTypeEnum t : OrderTypeEnum.values()) {
            if (t.index == index) {
                return t.name;
            }
        }
        // An unknown code such as 0 or 3 yields an empty string, not null.
        return "";
    }
}
