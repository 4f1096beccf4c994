/*
 * Draws one month as a 7 x 7 grid in the Asia/Shanghai zone: a weekday header row, then up to six
 * week rows starting on Sunday. The shown month and the selected day are state; changeMonth moves
 * the month, clears the statuses and resets the selection. Drawing and tapping both derive each
 * day's cell from firstColumn, so the mapping is the same both ways. Statuses come from
 * addDaysStatuss by zero-based day index, and a tap counts only when down and up stay within the
 * touch slop.
 */
package com.briletix.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Month calendar (Asia/Shanghai): a weekday header and the days of the shown month. Each day has a
 * status: 0x04 past / not allowed (grey), 0x01 already booked (dot), 0x02 chosen in this session
 * (ring). Tapping a day selects it and reports index = day - 1. Time stamps are in seconds.
 */
public class MonthDateView extends View {

	public interface DateClick {
		void onClickOnDate(int index);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Every calendar here uses this zone, so day boundaries and time stamps do not depend on the
	 * device's zone.
	 */
	private static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");
	/**
	 * One header row plus six week rows is enough for any month: 31 days starting in column 6 fill
	 * cells 6..36.
	 */
	private static final int ROWS = 7;

	private int mYear, mMonth, mSelDay;
	/**
	 * Today as read at construction, used to restore the selection when the view returns to the
	 * current month.
	 */
	private final int mTodayYear, mTodayMonth, mToday;
	private List<Integer> mDaysStatus = new ArrayList<Integer>();
	private DateClick mDateClick;
	private TextView mTitle;
	private float mDownX, mDownY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public MonthDateView(Context context) {
		this(context, null);
	}

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
		Calendar cal = Calendar.getInstance(ZONE);
		mTodayYear = mYear = cal.get(Calendar.YEAR);
		mTodayMonth = mMonth = cal.get(Calendar.MONTH);
		mToday = mSelDay = cal.get(Calendar.DAY_OF_MONTH);
	}

	/** The month title ("yyyy年M月") goes to the first TextView; the others may be null. */
	public void setTextView(TextView title, TextView week, TextView today) {
		// Only the title is kept; the week and today views are ignored.
		mTitle = title;
		updateTitle();
	}

	public void setDateClick(DateClick dateClick) {
		mDateClick = dateClick;
	}

	public int getStatus(int index) {
		// An index out of range, as after changeMonth clears the list, reads as status 0.
		return index >= 0 && index < mDaysStatus.size() ? mDaysStatus.get(index) : 0;
	}

	public void addDaysStatuss(List<Integer> daysStatus) {
		// Copied, so later changes to the caller's list do not show.
		mDaysStatus = new ArrayList<Integer>(daysStatus);
		invalidate();
	}

	public int getmSelDay() {
		return mSelDay;
	}

	/** The selected day at 00:00, in seconds. */
	public long getSelectDayTimeStamp() {
		return dayStart(mSelDay).getTimeInMillis() / 1000L;
	}

	/** The first day of the shown month at 00:00, in seconds. */
	public long getTimeStamp() {
		return dayStart(1).getTimeInMillis() / 1000L;
	}

	public void onLeftClick() {
		changeMonth(-1);
	}

	public void onRightClick() {
		changeMonth(1);
	}

	private Calendar dayStart(int day) {
		Calendar cal = Calendar.getInstance(ZONE);
		// clear() drops the current time fields, milliseconds included, so the result is exactly
		// midnight.
		cal.clear();
		cal.set(mYear, mMonth, day, 0, 0, 0);
		return cal;
	}

	private int daysInMonth() {
		return dayStart(1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Column (0 = Sunday) of the first day of the shown month. */
	private int firstColumn() {
		// A month starting on a Wednesday gives DAY_OF_WEEK 4 - SUNDAY 1 = column 3.
		return dayStart(1).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	private void changeMonth(int delta) {
		Calendar cal = dayStart(1);
		// Calendar.add carries into the year, so December + 1 becomes January of the next year.
		cal.add(Calendar.MONTH, delta);
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		// The selection returns to today in the current month and to day 1 in any other month.
		mSelDay = mYear == mTodayYear && mMonth == mTodayMonth ? mToday : 1;
		// Statuses belong to one month, so the view shows none until the caller supplies the new
		// month's.
		mDaysStatus = new ArrayList<Integer>();
		updateTitle();
		invalidate();
	}

	private void updateTitle() {
		if (mTitle != null) {
			mTitle.setText(mYear + "年" + (mMonth + 1) + "月");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With 7 rows of width / 7 the preferred height equals the width, within what the parent's
		// spec allows.
		setMeasuredDimension(width, resolveSize(width * ROWS / 7, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / 7f, cellH = getHeight() / (float) ROWS;
		float radius = Math.min(cellW, cellH) * 0.4f;
		mPaint.setTextSize(Math.min(cellH * 0.4f, 16 * mDensity));
		float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;
		mPaint.setColor(0xFF999999);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], (i + 0.5f) * cellW, cellH / 2 + textOffset, mPaint);
		}
		int first = firstColumn();
		for (int day = 1; day <= daysInMonth(); day++) {
			// Row-major index in a 7-wide grid; the day rows start below the header, hence the 1.5
			// in cy.
			int cell = first + day - 1;
			float cx = (cell % 7 + 0.5f) * cellW, cy = (cell / 7 + 1.5f) * cellH;
			int status = getStatus(day - 1);
			// Days with 0x04 get grey text. The selected day overrides that with white on a filled
			// circle, and the 0x02 ring is drawn only on days that are not selected.
			int textColor = (status & 0x04) != 0 ? 0xFFCCCCCC : 0xFF333333;
			if (day == mSelDay) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(0xFF4BBEE1);
				canvas.drawCircle(cx, cy, radius, mPaint);
				textColor = 0xFFFFFFFF;
			} else if ((status & 0x02) != 0) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(1.5f * mDensity);
				mPaint.setColor(0xFF4BBEE1);
				canvas.drawCircle(cx, cy, radius, mPaint);
				mPaint.setStyle(Paint.Style.FILL);
			}
			// The 0x01 dot sits below the number, whether or not the day is selected.
			if ((status & 0x01) != 0) {
				mPaint.setColor(0xFFFF8800);
				canvas.drawCircle(cx, cy + radius * 0.7f, 2 * mDensity, mPaint);
			}
			mPaint.setColor(textColor);
			canvas.drawText(String.valueOf(day), cx, cy + textOffset, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
				clickAt(event.getX(), event.getY());
			}
			return true;
		}
		// Other events are consumed too, so the view keeps receiving the rest of the gesture.
		return true;
	}

	private void clickAt(float x, float y) {
		// Reverses the drawing map: drop the header row, then day = row * 7 + col - firstColumn +
		// 1. With the month starting in column 3, a tap in week row 0, column 5 gives day 3.
		int row = (int) (y / (getHeight() / (float) ROWS)) - 1;
		int col = (int) (x / (getWidth() / 7f));
		int day = row * 7 + col - firstColumn() + 1;
		// Taps on the header, beyond the width, or on empty cells before day 1 or after the last
		// day do nothing.
		if (row < 0 || col > 6 || day < 1 || day > daysInMonth()) {
			return;
		}
		// A day with 0x04 is not selected, but the listener still hears about the tap.
		if ((getStatus(day - 1) & 0x04) == 0) {
			mSelDay = day;
			invalidate();
		}
		if (mDateClick != null) {
			mDateClick.onClickOnDate(day - 1);
		}
	}
}
