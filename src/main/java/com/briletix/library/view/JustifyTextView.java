/*
 * Replaces TextView's drawing with its own pass over the Layout's lines. Each line is drawn char
 * by char, with the leftover width spread evenly between characters. A line ending in a newline,
 * the last line, and one-character lines go out as plain text. Falls back to normal drawing before
 * a layout exists.
 */
package com.briletix.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that stretches every full line of a paragraph to both edges (the last line of each
 * paragraph stays left-aligned), for Chinese text.
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		super(context);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JustifyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		// Drawing bypasses super.onDraw, so the paint must take the current colour and state
		// itself.
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		CharSequence text = getText();
		float viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < layout.getLineCount(); i++) {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			String line = text.subSequence(start, end).toString();
			float y = getPaddingTop() + layout.getLineBaseline(i);
			boolean lastOfParagraph = line.endsWith("\n") || i == layout.getLineCount() - 1;
			String drawn = line.endsWith("\n") ? line.substring(0, line.length() - 1) : line;
			if (lastOfParagraph || drawn.length() < 2) {
				// Tabs become ideographic spaces so they keep a full character's width.
				canvas.drawText(drawn.replace('\t', '\u3000'), getPaddingLeft(), y, paint);
				continue;
			}
			float[] widths = new float[drawn.length()];
			float lineWidth = 0;
			for (int c = 0; c < widths.length; c++) {
				char ch = drawn.charAt(c);
				widths[c] = paint.measureText(ch == '\t' ? "\u3000" : String.valueOf(ch));
				lineWidth += widths[c];
			}
			// E.g. a view 300 wide and 10 chars totalling 280 gives a gap of 20/9 ≈ 2.22; a line
			// wider than the view gets a gap of 0, so characters are never pulled closer.
			float gap = Math.max(0, (viewWidth - lineWidth) / (widths.length - 1));
			float x = getPaddingLeft();
			for (int c = 0; c < widths.length; c++) {
				char ch = drawn.charAt(c);
				// A tab is measured as an ideographic space but left blank.
				if (ch != '\t') {
					canvas.drawText(String.valueOf(ch), x, y, paint);
				}
				x += widths[c] + gap;
			}
		}
	}
}
