package com.briletix.teacher.view;

import android.content.Context;
import android.util.AttributeSet;

import com.support.serviceloader.view.RatingbarView;

/**
 * Five-star rating of the write-log popup. It is a RatingbarView, so the same layout view also
 * serves the popups that read it as one; a touch sets the score before the click is dispatched.
 */
public class RationView extends RatingbarView {

	public RationView(Context context) {
		super(context);
	}

	public RationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
