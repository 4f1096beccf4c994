/*
 * Turns wheel indices into integer labels over an inclusive range fixed at construction.
 */
package com.briletix.teacher.adapter;

import com.briletix.teacher.view.WheelAdapter;

/**
 * Wheel items for the whole numbers min..max: item i shows min + i.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Inclusive count: min 0 and max 59 give 60 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return Integer.toString(minValue + index);
	}

	@Override
	public int getMaximumLength() {
		// Width in characters of the longer bound's text, counting a minus sign: min -5 and max 10
		// give 2.
		return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
	}
}
