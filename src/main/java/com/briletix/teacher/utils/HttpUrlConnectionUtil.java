/*
 * Builds and sends a multipart/form-data POST from parameters gathered per thread. Callers call
 * init to clear the thread's list, add text and file parameters, then call request. request writes
 * all text parts first and the file parts after them, computes the exact body length for
 * fixed-length streaming, streams each file with progress callbacks, and returns the body of an
 * HTTP 200 response. The list is not cleared by request, so init has to come before the next
 * upload on the same thread.
 */
package com.briletix.teacher.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import android.text.TextUtils;

import com.briletix.teacher.XswApplication;

/**
 * Multipart POST uploads to the API host. The parameters are gathered per thread between init()
 * and request(), so uploads on different threads do not mix.
 */
public class HttpUrlConnectionUtil {

	public interface UploadCallBack {
		/** Percent of the file written so far, 0..100. */
		void onUpload(int value);
	}

	/**
	 * Marks the part boundaries; it must not appear inside any part's content.
	 */
	private static final String BOUNDARY = "----XswUploadBoundary7d4a6d158c9";
	private static final String LINE = "\r\n";

	/** Each entry is {name, value, isFile}. */
	private static final ThreadLocal<List<String[]>> PARAMS = new ThreadLocal<List<String[]>>() {
		@Override
		protected List<String[]> initialValue() {
			return new ArrayList<String[]>();
		}
	};

	/**
	 * Without this call, the previous upload's parameters on this thread would be sent again
	 * together with the new ones.
	 */
	public static void init() {
		PARAMS.get().clear();
	}

	/** fileUri is a file: URI, as File.toURI().toString() gives. */
	public static void addFileParameter(String name, String fileUri) {
		PARAMS.get().add(new String[] { name, fileUri, "1" });
	}

	public static void addTextParameter(String name, String value) {
		PARAMS.get().add(new String[] { name, value, "0" });
	}

	/**
	 * Sends the gathered parameters to V2_URL_HOST + path and returns the response body, or null
	 * when the upload fails. With withSession the session cookie is sent. Progress is reported
	 * against totalBytes, the size of the file part.
	 */
	public static String request(String path, boolean withSession, UploadCallBack callBack, long totalBytes) {
		// Works on a copy of this thread's list.
		List<String[]> params = new ArrayList<String[]>(PARAMS.get());
		HttpURLConnection conn = null;
		try {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			List<byte[]> fileHeads = new ArrayList<byte[]>();
			List<File> files = new ArrayList<File>();
			long length = 0;
			for (String[] p : params) {
				if ("1".equals(p[2])) {
					// URI.create and new File(URI) throw for a value that is not a file URI, and
					// the catch turns that into a null result.
					File file = new File(URI.create(p[1]));
					String head = "--" + BOUNDARY + LINE + "Content-Disposition: form-data; name=\"" + p[0]
							+ "\"; filename=\"" + file.getName() + "\"" + LINE
							+ "Content-Type: application/octet-stream" + LINE + LINE;
					byte[] bytes = head.getBytes("UTF-8");
					fileHeads.add(bytes);
					files.add(file);
					// Counts the head, the file bytes and the CRLF after each file, exactly as
					// they are written below.
					length += bytes.length + file.length() + LINE.length();
				} else {
					String part = "--" + BOUNDARY + LINE + "Content-Disposition: form-data; name=\"" + p[0]
							+ "\"" + LINE + LINE + (p[1] == null ? "" : p[1]) + LINE;
					text.write(part.getBytes("UTF-8"));
				}
			}
			byte[] end = ("--" + BOUNDARY + "--" + LINE).getBytes("UTF-8");
			// Adds the text parts and the closing boundary, so length equals every byte written to
			// the stream.
			length += text.size() + end.length;

			conn = (HttpURLConnection) new URL(XswApplication.V2_URL_HOST + path).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			// Streams the body without buffering it; the request fails if the bytes written differ
			// from length.
			conn.setFixedLengthStreamingMode(length);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			if (withSession) {
				String session = XswApplication.getInstance().getSessionId();
				if (!TextUtils.isEmpty(session)) {
					conn.setRequestProperty("Cookie", "PHPSESSID=" + session);
				}
			}
			OutputStream out = conn.getOutputStream();
			// Text parts always go out before any file part, whatever order they were added in.
			text.writeTo(out);
			long written = 0;
			int percent = -1;
			byte[] buffer = new byte[8192];
			for (int i = 0; i < files.size(); i++) {
				out.write(fileHeads.get(i));
				InputStream in = new FileInputStream(files.get(i));
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						written += n;
						if (callBack != null && totalBytes > 0) {
							// Capped at 100 in case the files exceed totalBytes; 4096 of 10000
							// bytes gives 40. The callback fires only when the integer percent
							// changes.
							int now = (int) Math.min(100, written * 100 / totalBytes);
							if (now != percent) {
								percent = now;
								callBack.onUpload(now);
							}
						}
					}
				} finally {
					in.close();
				}
				out.write(LINE.getBytes("UTF-8"));
			}
			out.write(end);
			out.flush();
			out.close();
			// Any status other than 200, like any exception, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
