/*
 * Draws five star bitmaps in a row, with filled ones up to the score, and maps a touch's x
 * position back to a score using the same star size and gap as drawing.
 */
package com.support.serviceloader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five-star score input (0..5): touching a star sets the score up to it; lifting the finger
 * counts as a click.
 */
public class RatingbarView extends View {

	private static final int COUNT = 5;
	private Bitmap starGray;
	private Bitmap starGreen;
	private int score;
	private final Rect dst = new Rect();

	public RatingbarView(Context context) {
		super(context);
	}

	public RatingbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Layout is requested as well because the star size comes from the bitmap height.
	 */
	public void setStar_gray(Bitmap bitmap) {
		starGray = bitmap;
		requestLayout();
		invalidate();
	}

	public void setStar_green(Bitmap bitmap) {
		starGreen = bitmap;
		requestLayout();
		invalidate();
	}

	public void setScore(int score) {
		this.score = Math.max(0, Math.min(COUNT, score));
		invalidate();
	}

	public int getScore() {
		return score;
	}

	/**
	 * The gray bitmap's height is used first, then the green one's, then 24 dp when neither is
	 * set.
	 */
	private int starSize() {
		Bitmap b = starGray != null ? starGray : starGreen;
		if (b != null) {
			return b.getHeight();
		}
		return (int) (24 * getResources().getDisplayMetrics().density);
	}

	private int gap() {
		return starSize() / 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = starSize();
		// Five stars and four gaps of a third of a star: 30 px stars give 5 × 30 + 4 × 10 = 190
		// px, plus padding.
		int w = COUNT * size + (COUNT - 1) * gap() + getPaddingLeft() + getPaddingRight();
		int h = size + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Stars shrink to the height left after padding when the view is shorter than it measured.
		int size = Math.min(starSize(), getHeight() - getPaddingTop() - getPaddingBottom());
		int step = size + gap();
		for (int i = 0; i < COUNT; i++) {
			Bitmap b = i < score ? starGreen : starGray;
			// A missing bitmap leaves its slot empty but keeps the spacing.
			if (b == null) {
				continue;
			}
			int left = getPaddingLeft() + i * step;
			dst.set(left, getPaddingTop(), left + size, getPaddingTop() + size);
			canvas.drawBitmap(b, null, dst, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			int step = Math.min(starSize(), getHeight() - getPaddingTop() - getPaddingBottom()) + gap();
			// With a 40 px step and no padding, x = 95 truncates 95 / 40 to 2, giving score 3.
			// Points right of the last star are clamped to 5 by setScore, and points more than a
			// step left of the padding are clamped to 0.
			int s = (int) ((event.getX() - getPaddingLeft()) / step) + 1;
			setScore(s);
			if (action == MotionEvent.ACTION_UP) {
				// Only the lift fires click listeners, so a drag across the stars reports once.
				performClick();
			}
		}
		// Every event is consumed, so the rest of the gesture keeps coming here.
		return true;
	}
}
