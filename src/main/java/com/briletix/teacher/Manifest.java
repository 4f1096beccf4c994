/*
 * Declares the app's custom push-message permission name as a constant.
 */
package com.briletix.teacher;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.briletix.teacher.permission.JPUSH_MESSAGE";
    }
}
