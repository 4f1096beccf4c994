package com.briletix.teacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Preview of a picked photo, fitted into the view; Rotate turns it by 90 degrees clockwise.
 */
public class BroseImageView extends ImageView {

	private Bitmap bitmap;

	public BroseImageView(Context context) {
		this(context, null);
	}

	public BroseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	/** Shows the bitmap, scaled down to fit within width x height if it is larger. */
	public void setDrawable(Bitmap bmp, int width, int height) {
		float scale = Math.min(1f, Math.min(width / (float) bmp.getWidth(), height / (float) bmp.getHeight()));
		if (scale < 1f) {
			bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
					Math.max(1, (int) (bmp.getHeight() * scale)), true);
		}
		bitmap = bmp;
		setImageBitmap(bitmap);
	}

	public void Rotate() {
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		setImageBitmap(bitmap);
	}
}
