/*
 * Runs the update flow in two halves joined by the host's handler. checkUpdate stores the handler
 * and sends the version packet, the host passes the offered Update to showupdate, and the dialog's
 * button starts download on a ServiceLoader worker. The worker reports only through handler
 * messages, so the notification is changed on the handler's side when the host forwards 4100,
 * 4102, 4101 and 4097 to update_lenagth, update_down, installApk and update_fail. The total size
 * and the notification's builder and views are instance state shared by those callbacks. isrun is
 * static, so it guards download across all instances.
 */
package com.briletix.library.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.briletix.library.R;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.APPData;
import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.DownloadUtil;

/**
 * App update: checks the server's version (UpdatePacket), offers the update, downloads the APK
 * into DownloadUtil's folder with a progress notification and starts the installer. The host's
 * handler gets 4097 (failure), 4098 (update offered), 4099 (up to date), 4100 (obj: Double total
 * bytes), 4102 (arg1: percent) and 4101 (download finished) and calls back in here.
 */
public class UpdateManager {

	/** True while a download runs. */
	public static boolean isrun = false;

	/**
	 * The same id is used to create, refresh and cancel, so each notify replaces the one progress
	 * notification instead of adding another.
	 */
	private static final int NOTIFY_ID = 4096;
	/**
	 * Channel id, used only on API 26 and above, where a notification needs a channel.
	 */
	private static final String CHANNEL = "update";

	private final Activity activity;
	private final String apkname;
	/**
	 * Set by checkUpdate and copied by download; if it is still null, send drops every message the
	 * worker produces.
	 */
	private Handler handler;
	/**
	 * Byte count from the 4100 message, reset to 0 when a download starts; while it is not
	 * positive, update_down shows the percent without a size.
	 */
	private double total;
	private RemoteViews remoteViews;
	private Notification.Builder builder;

	public UpdateManager(Activity activity, String apkname) {
		this.activity = activity;
		this.apkname = apkname;
	}

	public void checkUpdate(Handler handler) {
		this.handler = handler;
		ServiceLoader.getInstance().sendPacket(new UpdatePacket(activity, handler));
	}

	/** Offers the update; a required one (compel 1) cannot be declined. */
	public void showupdate(Update update) {
		if (update == null || activity.isFinishing()) {
			return;
		}
		// A required update gets the one-button layout and ignores back; the cancel button is
		// wired only if the chosen layout has one.
		final boolean compel = update.getCompel() == 1;
		final Dialog dialog = new Dialog(activity, R.style.theme_dialog_alert);
		dialog.setContentView(compel ? R.layout.alert_ok_dialog : R.layout.about_details_dialog);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setCancelable(!compel);
		String title = "发现新版本 " + update.getVersionName();
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
		TextView messages = (TextView) dialog.findViewById(R.id.messages);
		// A layout without a title view gets the title as the first line of the message text
		// instead.
		if (tvTitle != null) {
			tvTitle.setText(title);
			if (messages != null) {
				messages.setText(update.getMessage());
			}
		} else if (messages != null) {
			messages.setText(title + "\n" + update.getMessage());
		}
		TextView ok = (TextView) dialog.findViewById(R.id.bt_ok);
		ok.setText("立即更新");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the download starts, so it cannot be tapped twice for
				// the same offer.
				dialog.dismiss();
				download();
			}
		});
		View cancel = dialog.findViewById(R.id.bt_cancel);
		if (cancel != null) {
			if (cancel instanceof TextView) {
				((TextView) cancel).setText("以后再说");
			}
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}

	/** Download address: the path of APPData.url_apk on the app's server. */
	static String apkUrl() {
		// Only the encoded path and query of the configured URL are kept and appended to
		// V2_URL_HOST; e.g. path /app/x.apk with query v=2 gives V2_URL_HOST + "/app/x.apk?v=2".
		Uri uri = Uri.parse(APPData.url_apk);
		String url = XswApplication.V2_URL_HOST + uri.getEncodedPath();
		if (uri.getEncodedQuery() != null) {
			url += "?" + uri.getEncodedQuery();
		}
		return url;
	}

	private File apkFile() {
		return new File(DownloadUtil.getInstance().getFILEPATH(), apkname);
	}

	private void download() {
		// Taps while isrun is set are ignored; in this code isrun is cleared only by update_fail.
		if (isrun) {
			return;
		}
		isrun = true;
		total = 0;
		showNotification();
		ShowToast.showTips(activity, "正在下载新版本");
		// Fields are copied into finals before the worker reads them on another thread.
		final Handler h = handler;
		final File file = apkFile();
		final String url = apkUrl();
		ServiceLoader.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				// The body goes to a ".tmp" sibling, so the APK name only appears once the whole
				// file is on disk.
				File tmp = new File(file.getPath() + ".tmp");
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new java.io.IOException("HTTP " + conn.getResponseCode());
					}
					// getContentLength gives -1 when the server sends no length; that value still
					// goes out in 4100, where update_lenagth keeps no size, and percent messages
					// are then skipped.
					long length = conn.getContentLength();
					send(h, 4100, 0, Double.valueOf(length));
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(tmp);
					try {
						byte[] buf = new byte[8192];
						long done = 0;
						int last = -1;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							if (length > 0) {
								// Integer percent, sent only when it changes, so at most about 101
								// messages; e.g. 4,000,000 of 8,000,000 bytes gives 50.
								int progress = (int) (done * 100 / length);
								if (progress != last) {
									last = progress;
									send(h, 4102, progress, null);
								}
							}
						}
					} finally {
						out.close();
						in.close();
					}
					// What renameTo does when the target exists depends on the platform, so any
					// older file is removed first; a failed rename counts as a download failure.
					if (file.exists()) {
						file.delete();
					}
					if (!tmp.renameTo(file)) {
						throw new java.io.IOException("rename failed");
					}
					send(h, 4101, 100, null);
				} catch (Exception e) {
					tmp.delete();
					send(h, 4097, 0, null);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static void send(Handler h, int what, int arg1, Object obj) {
		if (h != null) {
			// The percent or 100 travels in arg1 and the size in obj; arg2 is always 0.
			Message msg = h.obtainMessage(what, arg1, 0, obj);
			h.sendMessage(msg);
		}
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void showNotification() {
		Context app = activity.getApplicationContext();
		NotificationManager nm = notificationManager();
		if (nm == null) {
			return;
		}
		// The custom view starts at 0 of 100 with "0%" and is kept in a field so later updates
		// change the same views.
		remoteViews = new RemoteViews(app.getPackageName(), R.layout.notify_view);
		remoteViews.setProgressBar(R.id.notify_pro, 100, 0, false);
		remoteViews.setTextViewText(R.id.update_progress, "0%");
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "更新", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(app, CHANNEL);
		} else {
			builder = new Notification.Builder(app);
		}
		// Falls back to the system download icon when the app declares no icon.
		builder.setSmallIcon(app.getApplicationInfo().icon != 0 ? app.getApplicationInfo().icon
				: android.R.drawable.stat_sys_download)
				.setContent(remoteViews).setOngoing(true).setOnlyAlertOnce(true);
		nm.notify(NOTIFY_ID, builder.build());
	}

	private void updateNotification(int progress, String text) {
		NotificationManager nm = notificationManager();
		if (nm == null || builder == null || remoteViews == null) {
			return;
		}
		// The notification is rebuilt and posted again under the same id to push the changed
		// RemoteViews.
		remoteViews.setProgressBar(R.id.notify_pro, 100, progress, false);
		remoteViews.setTextViewText(R.id.update_progress, text);
		nm.notify(NOTIFY_ID, builder.build());
	}

	private void cancelNotification() {
		NotificationManager nm = notificationManager();
		if (nm != null) {
			nm.cancel(NOTIFY_ID);
		}
		// Clearing these makes updateNotification return early, so late progress messages cannot
		// bring the notification back.
		builder = null;
		remoteViews = null;
	}

	/** Total size in bytes (4100). */
	public void update_lenagth(Double length) {
		total = length == null ? 0 : length.doubleValue();
		if (total > 0) {
			// %% prints a literal percent sign; e.g. 5,242,880 bytes shows "0% (5.0M)".
			updateNotification(0, String.format(java.util.Locale.US, "0%% (%.1fM)", total / 1024 / 1024));
		}
	}

	/** Download progress in percent (4102). */
	public void update_down(int progress) {
		String text = progress + "%";
		if (total > 0) {
			// E.g. progress 40 with 10,485,760 bytes shows "40% (10.0M)".
			text += String.format(java.util.Locale.US, " (%.1fM)", total / 1024 / 1024);
		}
		updateNotification(progress, text);
	}

	/** Starts the installer for the downloaded file (4101). */
	public void installApk() {
		// The notification is removed before the file check, so it goes away even when the file is
		// missing.
		cancelNotification();
		File file = apkFile();
		if (!file.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the activity is started from the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.getApplicationContext().startActivity(intent);
	}

	/** The check or the download failed (4097). */
	public void update_fail() {
		ShowProgressBar.removeDiolog();
		// isrun is read before it is cleared to pick the message: true means a download failed,
		// false means the version check failed.
		boolean downloading = isrun;
		isrun = false;
		cancelNotification();
		ShowToast.showTips(activity, downloading ? "下载失败，请稍后再试" : "检查更新失败，请检查网络");
	}
}
