/*
 * Makes the grid measure at full content height, so every row is laid out instead of scrolling
 * inside the grid.
 */
package com.briletix.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GrampView extends GridView {
	public GrampView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public GrampView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrampView(Context context) {
		super(context);
	}

	/**
	 * Shifting right by two keeps the size clear of the two high bits MeasureSpec uses for the
	 * mode.
	 */
	@Override

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 按最大高度测量，使全部条目展开显示
		int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}
}
