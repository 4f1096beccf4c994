/*
 * Displays one image full screen with drag, pinch and double-tap zoom, and offers to save it to
 * the gallery on a long press. onCreate shows a progress dialog and loads the bitmap on a
 * ServiceLoader thread. The loader tries the in-memory cache first, then a downloaded or local
 * file, and finally a placeholder drawable. It then sends handler message 0, which attaches the
 * view on the main thread. onTouchEvent classifies gestures into the mode field. It uses delayed
 * runnables on the same handler for the long-press save dialog and for closing the page on a
 * single tap.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.DownloadUtil;
import com.support.serviceloader.util.ImageUtils;
import com.support.serviceloader.view.MyImageView;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.teacher.R;
import com.briletix.teacher.utils.AppManager;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 图片浏览页面
 */
public class ImageBrowseActivity extends BaseActivity {

    /**
     * Created on the loading thread; onTouchEvent falls back to default handling until it exists.
     */
    MyImageView image;

    LinearLayout imageLayout;

    Dialog dialog;

    PopupWindow mPopupWindow;

    /**
     * Current gesture: DRAG, SCALE, DOUBLESCALE, or 0 after a double tap completes.
     */
    private int mode;

    public ProgressDialog pd;

    final  int ML_DIALOG=0x111;

    Bitmap iBitmap=null;

    /**
     * Screen width and height in pixels, read on the loading thread and passed to the view with
     * the bitmap.
     */
    int with=0;

    int height=0;

    /**
     * Local file the image is decoded from: the DownloadUtil path for http sources, otherwise the
     * given path; the save dialog inserts this file into the gallery.
     */
    String imagethumbPath="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagebrowse_layout);
        imageLayout = (LinearLayout) findViewById(R.id.view_layout);
        ShowProgressBar.showDiolog(this, "加载中...");
        ServiceLoader.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                // The intent's imageURL is first looked up in the ServiceLoader bitmap cache.
                String filePath = getIntent().getStringExtra("imageURL");
                iBitmap = ServiceLoader.getInstance().getBitmap(filePath);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                boolean isdown = false;
                image = new MyImageView(ImageBrowseActivity.this);
                with = dm.widthPixels; // 屏幕宽度（像素）
                height = dm.heightPixels; // 屏幕高度（像素）
                imagethumbPath = DownloadUtil.getInstance().setPath(filePath);
                // Only a cache miss with a non-empty path is loaded; any "http" substring in the
                // path, not only a prefix, selects the download branch.
                if (iBitmap == null && filePath != null&& !filePath.equals("")) {
                    try {
                        if (filePath.indexOf("http")>-1) {
                            File file = new File(imagethumbPath);
                            // A zero-length file left at the local path is deleted before
                            // downimage fetches the URL.
                            if (file.exists() && file.length() <= 0) {
                                file.delete();
                            }
                            DownloadUtil.getInstance().downimage(filePath);
                        } else {
                            imagethumbPath = filePath;
                        }
                        if (imagethumbPath != null&& !imagethumbPath.equals("")) {
                            iBitmap = ImageUtils.getimage(image, imagethumbPath,with,height);
                            if (iBitmap != null) {
                                // Decoded bitmaps are cached under the original path, so a later
                                // visit is served by the first lookup.
                                ServiceLoader.getInstance().addBitmap(filePath,iBitmap);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Any failure above, including a swallowed exception, leaves iBitmap null, so the
                // gray placeholder is shown.
                if (iBitmap == null) {
                    iBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_gray_big_img);
                }
                // View changes happen on the main thread in handler case 0.
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Bottom sheet with cancel and save buttons; the Dialog is reused, but its content is inflated
     * and wired again on each call.
     */
    void showSavePop(boolean isshow) {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        }
        View cView = LayoutInflater.from(this).inflate(
                R.layout.save_pop_layout, null);
        cView.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cView.findViewById(R.id.bt_camer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // insertImage copies the file into MediaStore with its path as title; the
                    // returned content URI is queried for the stored file path, which is then sent
                    // to the media scanner.
                    String urlString = MediaStore.Images.Media.insertImage(getContentResolver(),
                            imagethumbPath, imagethumbPath, "");
                    if (urlString != null) {
                        Cursor cursor = getContentResolver().query(Uri.parse(urlString),
                                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                                sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(new File(cursor.getString(0)))));
                            }
                            cursor.close();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Only FileNotFoundException is caught here, and this toast is the only
                    // feedback; success shows none.
                    Toast.makeText(ImageBrowseActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setContentView(cView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog spans the full screen width at the bottom.
        lp.width = dm.widthPixels;//屏幕宽度（像素）
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT);
                    // The view is sized to the screen and added filling the layout; only then does
                    // the progress dialog shown in onCreate go away.
                    image.setScreenSize(with, height,iBitmap);
                    imageLayout.addView(image, layoutParams);
                    ShowProgressBar.removeDiolog();
                    break;
            }

        }
    };
    /**
     * Gesture modes stored in mode; 0 means none.
     */
    private final int DRAG = 10;
    private final int SCALE = 11;
    private final int DOUBLESCALE = 12;

    float oldx = 0, oldy = 0;

    long onclicketime = 0; // 上次按下的时间，用于判断双击

    /**
     * delaytime is both the long-press delay and the longest release that still counts as a tap;
     * ontime is the double-tap window and the delay before a tap closes the page.
     */
    int delaytime = 400, ontime = 200;// milliseconds

    /**
     * Posted on a press, it opens the save dialog if nothing cancels it within delaytime.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            showSavePop(true);
        }
    };

    /**
     * Posted after a single tap, it closes the page unless a new press removes it within ontime.
     */
    Runnable runnableexit = new Runnable() {

        @Override
        public void run() {
            AppManager.getAppManager().finishActivity(ImageBrowseActivity.this);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null)
            return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldx = event.getX();
                oldy = event.getY();
                handler.removeCallbacks(runnableexit);
                // onclicketime is set only by a press that starts DRAG, so the window counts from
                // the first press. A press at 0, release at 120 and press at 180 gives
                // DOUBLESCALE. A second press at 250 starts a new DRAG instead.
                if (System.currentTimeMillis() - onclicketime < ontime) {
                    mode = DOUBLESCALE;
                } else {
                    onclicketime = System.currentTimeMillis();
                    mode = DRAG;
                    image.init(event);
                    handler.postDelayed(runnable, delaytime);
                }
                break;
            // A second finger switches to pinch zoom, with the view recording the starting finger
            // distance.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                image.getOldDist(event);
                mode = SCALE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == SCALE) {
                    image.zoom(event);
                    // removeCallbacksAndMessages(null) drops every pending runnable and message on
                    // this handler, so both the long press and any queued exit are cancelled.
                    handler.removeCallbacksAndMessages(null);
                }
                if (mode == DRAG) {
                    image.drag(event);
                    float dx = (oldx - event.getX());
                    float dy = (oldy - event.getY());
                    // A drag beyond 10 pixels on either axis is treated as a move, which cancels
                    // the long press.
                    if (Math.abs(dx) > 10) {
                        handler.removeCallbacksAndMessages(null);
                    } else if (Math.abs(dy) > 10) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger always cancels a long press that has not fired yet.
                handler.removeCallbacksAndMessages(null);
                if (mode == SCALE) {
                    // If isScale reports false after the pinch, backScale restores the view.
                    if (!image.isScale()) {
                        image.backScale();
                    }
                } else if (mode == DRAG) {

                    // A tap is a release within delaytime of the press and under 10 pixels from
                    // it. It posts runnableexit after ontime, which leaves the double-tap window
                    // open to cancel it.
                    long time = System.currentTimeMillis() - onclicketime;
                    if (time <= delaytime) {
                        float dx = (oldx - event.getX());
                        float dy = (oldy - event.getY());
                        if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(runnableexit, ontime);
                        }
                    }
                } else if (mode == DOUBLESCALE) {
                    // On the second release of a double tap, the view calls backScale when isdrag
                    // reports true and Scale with the event otherwise; mode then returns to 0.
                    if (image.isdrag()) {
                        image.backScale();
                    } else {
                        image.Scale(event);
                    }
                    mode = 0;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

}
