package com.support.serviceloader.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

/**
 * Picture helpers: resolving picked images to files, sampled decoding, scaling and writing JPEGs.
 */
public class ImageUtils {

	/** File path of a picked image; a content Uri without a file is copied to the cache folder. */
	public static String getPath(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
			// fall through to copying the stream
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File file = new File(context.getCacheDir(), "pick_" + Integer.toHexString(uri.toString().hashCode()) + ".jpg");
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/** Largest power-of-two sample that still leaves the image at least w x h. */
	private static int sampleSize(int outW, int outH, int w, int h) {
		int sample = 1;
		if (w <= 0 || h <= 0) {
			return sample;
		}
		while (outW / (sample * 2) >= w && outH / (sample * 2) >= h) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap decodeFile(String path, int w, int h) {
		if (path == null || path.length() == 0) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, w, h);
		opts.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** Decodes a file sampled down to fit the given size; null when it cannot be read. */
	public static Bitmap getimage(View target, String path, int w, int h) {
		return decodeFile(path, w, h);
	}

	/**
	 * Decodes a file sampled and scaled to w x h (note: height first). A size of 0 or less falls
	 * back to maxSize for that side.
	 */
	public static Bitmap getimage(ImageView target, String path, int h, int w, int maxSize) {
		if (w <= 0) {
			w = maxSize;
		}
		if (h <= 0) {
			h = maxSize;
		}
		Bitmap bitmap = decodeFile(path, w, h);
		if (bitmap == null) {
			return null;
		}
		if (bitmap.getWidth() > w || bitmap.getHeight() > h) {
			return zoomBitmap(bitmap, w, h);
		}
		return bitmap;
	}

	/** Decodes a drawable resource sampled down to fit the given size. */
	public static Bitmap getimage(Resources res, int resId, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, opts);
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, w, h);
		opts.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeResource(res, resId, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, float w, float h) {
		if (bitmap == null || w <= 0 || h <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w)), Math.max(1, Math.round(h)), true);
	}

	/** JPEG bytes of the bitmap (a small share thumbnail); recycles it when asked. */
	public static byte[] getBitmapBytes(Bitmap bitmap, boolean recycle) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * Writes the picture twice as JPEG: at pathUp scaled down to fit w x h (the upload copy), and
	 * at path as it is.
	 */
	public static void createImage(Bitmap src, String pathUp, String path, int w, int h, int quality)
			throws IOException {
		Bitmap up = src;
		if (w > 0 && h > 0 && (src.getWidth() > w || src.getHeight() > h)) {
			float scale = Math.min((float) w / src.getWidth(), (float) h / src.getHeight());
			up = zoomBitmap(src, src.getWidth() * scale, src.getHeight() * scale);
		}
		writeJpeg(up, pathUp, quality);
		writeJpeg(src, path, quality);
	}

	private static void writeJpeg(Bitmap bitmap, String path, int quality) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				throw new IOException("compress failed: " + path);
			}
		} finally {
			out.close();
		}
	}
}
