package com.briletix.library.update;

/**
 * A newer app version offered by the server.
 */
public class Update {

	private String versionName = "";
	/** 1 = the update is required. */
	private int compel;
	private String message = "";

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getCompel() {
		return compel;
	}

	public void setCompel(int compel) {
		this.compel = compel;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
