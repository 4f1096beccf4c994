/*
 * Shows a local image file in a zoomable crop view and returns a result to the caller. onCreate
 * takes the file path from the PATH extra. A ServiceLoader worker thread then reads the screen
 * size, decodes and resizes the file, and hands the bitmap to the main-thread handler as message
 * 0. That worker writes the width and height fields, and the handler reads them afterwards.
 * Message 1 is posted by photocorp after it writes image files; its non-empty path becomes the
 * RESULT_OK data before the activity finishes.
 */
package com.briletix.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.DownloadUtil;
import com.support.serviceloader.util.ImageUtils;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.teacher.R;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.view.BroseImageView;

import java.io.IOException;

/**
 * 图片缩放形态页面
 */
public class ImageActivity extends BaseActivity {

    private BroseImageView cropImageView;

    /**
     * Default path, replaced by the PATH extra whenever the intent carries any extras, so it
     * becomes null if the extras lack that key; the save button hands this value back.
     */
    private String path = "/storage/emulated/0/DCIM/Camera/20150317_160507.jpg";

    public static final String PATH = "PATH";

    /**
     * File names inside the DownloadUtil file directory that photocorp writes; only the imageup
     * path is reported back.
     */
    String imageup = "head_up.jpg";

    String imagename = "head.jpg";

    /**
     * Screen size in pixels, filled in by the worker; after decoding, width is reduced to the
     * square side used for the view.
     */
    int width, height;

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 0 comes both from the decode worker and from the empty message posted in
            // onCreate; a null obj only dismisses the progress dialog.
            if (msg.what == 0) {
                Bitmap bmp = (Bitmap) msg.obj;
                // The view gets a square bound of width by width, the side computed in the worker.
                if (bmp != null)
                    cropImageView.setDrawable(bmp, width, width);
                ShowProgressBar.removeDiolog();
            } else if (msg.what == 1) {
                String data = (String) msg.obj;
                // An empty string means photocorp had no bitmap or the write threw, so the
                // activity finishes without setting a result.
                if (!data.equals("")) {
                    Intent i = new Intent();
                    Bundle bd = new Bundle();
                    bd.putString("data", data);
                    i.putExtras(bd);
                    setResult(Activity.RESULT_OK, i);
                }
                AppManager.getAppManager().finishActivity(ImageActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagescale_layout);
        cropImageView = (BroseImageView) findViewById(R.id.image);
        if (getIntent().getExtras() != null) {
            path = getIntent().getStringExtra(PATH);
        }

        // After 500 ms this message (what 0, null obj) reaches the handler and dismisses the
        // progress dialog, whether or not decoding has finished.
        handler.sendMessageDelayed(handler.obtainMessage(), 500);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.tv_rotate).setOnClickListener(this);
        ServiceLoader.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                width = metric.widthPixels; // 屏幕宽度（像素）
                height = metric.heightPixels; // 屏幕高度（像素）
                // Decodes the file bounded by the full screen size; a null result still posts
                // message 0 so the progress dialog is cleared.
                Bitmap bmp = ImageUtils.getimage(cropImageView, path, width,
                        height);
                if (bmp == null) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                // The target side is the shorter screen edge, capped at 1920; for example a
                // 1080x1920 screen gives 1080.
                width = Math.min(width, height);
                if (width > 1920)
                    width = 1920;
                // Each edge keeps its size if it exceeds the side, otherwise it is raised to the
                // side and a resize is requested; an 800x1200 bitmap with side 1080 goes to
                // zoomBitmap as 1080x1200, while 1500x1300 is left as is.
                boolean isscale = false;
                float bm_with = width;
                float bm_height = width;
                if (bmp.getWidth() > width)
                    bm_with = bmp.getWidth();
                else
                    isscale = true;
                if (bmp.getHeight() > width)
                    bm_height = bmp.getHeight();
                else
                    isscale = true;
                if (isscale)
                    bmp = ImageUtils.zoomBitmap(bmp, bm_with, bm_height);
                Message msg = handler.obtainMessage();
                msg.obj = bmp;
                msg.what = 0;
                handler.sendMessage(msg);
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
            // Returns RESULT_OK with the PATH extra holding the path the image was loaded from.
            case R.id.save:
                if (cropImageView != null) {
                    Intent i = new Intent();
                    setResult(Activity.RESULT_OK, i);
                    i.putExtra(PATH, path);
                    AppManager.getAppManager().finishActivity(this);
                } else
                    AppManager.getAppManager().finishActivity(this);
                break;
            // Rotates the image held by the view; the case then falls into default, which only
            // breaks.
            case R.id.tv_rotate:
                if (cropImageView != null) {
                    cropImageView.Rotate();
                }
            default:
                break;
        }
    }

    /**
     * On a worker thread, writes the bitmap through ImageUtils.createImage to the two files in the
     * DownloadUtil directory. It then posts message 1 with the head_up.jpg path, or an empty
     * string when the bitmap is null or an IOException occurs.
     */
    void photocorp(final Bitmap extras) {
        ServiceLoader.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String data = "";
                try {
                    if (extras != null) {
                        ImageUtils.createImage(extras, DownloadUtil.getInstance().getFILEPATH() + "/"
                                        + imageup,
                                DownloadUtil.getInstance().getFILEPATH() + "/"
                                        + imagename, 680, 480, 100);
                        data = DownloadUtil.getInstance().getFILEPATH() + "/"
                                + imageup;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
    }
}
