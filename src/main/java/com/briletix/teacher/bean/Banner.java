package com.briletix.teacher.bean;

/**
 * 首页轮播图
 */
public class Banner {

}
