/*
 * A TextView that holds one booking's grid position for CourseLayout and builds its text from
 * course, name and status. Each text setter stores its value and rebuilds the whole text, so they
 * can be called in any order. The position setters only store values and do not request a new
 * layout.
 */
package com.briletix.teacher.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One booking cell of the course table: course, payer name and status (in the status colour).
 * CourseLayout places it by week day and start/end section.
 */
public class CourseView extends TextView {

	private int startSection;
	private int endSection;
	private int week;
	private String course;
	private String name;
	private String status;
	/**
	 * Colours only the status line; the rest keeps the text colour set in the constructor.
	 */
	private int color = Color.DKGRAY;

	public CourseView(Context context) {
		this(context, null);
	}

	public CourseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setTextColor(0xFF333333);
		int pad = (int) (2 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
	}

	public int getStartSection() {
		return startSection;
	}

	public void setStartSection(int startSection) {
		this.startSection = startSection;
	}

	public int getEndSection() {
		return endSection;
	}

	public void setEndSection(int endSection) {
		this.endSection = endSection;
	}

	/** 0 is Sunday, 1 to 6 are Monday to Saturday. */
	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public void setCourse(String course) {
		this.course = course;
		updateText();
	}

	public void setName(String name) {
		this.name = name;
		updateText();
	}

	public void setStatus(String status) {
		this.status = status;
		updateText();
	}

	public void setColor(int color) {
		this.color = color;
		updateText();
	}

	/**
	 * Lines for null fields are left out, and the status, if present, comes last with no trailing
	 * newline. Course "Math", name null and status "Paid" give "Math\nPaid".
	 */
	private void updateText() {
		SpannableStringBuilder text = new SpannableStringBuilder();
		if (course != null) {
			text.append(course).append('\n');
		}
		if (name != null) {
			text.append(name).append('\n');
		}
		if (status != null) {
			int start = text.length();
			text.append(status);
			text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(text);
	}
}
