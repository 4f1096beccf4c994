package com.briletix.teacher.bean;

/**
 * 一项认证的审核状态
 */
public class IdentityStateBean {

}
