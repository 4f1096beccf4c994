package com.briletix.teacher.addata;

/**
 * The id of one active city (a row of CityIDHelper.TABLE).
 */
public class CityID {
	private String city_id = "";

	public CityID() {
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
}
