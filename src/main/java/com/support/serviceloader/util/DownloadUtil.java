package com.support.serviceloader.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briletix.teacher.XswApplication;

/**
 * The app's picture/download folder, cache paths for downloaded URLs, and the network check.
 */
public class DownloadUtil {

	private static DownloadUtil instance;

	private DownloadUtil() {
	}

	public static synchronized DownloadUtil getInstance() {
		if (instance == null) {
			instance = new DownloadUtil();
		}
		return instance;
	}

	/** The folder (created if needed), without a trailing slash; "" when there is none. */
	public String getFILEPATH() {
		Context ctx = XswApplication.app;
		if (ctx == null) {
			return "";
		}
		File dir = ctx.getExternalFilesDir("images");
		if (dir == null) {
			dir = new File(ctx.getCacheDir(), "images");
		}
		if (!dir.exists() && !dir.mkdirs()) {
			return "";
		}
		return dir.getAbsolutePath();
	}

	/** Local cache file for a URL; the same URL always gives the same path. */
	public String setPath(String url) {
		String name = url == null ? "" : url;
		return getFILEPATH() + "/" + Integer.toHexString(name.hashCode()) + "_" + name.length() + ".jpg";
	}

	/** Downloads the URL to setPath(url) unless a non-empty copy is already there. Blocking. */
	public void downimage(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		File file = new File(setPath(url));
		if (file.exists() && file.length() > 0) {
			return;
		}
		File tmp = new File(file.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(UploadUtil.CONNECT_TIMEOUT);
			conn.setReadTimeout(UploadUtil.READ_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		} catch (Exception e) {
			tmp.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
