/*
 * Draws a vertical wheel of adapter items and turns it by drags, flings and a short snap
 * animation. Its position is currentItem plus a pixel scrollOffset; doScroll folds each whole item
 * height of offset into a change of currentItem, so the offset stays under one item height. Touch
 * moves call doScroll directly. On release, either a Scroller fling or justify() starts, and
 * computeScroll replays the scroller's movement through doScroll frame by frame. The wheel comes
 * to rest once a snap brings the offset back to zero.
 */
package com.briletix.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Vertical picker wheel: drag or fling to turn it; the item that stops in the middle band is the
 * current item. Items come from a WheelAdapter; a label is drawn beside the current value.
 */
public class WheelView extends android.view.View {

	/**
	 * Sets the measured height (five item heights) and half the span that onDraw draws.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Only the RGB part holds for side items; onDraw sets their alpha from the distance to the
	 * centre.
	 */
	private static final int ITEMS_TEXT_COLOR = 0xFF999999;

	/** Text size in pixels, set by the owner before the wheel is shown. */
	public int TEXT_SIZE;
	/** Colour of the current item. */
	public int VALUE_TEXT_COLOR = 0xF0000000;

	/**
	 * While null the count is 0, so nothing is drawn and touches are swallowed.
	 */
	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	private String label;
	/** Pixel offset of the items from their rest position; positive moves them down. */
	private int scrollOffset;
	private float lastY;
	/**
	 * Previous scroller y; fling and snap both start the scroller at 0, so this is reset to 0
	 * before each of them.
	 */
	private int lastScrollerY;
	/**
	 * True while a snap runs, so its end zeroes the offset instead of starting another snap.
	 */
	private boolean justifying;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		// Default of 18 scaled pixels, converted to pixels.
		TEXT_SIZE = (int) (18 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// Double modulo keeps negative indexes in range: -1 with 10 items gives 9.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Stops any running fling or snap so it cannot move the wheel off the new item.
		scroller.forceFinished(true);
		scrollOffset = 0;
		currentItem = index;
		invalidate();
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// At least 2 px, so the divisions by the item height in doScroll and justify never divide
		// by zero.
		return Math.max(TEXT_SIZE, 1) * 2;
	}

	private String itemText(int index) {
		int count = getCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		int chars = adapter == null ? 2 : adapter.getMaximumLength();
		// Digit width times (max length + 2), plus twice the label width, so the value stays
		// centred with the label beside it. With a 10 px digit, length 2 and a 20 px label: 40 +
		// 40 = 80.
		int w = (int) (paint.measureText("0") * (chars + 2) + (label == null ? 0 : paint.measureText(label)) * 2);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		paint.setTextSize(TEXT_SIZE);
		// Ascent is negative, so this shift puts the middle of the glyphs on the item's y.
		float baseline = -(paint.ascent() + paint.descent()) / 2;
		// For five visible items this is 3, so seven are drawn and items sliding in at the edges
		// show during a drag.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = itemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			float distance = Math.abs(y - centerY);
			if (distance < itemHeight / 2f) {
				paint.setColor(VALUE_TEXT_COLOR);
			} else {
				paint.setColor(ITEMS_TEXT_COLOR);
				// Fades with distance down to alpha 40. With item height 36 and half 3, the
				// divisor is 144, so 72 px away gives 255 - 127.5, which is 127.
				paint.setAlpha((int) Math.max(40, 255 - 255 * distance / (itemHeight * (half + 1))));
			}
			canvas.drawText(text, centerX, y + baseline, paint);
		}
		paint.setColor(VALUE_TEXT_COLOR);
		if (label != null) {
			String value = itemText(currentItem);
			float valueWidth = value == null ? 0 : paint.measureText(value);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(TEXT_SIZE * 0.8f);
			// Placed past half the value's width plus a quarter text size, in smaller text. The
			// alignment is reset because the item loop expects CENTER.
			canvas.drawText(label, centerX + valueWidth / 2 + TEXT_SIZE / 4f, centerY + baseline, paint);
			paint.setTextAlign(Paint.Align.CENTER);
		}
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			justifying = false;
			lastY = event.getY();
			// Keeps parent views from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			doScroll((int) (event.getY() - lastY));
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			// A null tracker tells computeScroll that no finger is down.
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
				lastScrollerY = 0;
				// The scroller runs from 0 with bounds of ±1000 item heights; computeScroll turns
				// its positions into deltas.
				scroller.fling(0, 0, 0, velocity, 0, 0, -getItemHeight() * 1000, getItemHeight() * 1000);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/** Moves the items by delta pixels, turning the current item over as whole items pass. */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = getCount();
		scrollOffset += delta;
		// Integer division truncates toward zero. With height 36, an offset of 80 gives 2 steps
		// back and leaves 8; -80 gives 2 steps forward and leaves -8.
		int steps = scrollOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// Shortens the step to land exactly on the first item. From item 1, 2 steps become 1.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		scrollOffset -= steps * itemHeight;
		currentItem = pos;
		if (!isCyclic) {
			// At the first or last item, offset pushing past the end is dropped, so the wheel
			// cannot be dragged beyond it.
			if (currentItem == 0 && scrollOffset > 0 || currentItem == count - 1 && scrollOffset < 0) {
				scrollOffset = 0;
			}
		}
		invalidate();
	}

	private void justify() {
		int itemHeight = getItemHeight();
		int delta = -scrollOffset;
		// Rounds to the nearest rest position. With height 36, an offset of 20 gives delta 16;
		// doScroll then folds 36 into one step and the offset becomes 0.
		if (scrollOffset > itemHeight / 2) {
			delta = itemHeight - scrollOffset;
		} else if (scrollOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollOffset;
		}
		if (delta == 0) {
			return;
		}
		justifying = true;
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, delta, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished()) {
				// A finished snap zeroes the offset; a finished fling starts a snap.
				if (justifying) {
					justifying = false;
					scrollOffset = 0;
				} else {
					justify();
				}
			}
			postInvalidate();
		} else if (!justifying && scrollOffset != 0 && velocityTracker == null) {
			justify();
		}
	}
}
