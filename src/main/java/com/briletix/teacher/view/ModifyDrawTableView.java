/*
 * Draws a 4 x 8 grid of square cells: weekday labels along the first row, period labels down the
 * first column, and the mark bitmap in each of the 3 x 7 inner cells whose list entry is "1". The
 * list starts as 21 "0" entries, and callers change it through getList and then invalidate. The
 * paints are created on the first draw unless setObjects ran earlier, so setTextsize only takes
 * effect if it comes before that.
 */
package com.briletix.teacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Read-only week table of class times: a header row of weekdays, a header column of
 * morning/afternoon/evening, and 3 x 7 square cells. Cell i (i = period * 7 + weekday) is marked
 * with the mark bitmap when getList().get(i) is "1".
 */
public class ModifyDrawTableView extends android.view.View {

	private static final String[] DAYS = { "一", "二", "三", "四", "五", "六", "日" };
	private static final String[] PERIODS = { "上午", "下午", "晚上" };

	/**
	 * Number of grid rows (heng) and columns (shu), counting the header row and column.
	 */
	private int heng = 4;
	private int shu = 8;
	private float textsize = 24;
	private int padding_top;
	private Bitmap markBitmap;
	private Paint linePaint, textPaint;
	private final ArrayList<String> list = new ArrayList<String>();

	public ModifyDrawTableView(Context context) {
		super(context);
		// One entry per inner cell: (4 - 1) * (8 - 1) = 21.
		for (int i = 0; i < (heng - 1) * (shu - 1); i++) {
			list.add("0");
		}
	}

	public int getHeng() {
		return heng;
	}

	public int getShu() {
		return shu;
	}

	public void setTextsize(float textsize) {
		this.textsize = textsize;
	}

	/** The mark drawn in the chosen cells; the second bitmap is not used by this table. */
	public void setSexbitmap(Bitmap mark, Bitmap other) {
		this.markBitmap = mark;
	}

	public void setObjects() {
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(1);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF666666);
		textPaint.setTextSize(textsize);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setPadding_top(int padding_top) {
		this.padding_top = padding_top;
	}

	public int getPadding_top() {
		return padding_top;
	}

	public ArrayList<String> getList() {
		return list;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (linePaint == null) {
			setObjects();
		}
		// The width minus padding_top on both sides is split into shu square cells, and the same
		// padding is the left and top offset. Width 820 with padding 10 gives 100 px cells.
		float cell = (getWidth() - padding_top * 2f) / shu;
		float left = padding_top, top = padding_top;
		for (int r = 0; r <= heng; r++) {
			canvas.drawLine(left, top + r * cell, left + shu * cell, top + r * cell, linePaint);
		}
		for (int c = 0; c <= shu; c++) {
			canvas.drawLine(left + c * cell, top, left + c * cell, top + heng * cell, linePaint);
		}
		// Offset that centres text vertically on the given y.
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
		for (int c = 1; c < shu; c++) {
			canvas.drawText(DAYS[(c - 1) % DAYS.length], left + (c + 0.5f) * cell, top + cell / 2 + textOffset, textPaint);
		}
		for (int r = 1; r < heng; r++) {
			canvas.drawText(PERIODS[(r - 1) % PERIODS.length], left + cell / 2, top + (r + 0.5f) * cell + textOffset, textPaint);
		}
		if (markBitmap == null) {
			return;
		}
		Rect src = new Rect(0, 0, markBitmap.getWidth(), markBitmap.getHeight());
		// The mark takes at most 60% of a cell and is never drawn larger than its own longer side.
		float size = Math.min(cell * 0.6f, Math.max(markBitmap.getWidth(), markBitmap.getHeight()));
		int cells = (heng - 1) * (shu - 1);
		for (int i = 0; i < cells && i < list.size(); i++) {
			if ("1".equals(list.get(i))) {
				// Index i lands in row i / 7 and column i % 7 past the headers; i = 9 is the
				// second period and the third weekday, centred 3.5 cells right and 2.5 cells down.
				float cx = left + (i % (shu - 1) + 1.5f) * cell;
				float cy = top + (i / (shu - 1) + 1.5f) * cell;
				canvas.drawBitmap(markBitmap, src, new RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2), null);
			}
		}
	}
}
