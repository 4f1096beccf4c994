/*
 * Pairs a list of T items with an int total. content stays null until it is set, so check it
 * before iterating.
 */
package com.briletix.teacher.bean;

import java.util.List;

/**
 * 分页结果 (filled by fastjson)
 */
public class ResultListData<T> {

    private List<T> content;
    private int data_total_num;

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public int getData_total_num() {
        return data_total_num;
    }

    public void setData_total_num(int data_total_num) {
        this.data_total_num = data_total_num;
    }
}
