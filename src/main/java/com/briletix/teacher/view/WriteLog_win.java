/*
 * A full-screen popup lets a teacher rate a booked lesson with stars, enter a title and teaching
 * content, and post them to the booking comment endpoint. The constructor inflates the layout and
 * routes clicks on the submit button, cancel button and both text fields to one handler. It also
 * gives the rating bar gray and green star bitmaps and a starting score. Submitting checks both
 * fields, then posts a form body on a background task and passes the outcome to the handler, which
 * runs on the thread that built the popup. The popup closes right after the task is queued, so any
 * result dialog appears after it is gone.
 */
package com.briletix.teacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.view.RatingbarView;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("InflateParams")
public class WriteLog_win extends PopupWindow implements View.OnClickListener {
    private View mMenuView;
    boolean chek = false;
    EditText content, title, two, other;
    /**
     * ret is written from the background task with the server's result code.
     */
    int ret, rets;
    private Context mCon;
    private String contents = "", titles = "";
    private EditText noparticipate_in_reason_Con;
    RatingbarView room_ratingbar;
    private Curriculum curriculum;
    // Handles the submission result: success closes all activities, failure shows the message
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // arg1 is 0 only when the server answered with ret 0; every other outcome carries a
            // text in obj.
            if (0 == msg.what) {
                ShowProgressBar.removeDiolog();
                if (0 == msg.arg1) {
                    AppManager.getAppManager().finishAllActivity();
                } else {
                    // obj holds either the default failure text or the server's own msg string.
                    ShowProgressBar.showTitleDialog(mCon, (String) msg.obj,
                            "确定", null, null);

                }
            }

        }
    };

    @SuppressLint("InflateParams")
    public WriteLog_win(Context mContext, View.OnClickListener itemsOnClick, Curriculum curriculum) {
        super(mContext);
        this.mCon = mContext;
        this.curriculum = curriculum;

        LayoutInflater inflater = (LayoutInflater) mCon
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.writelog_win_layout, null);
        mMenuView.findViewById(R.id.joinBut).setOnClickListener(this);
        mMenuView.findViewById(R.id.leaveBut).setOnClickListener(this);

        title = (EditText) mMenuView.findViewById(R.id.title);
        title.setOnClickListener(this);

        content = (EditText) mMenuView.findViewById(R.id.content);
        content.setOnClickListener(this);

        room_ratingbar = (RatingbarView) mMenuView.findViewById(R.id.room_ratingbar);
        Bitmap star_gray = BitmapFactory.decodeResource(mMenuView.getResources(),
                R.drawable.star_gray);
        Bitmap star_green = BitmapFactory.decodeResource(mMenuView.getResources(),
                R.drawable.icon_teachhome_star);
        room_ratingbar.setStar_gray(star_gray);
        room_ratingbar.setStar_green(star_green);
        // The score starts at 0, so submitting without touching the stars sends score=0.
        room_ratingbar.setScore(0);
        this.setContentView(mMenuView);
        // Filling the parent lets the translucent background below dim the whole screen, and
        // focusable lets the text fields take keyboard input.
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

    }

    // Form-encodes a value so user text cannot break or extend the request parameters
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is required on every Java platform, so this fallback is not expected to run.
            return value;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leaveBut:
                dismiss();
                break;
            case R.id.joinBut:
                // Only an empty string is rejected, so a title of spaces passes.
                if (title.getText().toString().equals("")) {
                    ShowToast.showTips(mCon, "请输入标题");
                } else if (content.getText().toString().equals("")) {
                    ShowToast.showTips(mCon, "请输入教学内容");
                } else {
                    ServiceLoader.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {

                            // The message starts as a failure, so a null response, unparsable JSON
                            // or a missing ret all end up showing the default failure text.
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            msg.arg1 = -1;
                            msg.obj = "写日志失败";
                            StringBuffer stringBuffer = new StringBuffer();
                            // Field values are encoded and the others are not; for example,
                            // content a&b is sent as comment=a%26b, so the ampersand does not
                            // start a new parameter.
                            stringBuffer.append("booking_id=")
                                    .append(curriculum.getBooking_id())
                                    .append("&score=")
                                    .append(room_ratingbar.getScore()).append("&comment=")
                                    .append(encode(content.getText().toString())).append("&title=")
                                    .append(encode(title.getText().toString()));
                            // The task reads the text fields and rating bar from the background
                            // thread, after the popup has already been dismissed.
                            String result = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST
                                    + "/booking/BookingComment", stringBuffer.toString());
                            if (null != result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.has("ret")) {
                                        ret = jsonObject.getInt("ret");
                                        if (0 == ret) {
                                            msg.arg1 = 0;
                                        } else {
                                            // If msg is missing, getString throws and the catch
                                            // below leaves the default failure text in place.
                                            msg.obj = jsonObject.getString("msg");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            handler.sendMessage(msg);
                        }
                    });
                    // Dismissing does not cancel the queued request; its result still reaches the
                    // handler.
                    dismiss();
                }
                break;
            case R.id.title:
                if (title != null) {
                    titles = title.getText().toString();
                }

                break;
            case R.id.content:
                if (content != null) {
                    contents = content.getText().toString();
                }
                break;
            default:
                break;
        }
    }
}
