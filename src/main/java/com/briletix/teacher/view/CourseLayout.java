/*
 * Measures and places CourseView children on a fixed week grid and draws the grid lines. onMeasure
 * fixes the layout's width and height and measures each CourseView as one column wide and as many
 * rows tall as its section span. onLayout places each CourseView by week day and start section,
 * using a column width derived from the final width. Children that are not CourseViews are
 * measured as one cell but never laid out.
 */
package com.briletix.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Week grid for CourseViews: 7 columns Monday..Sunday and 16 rows, one per section (8:00..23:00),
 * each SECTION_HEIGHT_DP high. A CourseView spans its startSection..endSection rows in its week
 * day's column. Columns share the width the layout is given (at least MIN_COLUMN_DP each).
 */
public class CourseLayout extends ViewGroup {

	public static final int SECTIONS = 16;
	public static final int SECTION_HEIGHT_DP = 50;
	private static final int MIN_COLUMN_DP = 45;

	private final Paint linePaint = new Paint();
	private final float density;

	public CourseLayout(Context context) {
		this(context, null);
	}

	public CourseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		linePaint.setColor(0xFFE0E0E0);
		setWillNotDraw(false);
	}

	private int rowHeight() {
		return (int) (SECTION_HEIGHT_DP * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED width (as in a horizontal scroller) takes the minimum; any other is
		// widened to it if smaller. At density 2 the minimum is 90 * 7 = 630 px.
		int minWidth = (int) (MIN_COLUMN_DP * density) * 7;
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? minWidth
				: Math.max(minWidth, MeasureSpec.getSize(widthMeasureSpec));
		int height = rowHeight() * SECTIONS;
		int column = width / 7;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int rows = 1;
			if (child instanceof CourseView) {
				CourseView course = (CourseView) child;
				// The span counts both ends, so sections 3..4 give 2 rows; an end before the start
				// still gives one row.
				rows = Math.max(1, course.getEndSection() - course.getStartSection() + 1);
			}
			child.measure(MeasureSpec.makeMeasureSpec(column, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(rows * rowHeight(), MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int column = (r - l) / 7;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof CourseView)) {
				continue;
			}
			CourseView course = (CourseView) child;
			// Week 0 (Sunday) goes to the last column and 1..6 to columns 0..5, so Monday comes
			// first.
			int col = course.getWeek() == 0 ? 6 : course.getWeek() - 1;
			// Section 1 sits at the top; a start below 1 is treated as 1.
			int top = (Math.max(1, course.getStartSection()) - 1) * rowHeight();
			child.layout(col * column, top, col * column + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int column = getWidth() / 7;
		for (int row = 1; row <= SECTIONS; row++) {
			canvas.drawLine(0, row * rowHeight(), getWidth(), row * rowHeight(), linePaint);
		}
		for (int col = 1; col < 7; col++) {
			canvas.drawLine(col * column, 0, col * column, getHeight(), linePaint);
		}
	}
}
