/*
 * Writes info-level lines under the tag "TAG" with a "log:" prefix, only when the application's
 * Release flag is false.
 */
package com.briletix.teacher.utils;

import com.briletix.teacher.XswApplication;

public class Log {
    public static void i(String log){
        if(!XswApplication.Release) {
            android.util.Log.i("TAG", "log:" + log);
        }
    }
    public static void i(int log){
        if(!XswApplication.Release) {
            android.util.Log.i("TAG", "log:" + log);
        }
    }
}
