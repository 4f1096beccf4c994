package com.briletix.teacher.utils;

import java.io.IOException;

import android.graphics.Bitmap;
import android.view.View;

import com.support.serviceloader.util.ImageUtils;

/**
 * Picture helpers of the background crop screen; the same decoding and saving as ImageUtils.
 */
public class BGImageUtils {

	/** Decodes a file sampled down to fit w x h; null when it cannot be read. */
	public static Bitmap getimage(View target, String path, int w, int h) {
		return ImageUtils.getimage(target, path, w, h);
	}

	/** Writes the upload copy (fit to w x h) at pathUp and the picture itself at path. */
	public static void createImage(Bitmap src, String pathUp, String path, int w, int h, int quality)
			throws IOException {
		ImageUtils.createImage(src, pathUp, path, w, h, quality);
	}
}
