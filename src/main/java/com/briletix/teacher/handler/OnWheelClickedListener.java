/*
 * Callback receiving the wheel and the index of the item clicked.
 */
package com.briletix.teacher.handler;

import com.briletix.teacher.view.WheelView;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
