package com.briletix.teacher.bean;

import android.graphics.Color;

/**
 * Course order status codes 0 to 6, declared in code order so values()[code] is the code's
 * constant. getName returns null for unknown codes.
 */
public enum OrderStatusENUM {
    //0已完成 1待支付 2进行中 3已取消 4预约中 5待支付 6已拒绝
    FINISHED("已完成",0,"#7cb20f"), UNPAID("待支付",1,"#ff4400"), PAID("进行中",2,"#4bbee1"),
    CANCELED("已取消",3,"#999999"), APPOINTING("预约中",4,"#ff4400"), ACCEPTED("待支付",5,"#ff4400"),
    REFUSED("已拒绝",6,"#999999");
    private String name;
    private int index;
    private int color;

    private OrderStatusENUM(String name, int index, String color) {
        this.name = name;
        this.index = index;
        this.color = Color.parseColor(color);
    }

    public static String getName(int index) {
        for (OrderStatusENUM c : OrderStatusENUM.values()) {
            if (c.index == index) {
                return c.name;
            }
        }
        return null;
    }

    public int getColor() {
        return color;
    }
}
