/*
 * Callbacks marking the start and end of scrolling on a wheel.
 */
package com.briletix.teacher.handler;

import com.briletix.teacher.view.WheelView;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
