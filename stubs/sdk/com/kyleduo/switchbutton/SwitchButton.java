// Stand-in for the kyleduo SwitchButton widget, which can't be had here: a plain check box, with
// no switch drawing and no animation.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SwitchButton extends CheckBox {
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Flips the state and tells the listener, as toggle() does; animate is ignored. */
	public void toggle(boolean animate) {
		toggle();
	}
}
