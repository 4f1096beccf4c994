/*
 * Draws a three-row, wheel-style picker for a list of strings with a fixed "小时" label, and scrolls
 * it by touch. Each frame, drawView renders three rows into separate bitmaps. It moves each row by
 * the shared delta disy and wraps the row offsets kept in floats. Only the top row moves the
 * shared start index, and the middle row records currentItem. On finger lift, a message makes the
 * main-thread Handler pass runnable to ServiceLoader's submit. The runnable first fades the last
 * drag delta through set(), then steps the rows to a ±rectheight/2 resting offset. disy and floats
 * are shared with onDraw under the view's monitor, and isstop ends both loops.
 */
package com.support.serviceloader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.ServiceLoader;

import java.util.ArrayList;
import java.util.List;

public class HourView extends View {

	public HourView(Context context) {
		super(context);
		this.init(context);

	}

	public HourView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);

	}

	public HourView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	/**
	 * Setting isstop ends any running fling or snap loop. isgetvalue makes the runnable's last
	 * step reset every row to -rectheight/2. The index is wrapped to 0 in case the list shrank
	 * below the recorded position.
	 */
	public String getCurrentItem() {
		isgetvalue = true;
		isstop = true;
		if (currentItem >= list.size()) {
			currentItem = 0;
		}
		return list.get(currentItem);
	}

	/* 初始化资源 */
	public void init(Context context) {
		// Without this, a plain View can skip onDraw, and nothing would be drawn.
		this.setWillNotDraw(false);
		paint_LTGRAY = new Paint();
		paint_LTGRAY.setAntiAlias(true);
		paint_LTGRAY.setColor(Color.LTGRAY);
		paint_LTGRAY.setStrokeWidth(2);
		paint_LTGRAY.setTextAlign(Paint.Align.CENTER);
		paint_black = new Paint();
		paint_black.setAntiAlias(true);
		paint_black.setColor(Color.BLACK);
		paint_black.setStrokeWidth(2);
		paint_black.setTextAlign(Paint.Align.CENTER);
		paint_gray_text = new Paint();
		paint_gray_text.setAntiAlias(true);
		paint_gray_text.setColor(Color.GRAY);
		paint_gray_text.setStrokeWidth(1);
		paint_gray_text.setTextAlign(Paint.Align.CENTER);
		paint_gray = new Paint();
		paint_gray.setColor(Color.rgb(229, 229, 229));
		paint_gray.setStyle(Paint.Style.STROKE);
		paint_gray.setStrokeWidth(1);

	}

	public List<String> getList() {
		return list;
	}

	/**
	 * Stores the caller's list itself, so drawView's fallback "0" is added to that same list.
	 */
	public void setList(List<String> list) {
		this.list = list;
	}

	// 类似Adapter的notifyDataSetChanged方法，如果list内容修改调用该方法刷新界面
	public void notifyDataSetChanged() {
		// Only redraws; the items are read again from list on the next onDraw.
		invalidate();
	}

	/* Paint */
	private Paint paint_black;
	private Paint paint_LTGRAY;
	private Paint paint_gray_text, paint_gray;
	Paint.FontMetricsInt fontMetrics;
	int rectheight = 0;
	String hour = "小时";
	/**
	 * Vertical shift applied to every row's saved offset on each draw; set by drags, set() and the
	 * snap loop.
	 */
	float disy = 0;// canvas移动的距离

	/* 数据 */
	List<String> list = new ArrayList<String>();

	/**
	 * Position of the item shown in the top row; the middle row shows index+1 and index+2, the
	 * bottom row index+2 and index+3, all modulo list.size().
	 */
	int index = 0;// 数据的角标
	/* 要画几行的值 */
	int line = 3;
	int currentItem = 0;// 用来保存当前的值
	boolean isgetvalue = false;

	/**
	 * Each call both renders and advances the scroll, because every row method adds disy to its
	 * offset in floats.
	 */
	void drawView(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		canvas.drawLine(0, rectheight * line, getWidth(), rectheight * line + 1,
				paint_gray);
		// 开始画
		if (floats == null) {
			floats = new ArrayList<Float>();
			// One entry per row plus one spare, all starting at -rectheight/2, which is the
			// resting position.
			for (int i = 0; i < line + 1; i++) {
				floats.add((float) (-0.5 * rectheight));// 用来保存每行的偏移量
			}
		}
		// Keeps the modulo and get calls in the row methods from failing on an empty list.
		if (list.isEmpty()) {
			list.add("0");
		}
		// canfirt must run first, because it is the only one that changes index, and the other two
		// rows read it in the same frame.
		for (int i = 0; i < line; i++) {// 第一排、第二排、第三排
			if (i == 0) {
				canfirt(i, canvas);
			} else if (i == 1) {
				canmid(i, canvas);
			} else if (i == 2) {
				canend(i, canvas);
			}
			canvas.drawLine(0, rectheight * i, getWidth(), rectheight * i + 1,
					paint_gray);
		}

	}

	Matrix matrix;
	float baseline, textbaseline;

	/* 每一行的偏移量用floats保存，每次draw这一行的时候,就清除掉之前绘制的bitmap,重新生成bitmap绘制 */
	void canfirt(int i, Canvas canvas) {
		Bitmap canvasbitmap = Bitmap.createBitmap(getWidth(), rectheight,
				Bitmap.Config.ARGB_4444);
		Canvas sCanvas = new Canvas(canvasbitmap);
		float y = 0;
		y = floats.get(i);// 上次保存的偏移量
		y = y + disy;
		// With rectheight 100, an offset of -48 plus disy -4 gives -52, below -50. It jumps to +50
		// and index advances by one, so the list appears to move up one item.
		if (y >= -rectheight / 2 && y <= rectheight / 2) {
		} else if (y < -rectheight / 2) {// 移动到顶点后,
			y = rectheight / 2;
			index++;
			index = index % list.size();
		} else {
			index--;
			if (index < 0) {
				index = list.size() - 1;
			}
			y = -rectheight / 2;
		}
		floats.set(i, y);
		matrix = new Matrix();
		int e = (index + 1) % list.size();
		// The next item is drawn one row height lower, so it slides in as the current one slides
		// out.
		y = y+rectheight;
		sCanvas.drawText(list.get(e), getPaddingLeft(),
				baseline + y, paint_LTGRAY);
		y = y-rectheight;
		// With rectheight 100 and y in [-50, 50], scroe ranges over ±0.25, so the vertical scale
		// runs from 0.35 to 0.85, squashing the top row.
		float scroe = y / rectheight / 2;
		matrix.postScale(1, 0.6f + scroe, getPaddingLeft(), baseline + y);
		matrix.postSkew(0, 0.2f, getPaddingLeft(), baseline + y);// 倾斜值
		// The transform is skipped only at the exact +rectheight/2 offset.
		if(y!=rectheight/2){
			sCanvas.setMatrix(matrix);
		}
		e = index % list.size();
		sCanvas.drawText(list.get(e), getPaddingLeft(),
				(int) (baseline + y), paint_LTGRAY);

		// The bitmap is as wide as the view, so the x position works out to 0; the y position is 1
		// pixel below the row's separator line.
		canvas.drawBitmap(canvasbitmap, getWidth() / 2 - canvasbitmap.getWidth()
				/ 2, rectheight * i + 1, null);

	}

	void canmid(int i, Canvas canvas) {
		Bitmap canvasbitmap = Bitmap.createBitmap(getWidth(), rectheight,
				Bitmap.Config.ARGB_4444);
		Canvas sCanvas = new Canvas(canvasbitmap);

		float y = 0;
		y = floats.get(i);// 上次保存的偏移量
		y = y + disy;
		if (y >= -rectheight / 2 && y <= rectheight / 2) {
		} else if (y < -rectheight / 2) {// 移动到顶点后,
			// Wraps like canfirt but never touches index, which canfirt has already moved in this
			// frame.
			y = rectheight / 2 + 1;
		} else {
			y = -rectheight / 2;
		}
		floats.set(i, y);
		int e = (index + 1) % list.size();
		// Below the lower limit, the item entering from below (index+2) counts as selected; at
		// exactly +rectheight/2, index+1 does.
		if (y < rectheight / 2) {// 保存当前正在滚动的值
			currentItem = (index + 2) % list.size();
		} else {
			currentItem = e;
		}
		sCanvas.drawText(list.get(e), getPaddingLeft(), (int) (baseline + y),
				paint_black);
		y = y+rectheight;
		e = (index + 2) % list.size();
		sCanvas.drawText(list.get(e), getPaddingLeft(), baseline + y,
				paint_black);

		// The label stays fixed in the middle row while the numbers scroll behind it.
		sCanvas.drawText(hour, getPaddingLeft() * 2, rectheight / 2
				+ textbaseline, paint_gray_text);

		canvas.drawBitmap(canvasbitmap, getWidth() / 2 - canvasbitmap.getWidth()
				/ 2, rectheight * i + 1, null);

	}

	void canend(int i, Canvas canvas) {
		Bitmap canvasbitmap = Bitmap.createBitmap(getWidth(), rectheight,
				Bitmap.Config.ARGB_4444);
		Canvas sCanvas = new Canvas(canvasbitmap);
		float y = 0;
		y = floats.get(i);// 上次保存的偏移量
		y = y + disy;
		if (y >= -rectheight / 2 && y <= rectheight / 2) {
		} else if (y < -rectheight / 2) {// 移动到顶点后,
			y = rectheight / 2 + 1;
		} else {
			y = -rectheight / 2;
		}
		floats.set(i, y);
		int e = (index + 2) % list.size();
		matrix = new Matrix();
		sCanvas.drawText(list.get(e), getPaddingLeft(), (int) (baseline + y),
				paint_LTGRAY);
		y = y+rectheight;
		e = (index + 3) % list.size();
		// After the shift, y lies in [50, 150] for rectheight 100, so scroe runs from 0.5 to -0.5
		// and the scale from 1.1 to 0.1.
		float scroe = 1 - y / rectheight;
		matrix.setScale(1, 0.6f + scroe, getPaddingLeft(), baseline / 2 + y);
		matrix.postSkew(0.1f, 0, getPaddingLeft(), baseline + y);// 倾斜值
		if(y!=rectheight/2){
			sCanvas.setMatrix(matrix);
		}
		sCanvas.drawText(list.get(e), getPaddingLeft(), baseline + y,
				paint_LTGRAY);

		canvas.drawBitmap(canvasbitmap, getWidth() / 2 - canvasbitmap.getWidth()
				/ 2, rectheight * i + 1, null);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureHeight(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		// The one pixel is kept for the bottom separator; for example, a height of 301 gives rows
		// of 100 and a text size of 50.
		rectheight = (height - 1) / line;
		setTextSize(rectheight/2);
		super.setMeasuredDimension(width, height);
	}

	public void setTextSize(float textsize) {
		paint_black.setTextSize(textsize);
		paint_LTGRAY.setTextSize(textsize);
		paint_gray_text.setTextSize(textsize*2/3);
		fontMetrics = paint_black.getFontMetricsInt();
		// Text is drawn at one third of its line height below each row offset; onMeasure must run
		// before drawing so this is set.
		baseline = (fontMetrics.descent - fontMetrics.ascent) / 3f;
		fontMetrics = paint_gray_text.getFontMetricsInt();
		textbaseline = (fontMetrics.descent - fontMetrics.ascent) / 3f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Holds the monitor used by the runnable and set() while they change disy and floats.
		synchronized (this) {
			drawView(canvas);
		}
		super.onDraw(canvas);
	}

	List<Float> floats;
	long time;
	/**
	 * Receives the message sent on finger lift and passes the settle animation to ServiceLoader's
	 * submit.
	 */
	Handler Handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			ServiceLoader.getInstance().submit(runnable);
		};
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			set(disy);
			float y;
			synchronized (HourView.this) {
				y = floats.get(0);
			}
			// Distance left to the nearest resting offset. For rectheight 100, y = -30 gives -20,
			// so 10 steps of -2 bring it to -50; y = 30 gives 20, so 10 steps of +2 bring it to
			// 50.
			if (y < 0) {
				y = -y - rectheight / 2;
			} else {
				y = rectheight / 2 - y;
			}
			if (y > 0) {
				while (y > 0&&!isstop) {
					y = y - 2;
					synchronized (HourView.this) {
						disy = 2;
					}
					try {
						Thread.sleep(25);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					postInvalidate();
				}
			} else {
				while (y < 0&&!isstop) {
					y = y + 2;
					synchronized (HourView.this) {
						disy = -2;
					}
					try {
						Thread.sleep(25);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					postInvalidate();
				}
			}
			synchronized (HourView.this) {
			disy = 0;
			// 处理数据
			if (floats.get(0) <= 0||isgetvalue) {
				floats.set(0, (float) -rectheight / 2);
				floats.set(1, (float) -rectheight / 2);
				floats.set(2, (float) -rectheight / 2);
			} else {
				floats.set(0, (float) rectheight / 2);
				floats.set(1, (float) rectheight / 2);
				floats.set(2, (float) rectheight / 2);
			}
			}
			postInvalidate();
			isgetvalue = false;
		};
	};

	// 速度效果
	void set(float start) {
		// The loop runs |start|+1 times at 25 ms each, fast at first and slower near the end. For
		// start 60, there are 9 steps of 20, then 30 steps of 8, then 22 steps of 4.
		if (start < 0) {
			while (start <= 0&&!isstop) {
				start++;
				synchronized (this) {
				if (start < -50) {
					disy = -20;
				} else if (start < -20) {
					disy = -8;
				} else {
					disy = -2;
				}
				}
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				postInvalidate();
			}
		} else {
			while (start >= 0&&!isstop) {
				start--;
				synchronized (this) {
				if (start > 50) {
					disy = 20;
				} else if (start > 20) {
					disy = 8;
				} else {
					disy = 4;
				}
				}
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				postInvalidate();
			}
		}
	}

	// 手势处理
	boolean isstop = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Halts any fling still running, and returning true here makes sure the MOVE and UP
			// events arrive.
			isstop = true;
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			// disy still holds the last MOVE delta, which the runnable reads as the fling speed.
			isstop = false;
			Handler.sendEmptyMessage(1);
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// The finger's movement since the last event becomes the shift for the next draw, so
			// the rows follow the drag.
			disy = y - lastY;
			if (Math.abs(disy) > 20) {
				time = System.currentTimeMillis();
			}
			lastY = y;
			invalidate();
			break;
		}
		return super.onTouchEvent(event);

	}

	private float lastY;

	private int measureHeight(int measureSpec) {
		// For AT_MOST and EXACTLY the spec size is used. For UNSPECIFIED the raw spec is returned,
		// and since that mode's bits are zero, this equals its size.
		int result = measureSpec;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}
}
