package com.support.serviceloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Upload progress over a picture: a dark veil with a growing arc and the percentage. Nothing is
 * drawn below 0 or from 100 on.
 */
public class DrawArc extends View {

	private int value = 100;
	private final Paint veilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public DrawArc(Context context) {
		super(context);
		init();
	}

	public DrawArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		veilPaint.setColor(0x88000000);
		arcPaint.setColor(Color.WHITE);
		arcPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setValue(int value) {
		this.value = value;
		invalidate();
	}

	public int getValue() {
		return value;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (value < 0 || value >= 100) {
			return;
		}
		float w = getWidth(), h = getHeight();
		float r = Math.min(w, h) / 2f;
		if (r <= 0) {
			return;
		}
		canvas.drawCircle(w / 2f, h / 2f, r, veilPaint);
		float stroke = Math.max(2f, r / 10f);
		arcPaint.setStrokeWidth(stroke);
		oval.set(w / 2f - r + stroke, h / 2f - r + stroke, w / 2f + r - stroke, h / 2f + r - stroke);
		canvas.drawArc(oval, -90, 360f * value / 100f, false, arcPaint);
		textPaint.setTextSize(r / 2.5f);
		canvas.drawText(value + "%", w / 2f, h / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
	}
}
