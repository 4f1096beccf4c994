/*
 * Draws five gray stars with the lit star drawn over them, rounded to half stars. The bitmaps are
 * decoded from resources once per view, and the star size comes from a dimension resource.
 */
package com.support.serviceloader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.briletix.library.R;

/**
 * Read-only 0..5 star score with half stars (4.5 shows four and a half).
 */
public class Stars extends View {

	private static final int COUNT = 5;
	private float score;
	private Bitmap starGray;
	private Bitmap starOn;
	private final Rect src = new Rect();
	private final Rect dst = new Rect();

	public Stars(Context context) {
		super(context);
		init();
	}

	public Stars(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		starGray = BitmapFactory.decodeResource(getResources(), R.drawable.star_gray);
		starOn = BitmapFactory.decodeResource(getResources(), R.drawable.icon_teachhome_star);
	}

	public void setScore(float score) {
		this.score = Math.max(0f, Math.min(COUNT, score));
		invalidate();
	}

	private int starSize() {
		return getResources().getDimensionPixelSize(R.dimen.startsize);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = starSize();
		// Gaps are a quarter star: 40 px stars give 5 × 40 + 4 × 10 = 240 px, plus padding.
		int w = COUNT * size + (COUNT - 1) * (size / 4) + getPaddingLeft() + getPaddingRight();
		int h = size + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(starSize(), getHeight() - getPaddingTop() - getPaddingBottom());
		// Nothing is drawn when padding leaves no height.
		if (size <= 0) {
			return;
		}
		int step = size + size / 4;
		// Rounds to the nearest half: 3.3 becomes 3.5, and 3.2 becomes 3.0.
		float halves = Math.round(score * 2) / 2f;
		for (int i = 0; i < COUNT; i++) {
			int left = getPaddingLeft() + i * step;
			dst.set(left, getPaddingTop(), left + size, getPaddingTop() + size);
			if (starGray != null) {
				canvas.drawBitmap(starGray, null, dst, null);
			}
			// The share of star i to fill: with 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and star
			// 4 gets 0.
			float fill = Math.max(0f, Math.min(1f, halves - i));
			if (fill > 0 && starOn != null) {
				// The bitmap and its slot are both cut to the same left fraction, so a half star
				// is cropped, not squeezed.
				src.set(0, 0, (int) (starOn.getWidth() * fill), starOn.getHeight());
				dst.right = left + (int) (size * fill);
				canvas.drawBitmap(starOn, src, dst, null);
			}
		}
	}
}
