package com.briletix.teacher.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Swipe-to-reveal handling shared by all rows of one list adapter. A row view bound with setlist
 * slides left by up to the right width (the row's actions, laid out beyond its right edge, come
 * into view); a tap on a closed row reports onClick. Only one row is open at a time.
 */
public class ModifySwipeView {

	public interface onListener {
		/** After a row was deleted with DeleteRight. */
		void onfinishListener(Object item);

		void onEditClick(View view, Object item);

		/** A plain tap on a row. */
		void onClick(View view, Object item);
	}

	private final int mRightViewWidth;
	private final onListener mListener;
	/** The item of each bound row; the rows' own tags belong to their adapters. */
	private final Map<View, Object> mItems = new WeakHashMap<View, Object>();
	private View mOpenView;

	public ModifySwipeView(int rightWidth, onListener listener) {
		mRightViewWidth = rightWidth;
		mListener = listener;
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	public onListener getListener() {
		return mListener;
	}

	public View setlist(View convertView, Object item) {
		mItems.put(convertView, item);
		HidenRight(convertView, item);
		convertView.setOnTouchListener(mTouchListener);
		return convertView;
	}

	public void HidenRight(View view, Object item) {
		view.scrollTo(0, 0);
		if (mOpenView == view) {
			mOpenView = null;
		}
	}

	public void DeleteRight(View view) {
		Object item = mItems.get(view);
		HidenRight(view, item);
		if (mListener != null) {
			mListener.onfinishListener(item);
		}
	}

	private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		private float downX, downY;
		private int startX;
		private boolean dragging;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				dragging = false;
				if (mOpenView != null && mOpenView != v) {
					HidenRight(mOpenView, null);
				}
				startX = v.getScrollX();
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = downX - event.getX();
				if (!dragging && Math.abs(dx) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()
						&& Math.abs(dx) > Math.abs(event.getY() - downY)) {
					dragging = true;
					if (v.getParent() != null) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				if (dragging) {
					v.scrollTo((int) Math.max(0, Math.min(mRightViewWidth, startX + dx)), 0);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					if (v.getScrollX() > mRightViewWidth / 2) {
						v.scrollTo(mRightViewWidth, 0);
						mOpenView = v;
					} else {
						HidenRight(v, null);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (v.getScrollX() > 0) {
						HidenRight(v, null);
					} else if (mListener != null) {
						mListener.onClick(v, mItems.get(v));
					}
				}
				return true;
			}
			return false;
		}
	};
}
