/*
 * Maps numeric booking states to display labels. The static getName scans values() in declaration
 * order and returns the first label whose index matches, or null when none does, so getName(8)
 * gives null.
 */
package com.briletix.teacher.bean;

public enum BookingStatusENUM {
    /**
     * Indices 4 and 5 carry the same label.
     */
    XIAOXUE("已完成",0), XIAOSCHU("待接课",1), CHUZHONG("待上课",2),CHUZHONG1("待确认课酬",3),
    GAOZHONG("已取消",4), GAOKAO1("已取消",5), GAOKAO2("等待老师确认是否同意取消",6),GAOKAO3("学生申诉",7);

    private String name;
    private int index;

    private  BookingStatusENUM(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public static String getName(int index) {
        for (BookingStatusENUM c : BookingStatusENUM.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
