/*
 * Declares sixteen constants, each pairing two numeric strings in which index starts as name plus
 * seven; for example J holds "10" and "17".
 */
package com.briletix.teacher.bean;

public enum TimeSectionEnum {
    A("1", "8"),
    B("2", "9"),
    C("3", "10"),
    D("4", "11"),
    E("5", "12"),
    F("6", "13"),
    G("7", "14"),
    H("8", "15"),
    I("9", "16"),
    J("10", "17"),
    K("11", "18"),
    L("12", "19"),
    M("13", "20"),
    N("14", "21"),
    O("15", "22"),
    P("16", "23");

    private String name;
    private String index;

    TimeSectionEnum(String name, String index) {
        this.name = name;
        this.index = index;
    }

    public static String getName(String index) {
        // Linear scan over values(): getName("17") returns "10", and an unmatched or null index
        // returns null. setName and setIndex change the shared constant, so they alter this lookup
        // for the whole process.
        for (TimeSectionEnum g : TimeSectionEnum.values()) {
            if (g.getIndex().equals(index)) {
                return g.name;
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

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

}
