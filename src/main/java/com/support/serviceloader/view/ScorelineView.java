/*
 * Draws five rows from the view's height split evenly, each holding a label, a gray rounded track,
 * a green fill sized by a percentage and the percentage text.
 */
package com.support.serviceloader.view;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rating spread: one bar per star level from 5 stars down to 1, each as long as its share
 * (0..100). List index 0 is the 1-star share.
 */
public class ScorelineView extends View {

	private ArrayList<Integer> listvalue = new ArrayList<Integer>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ScorelineView(Context context) {
		super(context);
		init();
	}

	public ScorelineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float sd = getResources().getDisplayMetrics().scaledDensity;
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(12 * sd);
		trackPaint.setColor(0xffeeeeee);
		barPaint.setColor(0xff4cc18c);
	}

	public void setListvalue(ArrayList<Integer> listvalue) {
		// A null list is replaced by an empty one, so every bar shows 0%. The list passed in is
		// kept as is, so later changes to it show on the next draw.
		this.listvalue = listvalue != null ? listvalue : new ArrayList<Integer>();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int row = (int) (22 * getResources().getDisplayMetrics().density);
		// Takes whatever width is offered and asks for five 22 dp rows plus padding.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(row * 5 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
		float rowH = (getHeight() - getPaddingTop() - getPaddingBottom()) / 5f;
		// Columns are sized for the widest label and the widest percentage, each with half a row
		// of space, so the bars line up across rows.
		float labelW = textPaint.measureText("5星") + rowH / 2f;
		float pctW = textPaint.measureText("100%") + rowH / 2f;
		float barLeft = left + labelW, barRight = right - pctW;
		float barH = rowH / 3f;
		// ascent is negative, so this moves the baseline down by half the text height and centers
		// the text on the row's middle.
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2f;
		for (int row = 0; row < 5; row++) {
			int star = 5 - row;
			// Row 0 is five stars, read from index 4; a short list or a null entry counts as 0.
			int v = star - 1 < listvalue.size() && listvalue.get(star - 1) != null ? listvalue.get(star - 1) : 0;
			v = Math.max(0, Math.min(100, v));
			float cy = getPaddingTop() + rowH * row + rowH / 2f;
			canvas.drawText(star + "星", left, cy + textOffset, textPaint);
			rect.set(barLeft, cy - barH / 2f, barRight, cy + barH / 2f);
			canvas.drawRoundRect(rect, barH / 2f, barH / 2f, trackPaint);
			// A zero share draws only the track.
			if (v > 0) {
				// v = 40 on a bar from 100 to 400 px ends the fill at 100 + 300 × 0.4 = 220 px.
				rect.right = barLeft + (barRight - barLeft) * v / 100f;
				canvas.drawRoundRect(rect, barH / 2f, barH / 2f, barPaint);
			}
			canvas.drawText(v + "%", barRight + rowH / 4f, cy + textOffset, textPaint);
		}
	}
}
