package com.briletix.teacher.bean;

/**
 * A cached server response: id is the request URL, jsonString the body.
 */
public class DataDown {
	private String id = "";
	private String jsonString = "";

	public DataDown() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
}
