package com.briletix.teacher.addata;

import com.briletix.teacher.db.CityIDHelper;

/**
 * Names of the active-city table that SQLAddHelper creates; the table is read and written
 * through CityIDHelper.
 */
public class AddCityIDHelper {
	public static String TABLE = CityIDHelper.TABLE;
	public static String city_id = CityIDHelper.city_id;
}
