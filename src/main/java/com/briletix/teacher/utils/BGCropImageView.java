/*
 * Lets the user position a bitmap under a centred crop frame and then cut out the framed part.
 * setDrawable and onSizeChanged both call placeImage, which sizes the frame and resets the matrix
 * so the bitmap covers the frame and is centred in the view. Pinches (through the
 * ScaleGestureDetector) and drags post more scale and translation onto the same matrix, and
 * keepCovered runs after each one. onDraw paints the bitmap through that matrix and shades
 * everything outside the frame. getCropImage maps the frame back into bitmap pixels and resamples
 * that piece.
 */
package com.briletix.teacher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Crop view: a fixed crop frame in the middle, the picture under it can be dragged and pinched
 * (it always covers the frame). getCropImage returns the part inside the frame.
 */
public class BGCropImageView extends View {

	private Bitmap mBitmap;
	private int mCropWidth, mCropHeight;
	/**
	 * Crop frame in view coordinates; it stays empty until placeImage has run with a bitmap, a
	 * laid-out view and positive crop sizes, which is what the touch, draw and crop code check.
	 */
	private final RectF mFrame = new RectF();
	/**
	 * Maps bitmap pixels to view coordinates and is the only record of the user's pan and zoom.
	 */
	private final Matrix mMatrix = new Matrix();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final ScaleGestureDetector mScaleDetector;
	/**
	 * Centroid of the pointers at the previous event, used to compute the drag delta.
	 */
	private float mLastX, mLastY;

	public BGCropImageView(Context context) {
		this(context, null);
	}

	public BGCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scales about the fingers' focus point so the spot under the fingers stays in
				// place; keepCovered may then enlarge or shift the image further.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				keepCovered();
				return true;
			}
		});
	}

	/** Shows the bitmap with a crop frame of cropWidth x cropHeight pixels (smaller if the view is). */
	public void setDrawable(Bitmap bitmap, int cropWidth, int cropHeight) {
		mBitmap = bitmap;
		mCropWidth = cropWidth;
		mCropHeight = cropHeight;
		placeImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placeImage();
	}

	private void placeImage() {
		int w = getWidth(), h = getHeight();
		if (mBitmap == null || w == 0 || h == 0 || mCropWidth <= 0 || mCropHeight <= 0) {
			return;
		}
		// The frame only shrinks when the view is too small, and never grows: a 600x400 crop in a
		// 300x800 view gives fit = min(1, 0.5, 2) = 0.5, so a 300x200 frame.
		float fit = Math.min(1f, Math.min(w / (float) mCropWidth, h / (float) mCropHeight));
		float fw = mCropWidth * fit, fh = mCropHeight * fit;
		mFrame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
		// Max rather than min, so the image covers the frame on both axes: a 1000x500 bitmap under
		// a 300x200 frame gives max(0.3, 0.4) = 0.4, a 400x200 image.
		float scale = Math.max(fw / mBitmap.getWidth(), fh / mBitmap.getHeight());
		mMatrix.reset();
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
		invalidate();
	}

	/** Scales up and shifts the picture so that it still covers the frame. */
	private void keepCovered() {
		RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(image);
		// Factor that brings the short side back up to the frame; it is above 1 only when a pinch
		// shrank the image below the frame.
		float grow = Math.max(mFrame.width() / image.width(), mFrame.height() / image.height());
		if (grow > 1f) {
			mMatrix.postScale(grow, grow, mFrame.centerX(), mFrame.centerY());
			// The bounds are mapped again after the extra scale, because the shift below must use
			// the new bounds.
			image.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mMatrix.mapRect(image);
		}
		float dx = 0, dy = 0;
		// Pulls back any edge that has moved inside the frame. Once the image is at least
		// frame-sized, only one edge per axis can be inside, so the later assignment never drops a
		// needed one.
		if (image.left > mFrame.left) dx = mFrame.left - image.left;
		if (image.right < mFrame.right) dx = mFrame.right - image.right;
		if (image.top > mFrame.top) dy = mFrame.top - image.top;
		if (image.bottom < mFrame.bottom) dy = mFrame.bottom - image.bottom;
		mMatrix.postTranslate(dx, dy);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null || mFrame.isEmpty()) {
			return true;
		}
		mScaleDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// On ACTION_POINTER_UP the lifting finger is still in the event, so it is left out;
		// otherwise the centroid would jump.
		int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0, y = 0;
		int n = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != skip) {
				x += event.getX(i);
				y += event.getY(i);
				n++;
			}
		}
		if (n == 0) {
			return true;
		}
		x /= n;
		y /= n;
		// Other actions (down, pointer down or up) only reset mLastX/mLastY to the new centroid,
		// so a change in the finger count moves nothing.
		if (action == MotionEvent.ACTION_MOVE) {
			// The fingers' centre point drags the picture.
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			keepCovered();
		}
		mLastX = x;
		mLastY = y;
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mFrame.isEmpty()) {
			return;
		}
		canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		// Four bands darken everything around the frame, then a 2-pixel white outline marks the
		// frame itself.
		Paint shade = new Paint();
		shade.setColor(0x99000000);
		canvas.drawRect(0, 0, getWidth(), mFrame.top, shade);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), shade);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, shade);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, shade);
		shade.setColor(0xFFFFFFFF);
		shade.setStyle(Paint.Style.STROKE);
		shade.setStrokeWidth(2);
		canvas.drawRect(mFrame, shade);
	}

	/** The picture inside the frame, at cropWidth x cropHeight; null before a picture is shown. */
	public Bitmap getCropImage() {
		if (mBitmap == null || mFrame.isEmpty()) {
			return mBitmap;
		}
		Matrix inverse = new Matrix();
		mMatrix.invert(inverse);
		RectF src = new RectF(mFrame);
		inverse.mapRect(src);
		// Rounds the mapped rectangle and clamps it to the bitmap; sizes of at least 1 keep
		// createBitmap from getting a zero size.
		int left = Math.max(0, Math.round(src.left)), top = Math.max(0, Math.round(src.top));
		int width = Math.min(mBitmap.getWidth() - left, Math.round(src.width()));
		int height = Math.min(mBitmap.getHeight() - top, Math.round(src.height()));
		Bitmap piece = Bitmap.createBitmap(mBitmap, left, top, Math.max(1, width), Math.max(1, height));
		// The result is always mCropWidth x mCropHeight, whatever the on-screen frame size or the
		// zoom.
		return Bitmap.createScaledBitmap(piece, mCropWidth, mCropHeight, true);
	}
}
