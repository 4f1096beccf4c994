/*
 * Sets up a single wheel for choosing an age from a 1..60 range and reads the choice back. The
 * wheel is hidden and gets no adapter when hasSelectTime is false. screenheight must be set before
 * initDateTimePicker, which sizes the text from it.
 */
package com.briletix.teacher.view;

import android.view.View;

import com.briletix.teacher.R;
import com.briletix.teacher.adapter.NumericWheelAdapter;

public class WheelMainAge {

	private View view;
	private WheelView wv_hours;
	public int screenheight;
	private boolean hasSelectTime;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public WheelMainAge(View view) {
		super();
		this.view = view;
		this.hasSelectTime = false;
		setView(view);
	}

	public WheelMainAge(View view, boolean hasSelectTime) {
		super();
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		setView(view);
	}

	public void initDateTimePicker(int age) {

		wv_hours = (WheelView) view.findViewById(R.id.wv_teacher_age);

		if (hasSelectTime) {
			wv_hours.setVisibility(View.VISIBLE);
			wv_hours.setAdapter(new NumericWheelAdapter(1, 60));
			wv_hours.setCyclic(true);
			wv_hours.setLabel("年");
			wv_hours.VALUE_TEXT_COLOR = 0xff4bbee1;
			// An age from 2 to 61 selects item age - 2, for example age 5 selects item 3. Any
			// other age falls back to item 0.
			if (age <= 61 && age > 1) {
				wv_hours.setCurrentItem(age - 2);
			} else {
				wv_hours.setCurrentItem(0);
			}

		} else {
			wv_hours.setVisibility(View.GONE);
		}

		int textSize;
		if (hasSelectTime) {
			textSize = (screenheight / 100) * 3;
		} else {
			textSize = (screenheight / 100) * 4;
		}
		wv_hours.TEXT_SIZE = textSize;
	}

	public int getTime() {
		// Returns the item index plus one, so item 0 gives 1.
		return wv_hours.getCurrentItem() + 1;
	}

}
