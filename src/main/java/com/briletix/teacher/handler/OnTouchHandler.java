/*
 * Callbacks for a normal click and a slide click on an item object.
 */
package com.briletix.teacher.handler;

public interface OnTouchHandler {

	public abstract void onCommonClick(Object obj);

	public abstract void onSlideClick(Object obj);

}
