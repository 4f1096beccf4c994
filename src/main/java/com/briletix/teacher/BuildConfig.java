package com.briletix.teacher;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.briletix.teacher";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Pea";
    public static final int VERSION_CODE = 24;
    public static final String VERSION_NAME = "4.0.1";
    public static final boolean LOG_DEBUG = false;
}
