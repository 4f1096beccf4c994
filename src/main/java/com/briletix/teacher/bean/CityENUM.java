/*
 * Each constant pairs a display name with an integer code, and the static getName(int) maps a code
 * back to its name by scanning the constants.
 */
package com.briletix.teacher.bean;

public enum CityENUM {

    YUWEN("荔湾区", 440103),
    SHUXUE("越秀区", 440104),
    AOSHU("海珠区", 440105),
    YINYU("天河区", 440106),
    WULI("白云区", 440111),
    HUAXUE("黄埔区", 440112),
    SHENWU("番禺区", 440113),
    ZHENZHI("花都区", 440114),
    LISHI("南沙区 ", 440115),
    lizong("萝岗区", 440116),
    WENZONG("增城市", 440183),
    DILI("从化市", 440184);

    private String name;
    private int index;

    private CityENUM(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * 根据index获取名称
     *
     * @param index
     * @return
     */
    public static String getName(int index) {
        // Scans in declaration order and returns the first match; an unlisted code such as 0
        // yields null. setName and setIndex change the shared constant for all callers.
        for (CityENUM c : CityENUM.values()) {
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
