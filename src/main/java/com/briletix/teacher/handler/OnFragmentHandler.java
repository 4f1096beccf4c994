/*
 * Click callback receiving a resource id and an item position.
 */
package com.briletix.teacher.handler;

public interface OnFragmentHandler {
	void onCommonClick(int resId, int position);
}
