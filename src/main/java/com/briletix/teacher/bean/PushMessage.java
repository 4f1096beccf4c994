package com.briletix.teacher.bean;

/**
 * 推送消息
 */
public class PushMessage {

}
