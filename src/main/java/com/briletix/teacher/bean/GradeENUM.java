/*
 * Maps grade-stage codes 1 to 6 to display names through the static getName(int), which returns
 * null for any code outside that range.
 */
package com.briletix.teacher.bean;

public enum GradeENUM {
    XIAOXUE("小学",1), XIAOSCHU("小升初",2), CHUZHONG("初中",3),
    ZHONGGAO("中考",4), GAOZHONG("高中",5), GAOKAO("高考",6);
    private String name;
    private int index;

    private  GradeENUM(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public static String getName(int index) {
        for (GradeENUM c : GradeENUM.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

}
