/*
 * Drives the header through four states from touch events. DONE hides it with a negative top
 * padding equal to its height, PULL_TO_REFRESH and RELEASE_TO_REFRESH move it with the finger, and
 * REFRESHING pins it fully shown until onRefreshComplete returns to DONE. A pull is tracked only
 * while row 0 is the first visible item, as onScroll records, and only while a refresh listener is
 * set. changeHeaderViewByState turns each state into arrow, spinner and label changes.
 */
package com.briletix.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briletix.library.R;

/**
 * ListView with a pull-down header (row 0): pulling past the header height and releasing starts
 * a refresh; the host ends it with onRefreshComplete. Hosts that install their own scroll
 * listener forward onScroll/onScrollStateChanged here.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	/** Finger travel per pixel of header shown. */
	private static final int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	/**
	 * Measured once in init. A pull must reach this many pixels, after dividing by RATIO, to arm a
	 * release.
	 */
	private int headContentHeight;

	/**
	 * Kept up to date only while onScroll is called, either as the registered listener or through
	 * a host that forwards to it.
	 */
	private int firstItemIndex;
	/**
	 * True once startY holds the start of the current gesture; cleared on up or cancel.
	 */
	private boolean isRecored;
	private int startY;
	private int state = DONE;
	/**
	 * Set when a pull falls back from release, so the next PULL_TO_REFRESH display plays the
	 * reverse rotation once.
	 */
	private boolean isBack;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The list is passed as parent so the header gets list layout params, but the view is not
		// attached here.
		headView = LayoutInflater.from(context).inflate(R.layout.h_pull_to_refresh_head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// The header has not been laid out yet, so it is measured by hand to learn the height used
		// to hide it.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(headView.getPaddingLeft(), -headContentHeight, headView.getPaddingRight(),
				headView.getPaddingBottom());
		// Added as a header that cannot be selected.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);

		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		// fillAfter keeps the arrow at its end angle between state changes.
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		changeHeaderViewByState();
	}

	private static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// No parent size is known yet, so the width spec is built from zero and the height is
		// unbounded unless the params fix it.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec = p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press is recorded only at the top of the list; a MOVE records the start
				// instead if the list reaches the top mid-gesture.
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Release in RELEASE_TO_REFRESH starts a refresh; release in PULL_TO_REFRESH only
				// hides the header.
				if (state != REFRESHING) {
					if (state == PULL_TO_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
					} else if (state == RELEASE_TO_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						refreshListener.onRefresh();
					}
				}
				isRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored) {
					// E.g. a finger travel of 240 px gives 80; with a 60 px header that arms
					// release and sets the header top to 80 - 60 = 20.
					int pulled = (tempY - startY) / RATIO;
					if (state == RELEASE_TO_REFRESH) {
						// Keeps the list on the header row while the header is being pulled.
						setSelection(0);
						if (pulled < headContentHeight && pulled > 0) {
							state = PULL_TO_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (pulled <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == PULL_TO_REFRESH) {
						setSelection(0);
						if (pulled >= headContentHeight) {
							state = RELEASE_TO_REFRESH;
							changeHeaderViewByState();
						} else if (pulled <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == DONE && pulled > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						// The header's top padding follows the pull, from -height (hidden) up to
						// positive values past full size.
						setHeaderTop(pulled - headContentHeight);
					}
				}
				break;
			}
		}
		// Events always reach ListView as well, so normal scrolling still works.
		return super.onTouchEvent(event);
	}

	private void setHeaderTop(int top) {
		headView.setPadding(headView.getPaddingLeft(), top, headView.getPaddingRight(), headView.getPaddingBottom());
	}

	private void setText(TextView view, int res) {
		if (view != null) {
			view.setText(res);
		}
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			showArrow(true);
			if (arrowImageView != null) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(animation);
			}
			setText(tipsTextview, R.string.pull_to_refresh_release_label);
			break;
		case PULL_TO_REFRESH:
			showArrow(true);
			if (arrowImageView != null) {
				arrowImageView.clearAnimation();
				if (isBack) {
					isBack = false;
					arrowImageView.startAnimation(reverseAnimation);
				}
			}
			setText(tipsTextview, R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			// Top padding 0 shows the header at exactly its own height for the whole refresh.
			setHeaderTop(0);
			showArrow(false);
			setText(tipsTextview, R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
		default:
			// A negative padding of its own height hides the header again.
			setHeaderTop(-headContentHeight);
			showArrow(true);
			if (arrowImageView != null) {
				arrowImageView.clearAnimation();
				arrowImageView.setImageResource(R.drawable.pulltorefresh_down_arrow);
			}
			setText(tipsTextview, R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	private void showArrow(boolean arrow) {
		if (arrowImageView != null) {
			if (!arrow) {
				arrowImageView.clearAnimation();
			}
			// Arrow and spinner are shown one at a time; the label is shown in every state.
			arrowImageView.setVisibility(arrow ? View.VISIBLE : View.GONE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(arrow ? View.GONE : View.VISIBLE);
		}
		if (tipsTextview != null) {
			tipsTextview.setVisibility(View.VISIBLE);
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Ends a refresh and shows the given "last updated" text. */
	public void onRefreshComplete(String lastUpdated) {
		// A null text leaves the previous "last updated" line as it was.
		if (lastUpdatedTextView != null && lastUpdated != null) {
			lastUpdatedTextView.setText(lastUpdated);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
		}
		onRefreshComplete();
	}

	/** Ends a refresh: hides the header again. */
	public void onRefreshComplete() {
		// Returns to DONE from any state, hiding the header.
		state = DONE;
		changeHeaderViewByState();
	}
}
