package com.support.serviceloader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Weekly availability grid: a header row of weekdays (columns A..G) and rows morning, afternoon,
 * evening (1..3). getObjects() is the live [3][7] cell table; a non-empty cell is selected and
 * shows the check bitmap. Tapping a cell toggles it.
 */
public class DrawDateView extends View {

	private static final String[] WEEK = { "一", "二", "三", "四", "五", "六", "日" };
	private static final String[] PERIOD = { "上午", "下午", "晚上" };
	private static final String LETTERS = "ABCDEFG";

	private final String[][] objects = new String[3][7];
	private Bitmap bitmap;
	private int rowHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Rect dst = new Rect();
	private int downCol = -1, downRow = -1;

	public DrawDateView(Context context) {
		super(context);
		init();
	}

	public DrawDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 7; j++) {
				objects[i][j] = "";
			}
		}
		rowHeight = (int) (48 * getResources().getDisplayMetrics().density);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(1);
	}

	public void setTextsize(float textSize, int rowHeight) {
		textPaint.setTextSize(textSize);
		if (rowHeight > 0) {
			this.rowHeight = rowHeight;
		}
		requestLayout();
		invalidate();
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public String[][] getObjects() {
		return objects;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(rowHeight * 4, heightMeasureSpec));
	}

	private float cellWidth() {
		return getWidth() / 8f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cw = cellWidth();
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2f;
		for (int c = 0; c < 7; c++) {
			canvas.drawText(WEEK[c], cw * (c + 1.5f), rowHeight / 2f + textOffset, textPaint);
		}
		for (int r = 0; r < 3; r++) {
			float top = rowHeight * (r + 1);
			canvas.drawText(PERIOD[r], cw / 2f, top + rowHeight / 2f + textOffset, textPaint);
			for (int c = 0; c < 7; c++) {
				if (objects[r][c] != null && !objects[r][c].equals("") && bitmap != null) {
					int size = (int) Math.min(cw, rowHeight) * 2 / 3;
					int cx = (int) (cw * (c + 1.5f));
					int cy = (int) (top + rowHeight / 2f);
					dst.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
					canvas.drawBitmap(bitmap, null, dst, null);
				}
			}
		}
		for (int r = 1; r <= 4; r++) {
			canvas.drawLine(0, rowHeight * r - 1, getWidth(), rowHeight * r - 1, linePaint);
		}
		for (int c = 1; c < 8; c++) {
			canvas.drawLine(cw * c, 0, cw * c, rowHeight * 4, linePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int col = (int) (event.getX() / cellWidth()) - 1;
		int row = (int) (event.getY() / rowHeight) - 1;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downCol = col;
			downRow = row;
			return true;
		case MotionEvent.ACTION_UP:
			if (col == downCol && row == downRow && col >= 0 && col < 7 && row >= 0 && row < 3) {
				objects[row][col] = objects[row][col].equals("") ? LETTERS.charAt(col) + "" + (row + 1) : "";
				invalidate();
				performClick();
			}
			downCol = downRow = -1;
			return true;
		}
		return true;
	}
}
