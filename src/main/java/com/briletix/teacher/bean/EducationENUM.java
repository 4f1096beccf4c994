/*
 * Maps education-level codes 1 to 6 to display names; only the static getName(int) and getIndex
 * are exposed, and an unknown code yields null.
 */
package com.briletix.teacher.bean;

public enum EducationENUM {
    XIAOXUE("大专",1), XIAOSCHU("本科",2), CHUZHONG("硕士",3),
    ZHONGGAO("博士",4), GAOZHONG("博士后",5), GAOKAO("其它",6);
    private String name;
    private int index;

    private  EducationENUM(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public static String getName(int index) {
        for (EducationENUM c : EducationENUM.values()) {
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
