/*
 * Callback whose create method fills in the SwipeMenu it is given.
 */
package com.briletix.teacher.view;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
