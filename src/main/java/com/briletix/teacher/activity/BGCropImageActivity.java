/*
 * Loads an image from a file path, shows it in a crop view, and on save writes the cropped bitmap
 * out under DownloadUtil's file directory, returning one file path to the caller. Loading and
 * saving both run as ServiceLoader tasks and report back through the handler. A what-0 message
 * carries the loaded bitmap and a what-1 message carries the saved path. The progress dialog shown
 * in onCreate is removed by the first what-0 message that arrives.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.DownloadUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.teacher.R;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.utils.BGCropImageView;
import com.briletix.teacher.utils.BGImageUtils;

import java.io.File;
import java.io.IOException;

/**
 * 截图
 *
 */
public class BGCropImageActivity extends BaseActivity {

	/**
	 * Intent extra key for the source image path; when the intent has any extras, path is read
	 * from this key.
	 */
	public final static String PATH = "PATH";
	private BGCropImageView cropImageView;

	/**
	 * width is set by the load task before it posts what 0, and it is used as the side length of
	 * the square crop area.
	 */
	int width, height;

	private String path = "/storage/emulated/0/DCIM/Camera/20150317_160507.jpg";
	String imageup = "head_up.jpg";
	String imagename = "head.jpg";

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Bitmap bitmap = (Bitmap) msg.obj;
				// Passing width twice gives a square crop area; a null bitmap leaves the view
				// empty.
				if (bitmap != null)
					cropImageView.setDrawable(bitmap, width, width);
				// Runs whether or not a bitmap arrived, so the dialog is dismissed by either the
				// delayed empty message or the load result.
				ShowProgressBar.removeDiolog();
			} else if (msg.what == 1) {
				String path = (String) msg.obj;
				// An empty path means there was no image or the write failed; then no result is
				// set and the caller gets the default canceled result.
				if (!path.equals("")) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("data", path);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				}
				AppManager.getAppManager().finishActivity(
						BGCropImageActivity.this);
			}
		}

	};

	/** 首次创建 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bgcropimage);
		ShowProgressBar.showDiolog(this, "加载中....");
		cropImageView = (BGCropImageView) findViewById(R.id.cropImg);
		if (getIntent().getExtras() != null) {
			path = getIntent().getStringExtra(PATH);
		}
		// An obtained empty message has what 0 and a null obj, so after 500 ms it only dismisses
		// the progress dialog, even if loading has not finished.
		handler.sendMessageDelayed(handler.obtainMessage(), 500);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		ServiceLoader.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				width = metric.widthPixels; // 屏幕宽度（像素）
				height = metric.heightPixels; // 屏幕高度（像素）
				// Decodes the file sized to the crop view's current dimensions; if the result is
				// null nothing is posted, and only the delayed message removes the dialog.
				Bitmap bitmap = BGImageUtils.getimage(cropImageView, path,
						cropImageView.getWidth(), cropImageView.getHeight());
				if (bitmap != null) {
					// For example, a 1080 x 1920 screen gives 1080, which is capped to 720; a 640
					// x 1136 screen gives 640, and 640 * 9 / 10 = 576.
					width = Math.min(width, height);
					if (width > 720)
						width = 720;
					else
						width = width * 9 / 10;
					int btimapwidth = Math.min(bitmap.getWidth(),
							bitmap.getHeight());
					if (btimapwidth < width) {

					}
					Message msg = handler.obtainMessage();
					msg.obj = bitmap;
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancel:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.save:
			if (cropImageView != null) {
				photocorp(cropImageView.getCropImage());
			} else {
				AppManager.getAppManager().finishActivity(this);
			}
			break;
		}
	}

	void photocorp(final Bitmap image) {
		ServiceLoader.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				// Stays empty if no cropped image was produced or createImage threw an
				// IOException, which leads to the no-result path in the handler.
				String data = "";
				if (image != null) {
					try {
						BGImageUtils.createImage(image, DownloadUtil
								.getInstance().getFILEPATH()
								+ "/" + imageup, DownloadUtil.getInstance()
								.getFILEPATH()
								+ "/" + imagename, 400, 150, 100);

						File f = new File(DownloadUtil.getInstance()
								.getFILEPATH()
								+ "/" + imagename);
						if (f.exists()) {
						}
						// The path returned is the imageup file, not the imagename file checked
						// just above.
						data = DownloadUtil.getInstance().getFILEPATH() + "/"
								+ imageup;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
	}
}
