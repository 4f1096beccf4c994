package com.support.serviceloader.packet;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Placeholder images for ServiceLoader.displayImage: the default drawable is shown while loading
 * and for an empty url; the fail drawable (the default one unless set) after a failed load.
 */
public class ImageOptions {

	private final int defaultImage;
	private int imageOnFail;
	private DisplayImageOptions displayOptions;

	public ImageOptions(Context context, int defaultImage) {
		this.defaultImage = defaultImage;
		this.imageOnFail = defaultImage;
	}

	public synchronized void setImageOnFail(int imageOnFail) {
		this.imageOnFail = imageOnFail;
		displayOptions = null;
	}

	public int getDefaultImage() {
		return defaultImage;
	}

	public synchronized DisplayImageOptions getDisplayImageOptions() {
		if (displayOptions == null) {
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(defaultImage)
					.showImageForEmptyUri(defaultImage)
					.showImageOnFail(imageOnFail)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return displayOptions;
	}
}
