/*
 * Pages through a list one full-size view at a time. invalidateList picks the start and clears the
 * view cache, and showPages rebuilds the children from that cache, asking the listener for any
 * page not yet built. The two touch handlers turn a horizontal drag into offsets for the listener
 * and, on release, into a page change or a click. Calls share the current index, the cached pages
 * keyed by position, the page shown under the current one and the drag start point. Until
 * invalidateList runs with a non-empty list, current stays -1 and touches go to the superclass.
 */
package com.support.serviceloader.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Horizontal photo pager. getList() holds the items; invalidateList(start, n) shows item start,
 * and the listener builds each page on first need, keeping about n pages around the current one.
 * Dragging reports the offset to the listener, which moves the page; a drag past a quarter of
 * the width turns the page, a tap is reported as a click.
 */
public class Photoframe extends FrameLayout {

	public interface onListener {
		void onPageScrolled(View child, int dx);

		void error(int tag, String msg);

		View addviewListener(int position, Object item);

		void onClick(View v, int position);
	}

	/**
	 * Codes passed as the tag of onListener.error: an empty list, a turn before the first item,
	 * and a turn past the last item.
	 */
	public static final int ERROR_EMPTY = 0;
	public static final int ERROR_FIRST = 1;
	public static final int ERROR_LAST = 2;

	private final List<Object> list = new ArrayList<Object>();
	/**
	 * Built pages keyed by list position; showPages drops those far from current, so the listener
	 * may be asked for the same position again later.
	 */
	private final SparseArray<View> pages = new SparseArray<View>();
	private onListener listener;
	private int current = -1;
	private int keep = 4;
	private float downX;
	private boolean dragging;
	/**
	 * Position of the page placed under the current one during a drag, or -1; the drag rebuilds
	 * the children only when the direction changes.
	 */
	private int neighbour = -1;
	private final int touchSlop;

	public Photoframe(Context context) {
		this(context, null);
	}

	public Photoframe(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnlListener(onListener listener) {
		this.listener = listener;
	}

	public List<Object> getList() {
		return list;
	}

	public void invalidateList(int start, int n) {
		// Clamped to at least 1; the cache keeps keep / 2 + 1 positions on either side of current,
		// so n = 4 keeps current-3 to current+3.
		keep = Math.max(1, n);
		// Views built for an earlier list are dropped, since a position may now hold another item.
		pages.clear();
		if (list.isEmpty()) {
			if (listener != null) {
				listener.error(ERROR_EMPTY, "no photo");
			}
			return;
		}
		// Clamped into range: start 10 with 3 items gives 2, and start -5 gives 0.
		current = Math.max(0, Math.min(start, list.size() - 1));
		showPages(-1);
	}

	private View page(int position) {
		View v = pages.get(position);
		// A null from the listener is not cached, so that position is asked for again next time.
		if (v == null && listener != null) {
			v = listener.addviewListener(position, list.get(position));
			if (v != null) {
				pages.put(position, v);
			}
		}
		return v;
	}

	/** Shows the current page on top and, while dragging, the neighbour under it. */
	private void showPages(int under) {
		// The neighbour is added first, so the current page, added last, is drawn on top of it.
		removeAllViews();
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (Math.abs(pages.keyAt(i) - current) > keep / 2 + 1) {
				pages.removeAt(i);
			}
		}
		if (under >= 0 && under < list.size()) {
			View u = page(under);
			if (u != null) {
				// Resets whatever offset or fade the listener applied during the drag.
				u.scrollTo(0, 0);
				u.setAlpha(1f);
				addView(u);
			}
		}
		View v = page(current);
		if (v != null) {
			v.scrollTo(0, 0);
			v.setAlpha(1f);
			addView(v);
		}
		neighbour = under;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (current < 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Children still get the down event; the start point saved here is what onTouchEvent
			// measures from once a later move takes over the gesture.
			downX = ev.getX();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Taking over only after the move passes the slop lets taps reach the child views.
			return Math.abs(ev.getX() - downX) > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (current < 0) {
			return super.onTouchEvent(ev);
		}
		View child = pages.get(current);
		// Positive when the finger has moved left, which pulls in the next page; negative pulls in
		// the previous one.
		int dx = (int) (downX - ev.getX());
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(dx) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// An out-of-range neighbour (-1 or the list size) is skipped by showPages, so
				// nothing shows under the page.
				int want = dx > 0 ? current + 1 : current - 1;
				if (want != neighbour) {
					showPages(want);
				}
				if (child != null && listener != null) {
					listener.onPageScrolled(child, dx);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				if (listener != null && child != null) {
					listener.onClick(child, current);
				}
				return true;
			}
			dragging = false;
			int target = dx > 0 ? current + 1 : current - 1;
			// A quarter of the width: on a 1080 px view, a release more than 270 px from the start
			// turns the page, and a shorter one springs back.
			if (Math.abs(dx) > getWidth() / 4) {
				if (target < 0) {
					if (listener != null) {
						listener.error(ERROR_FIRST, "first photo");
					}
				} else if (target >= list.size()) {
					if (listener != null) {
						listener.error(ERROR_LAST, "last photo");
					}
				} else {
					current = target;
				}
			}
			// Resets the page offset and removes the neighbour, whether or not the page turned.
			showPages(-1);
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			showPages(-1);
			return true;
		}
		return true;
	}
}
