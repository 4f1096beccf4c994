package com.support.serviceloader.util;

/**
 * Base class of list-row beans shown in swipe-menu rows.
 */
public class Swipe {

	public Swipe() {
	}
}
