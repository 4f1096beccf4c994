package com.support.serviceloader.util;

/**
 * Kinds of data that background packets hand to listeners.
 */
public enum DataType {
	Data_HOMEBANNER, Data_INITCITY, Data_LOCATION
}
