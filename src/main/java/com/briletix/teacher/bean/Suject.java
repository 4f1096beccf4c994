package com.briletix.teacher.bean;

/**
 * 年级/科目字典项 (filled by fastjson from /config/courses). parentId, code and price1..price7 are
 * only stored in the course table.
 */
public class Suject {

    private String id = "";
    private String name = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String parentId = "";
    public String code = "";
    public String price1 = "", price2 = "", price3 = "", price4 = "", price5 = "", price6 = "", price7 = "";
}
