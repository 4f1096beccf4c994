/*
 * Sets up two wheels picking a year and a month. The year wheel spans from 60 years before the
 * current year up to the current year. initDateTimePicker must be called before getTime, since it
 * looks up both wheels from the view and sets their adapters, labels and starting items. getTime
 * turns the wheel positions back into a DateBean, or returns null for a month later than now in
 * the current year.
 */
package com.briletix.teacher.view;

import android.view.View;

import com.briletix.teacher.R;
import com.briletix.teacher.adapter.NumericWheelAdapter;
import com.briletix.teacher.bean.DateBean;

import java.util.Arrays;
import java.util.Calendar;

public class WheelMain {

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	/**
	 * Number of years before the current one. Year item index 60 is therefore the current year.
	 */
	int between = 60;
	public int screenheight;
	private boolean hasSelectTime;
	DateBean endDataB;


	public WheelMain(View view) {
		super();
		this.view = view;
		this.hasSelectTime = false;
		setView(view);
	}

	public WheelMain(View view, boolean hasSelectTime) {
		super();
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		setView(view);
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void initDateTimePicker(DateBean dateTimeStr, DateBean endDataB) {
		this.endDataB = endDataB;
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		Arrays.asList(months_big);
		Arrays.asList(months_little);

		wv_year = (WheelView) view.findViewById(R.id.year);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int currentyear = calendar.get(Calendar.YEAR);
		wv_year.setAdapter(new NumericWheelAdapter(currentyear - between, currentyear));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		// Converts a year to a wheel index: a year three before the current one gives 60 - 3 = 57.
		// Earlier years are clamped to index 0.
		int yitem = endDataB.getYear() - (currentyear - between);
		if(yitem<0)
			yitem=0;
		wv_year.setCurrentItem(yitem);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// The month is stored as a wheel index, not a month value.
		wv_month.setCurrentItem(endDataB.getMonth());
		int textSize;
		if (hasSelectTime) {
			// Reads screenheight, so it must be assigned before this call. Integer division
			// truncates first: a height of 1920 gives 19 × 3 = 57.
			textSize = (screenheight / 100) * 3;
		} else {
			textSize = (screenheight / 100) * 4;
		}
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
	}

	public DateBean getTime() {
		int currentItem = wv_year.getCurrentItem();
		// In the current year, a month index after the zero-based Calendar.MONTH of today yields
		// null.
		if (wv_year.getCurrentItem() == between) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int currentMonth = calendar.get(Calendar.MONTH);
			calendar.get(Calendar.DATE);
			if (wv_month.getCurrentItem() > currentMonth)
				return null;

		}

		DateBean dataB = new DateBean();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int currentyear = calendar.get(Calendar.YEAR);
		// Inverts the index mapping: item 57 gives the current year minus 3.
		dataB.setYear(currentItem + currentyear - between);
		dataB.setMonth(wv_month.getCurrentItem());
		return dataB;
	}

}
