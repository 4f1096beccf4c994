/*
 * Maps subject codes 1 to 12 to their display names. getName(int) walks values() and returns the
 * name of the first match, so getName(10) returns the name stored in lizong, and 0 or 13 returns
 * null.
 */
package com.briletix.teacher.bean;

public enum CourseENUM {
    /**
     * 课程类型 1语文、2数学、3奥数、4英语、5物理、6化学、7生物、8政治、9历史、10理综、11文综、12地理
     */
    YUWEN("语文",1), SHUXUE("数学",2), AOSHU("奥数",3),YINYU("英语",4),
    WULI("物理",5), HUAXUE("化学",6), SHENWU("生物",7),ZHENZHI("政治",8),
    LISHI("历史",9), lizong("理综",10), WENZONG("文综",11),DILI("地理",12);

    private String name;
    private int index;

    private  CourseENUM(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Linear scan over twelve constants; each call works on a fresh copy of the values() array.
     */
    public static String getName(int index) {
        for (CourseENUM c : CourseENUM.values()) {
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
