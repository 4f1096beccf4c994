package com.briletix.teacher.bean;

/**
 * Maps the server's weekday ("1" Monday to "7" Sunday) to the column code "0" Sunday to "6"
 * Saturday. getName returns null for an unknown weekday.
 */
public enum WeekEnum {
    SUNDAY("0", "7"),
    MONDAY("1", "1"),
    TUESDAY("2", "2"),
    WEDNESDAY("3", "3"),
    THURSDAY("4", "4"),
    FRIDAY("5", "5"),
    SATURDAY("6", "6");

    private String name;
    private String index;

    WeekEnum(String name, String index) {
        this.name = name;
        this.index = index;
    }

    public static String getName(String index) {
        for (WeekEnum w : WeekEnum.values()) {
            if (w.index.equals(index)) {
                return w.name;
            }
        }
        return null;
    }
}
