/*
 * Callback with a wheel's old and new values after the value changes.
 */
package com.briletix.teacher.handler;

import com.briletix.teacher.view.WheelView;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
