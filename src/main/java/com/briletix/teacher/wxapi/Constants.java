/*
 * Holds one shared static constant for the WeChat code in this package.
 */
package com.briletix.teacher.wxapi;

public class Constants {
    // 微信开放平台应用 ID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
