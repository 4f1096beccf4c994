/*
 * Maps commodity order states 0 to 3 to a display label and a text color; getName(int) returns the
 * label of the first constant with that index, or null.
 */
package com.briletix.teacher.bean;

import android.graphics.Color;

public enum CommodityOrderStatusENUM {
    //0已完成 1待支付 2购买成功 3已取消
    XIAOXUE("已完成",0,"#7cb20f"), XIAOSCHU("待支付",1,"#ff4400"), CHUZHONG("购买成功",2,"#4bbee1"),
    ZHONGGAO("已取消",3,"#999999");
    private String name;
    private int index;
    private int color;


    private  CommodityOrderStatusENUM(String name, int index,String color) {
        this.name = name;
        this.index = index;
        // Color.parseColor turns the hex string into an ARGB int once, when the constant is built;
        // a six-digit value such as #999999 gets full alpha, giving 0xFF999999.
        this.color = Color.parseColor(color);
    }

    public static String getName(int index) {
        for (CommodityOrderStatusENUM c : CommodityOrderStatusENUM.values()) {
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

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
