/*
 * Shows the details of one booked lesson, which arrives as a serialized Curriculum extra, and lets
 * the teacher act on it. onCreate fills in the name, booking id, date, weekday, period of day and
 * start–end time. It then picks the state label, colours and visible buttons from the numeric
 * status and the two score fields. Each of the three action buttons starts a background POST:
 * accept, cancel with a reason, or a log with title, comment and score. Each worker builds a
 * Message that starts out as a failure and sends it to handler, and handleMessage then either
 * closes with RESULT_OK or shows the error text. The workers read the curriculum field that
 * onCreate set.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.ImageConfig;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.utils.ALLUtil;
import com.briletix.teacher.utils.HTTPUtil;
import com.briletix.teacher.view.Cancel_win;
import com.briletix.teacher.view.ModifyCancelWin;
import com.briletix.teacher.view.ModifyWriteLogWin;
import com.briletix.teacher.view.RoundImageView;
import com.briletix.teacher.view.WriteLog_win;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutTheDetailsActivity extends BaseActivity {
    TextView booking_id;
    TextView name;
    TextView booking_time;
    TextView Class_hours;
    public RoundImageView header;
    Bitmap bitmapdefaut;
    Curriculum curriculum;
    /**
     * Holds the last ret code read by cancelSubject's background task; the cancel and write-log
     * requests keep theirs in a local variable instead.
     */
    int ret;
    int status;
    /**
     * Message codes carried in msg.what so handleMessage can tell which request finished; each
     * worker leaves arg1 at -1 unless the server answers ret 0, and msg.obj holds the text to show
     * on failure.
     */
    public static final int WRITE_LOG_WHAT = 161;
    public static final int CANCEL_SUBJECT_WHAT = 162;
    private Cancel_win cancelwin;
    WriteLog_win writelog;
    private View.OnClickListener itemsOnClick;
    //立即加入
    protected static final int CONFIRM_SUBJECT_WHAT = 163;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_customer_details_layout);


        // Placeholder avatar shown in header until displayImage at the end of onCreate loads the
        // student's picture.
        bitmapdefaut = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_boy_use_image);
        if (getIntent() != null) {
            // The booking must be under the key "Curriculum"; if that key is missing the field
            // stays null and every view fill and status branch below is skipped, so only the title
            // is set.
            curriculum = (Curriculum) getIntent().getExtras().getSerializable("Curriculum");
        }
        findViewById(R.id.bt_fclose).setOnClickListener(this);
        findViewById(R.id.but_phone).setOnClickListener(this);
        Button joinBut = (Button) findViewById(R.id.joinBut);
        joinBut.setOnClickListener(this);
        Button leaveBut = (Button) findViewById(R.id.leaveBut);
        leaveBut.setOnClickListener(this);
        Button writelogBut = (Button) findViewById(R.id.writelogBut);
        writelogBut.setOnClickListener(this);
        header = (RoundImageView) findViewById(R.id.header);
        header.setImageBitmap(bitmapdefaut);
        findViewById(R.id.leaveBut).setOnClickListener(this);

        TextView tv_state = (TextView) findViewById(R.id.tv_state);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_course = (TextView) findViewById(R.id.tv_course);
        TextView week = (TextView) findViewById(R.id.week);
        TextView md = (TextView) findViewById(R.id.md);
        TextView tv_hour = (TextView) findViewById(R.id.tv_hour);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);

        //背景变化
        ImageView img_log = (ImageView) findViewById(R.id.img_log);
        LinearLayout ly_state = (LinearLayout) findViewById(R.id.ly_state);
        LinearLayout ly_date = (LinearLayout) findViewById(R.id.ly_date);
        settitle("约课详情");
        if (curriculum != null) {
            tv_name.setText(curriculum.getRealname());
            tv_course.setText(curriculum.getBooking_id());

            // Any exception while reading or formatting the time is swallowed, so the date views
            // keep their layout text and the status section below still runs.
            try {
                Date date = new Date(curriculum.getTimestamp());


                String hour;
                // Period-of-day label from the 24-hour start hour: 13 to 18 give afternoon, 19 and
                // later give evening, 0 to 12 give morning, so noon counts as morning and 18:00 as
                // afternoon.
                if (date.getHours() > 12) {
                    if (date.getHours() > 18) {
                        hour = "晚上";
                    } else {
                        hour = "下午";
                    }
                } else {
                    hour = "上午";
                }


                // End time is the start plus the lesson length in milliseconds; a 2-hour lesson
                // starting at timestamp T ends at T + 7,200,000, and tv_time shows the two
                // getDateDay strings joined by a dash.
                long end = 3600000L * curriculum.getClass_hours() + curriculum.getTimestamp();
                String sdfs = ALLUtil.getDateDay(new Date(end));


                md.setText(ALLUtil.getdate(date));
                week.setText("(" + ALLUtil.getWeekOfDate(date) + ")");
                tv_hour.setText(hour);

                tv_time.setText(ALLUtil.getDateDay(date) + "-" + sdfs);
            } catch (Exception e) {
            }

            // The status is a numeric string parsed outside the try block; values other than 1, 2
            // and 3 match no case and leave the label, colours and buttons as the layout defines
            // them.
            switch (Integer.parseInt(curriculum.getStatus())) {

                // Awaiting confirmation: every button keeps its layout visibility, so the teacher
                // can still accept or cancel.
                case 1:
                    tv_state.setText("待确认上课");
                    img_log.setBackgroundResource(R.drawable.icon_sand_clock_couse);
                    ly_state.setBackgroundResource(R.color.book_green);
                    ly_date.setBackgroundResource(R.color.book_greens);


                    break;
                // Confirmed and waiting for the lesson: only the accept button is hidden, so
                // cancelling stays available.
                case 2:
                    tv_state.setText("待上课");
                    tv_state.setTextColor(getResources().getColor(R.color.book_blues));
                    img_log.setBackgroundResource(R.drawable.wait_clock_icon2);
                    ly_state.setBackgroundResource(R.color.book_blue);
                    ly_date.setBackgroundResource(R.color.book_blues);
                    joinBut.setVisibility(View.GONE);

                    break;
                case 3:

                    // Lesson done but the student score is empty: show the write-log state, hide
                    // accept and cancel, show writelogBut, and break so the pay check below is
                    // never reached.
                    if (curriculum.getScore_student().equals("") || curriculum.getScore_student()== null){
                    tv_state.setText("待写日志");
                    tv_state.setTextColor(getResources().getColor(R.color.book_yellows));
                    img_log.setBackgroundResource(R.drawable.t_couse_log_icon);
                    ly_state.setBackgroundResource(R.color.book_yellow);
                    ly_date.setBackgroundResource(R.color.book_yellows);
                    joinBut.setVisibility(View.GONE);
                    leaveBut.setVisibility(View.GONE);
                    writelogBut.setVisibility(View.VISIBLE);


                    break;
                }

                    // student has scored; pay confirmation is pending until the teacher scores
                    if (curriculum.getScore_teacher().equals("")|| curriculum.getScore_teacher()== null){
                    // Reached only when the student score is present; an empty teacher score
                    // switches to the pay-confirmation colours and hides accept and cancel, while
                    // a filled one leaves status 3 with the layout defaults.
                    tv_state.setText("待确认课酬");
                    tv_state.setTextColor(getResources().getColor(R.color.book_orages));
                    img_log.setBackgroundResource(R.drawable.wait_money_icon);
                    ly_state.setBackgroundResource(R.color.book_orage);
                    ly_date.setBackgroundResource(R.color.book_orages);
                    joinBut.setVisibility(View.GONE);
                    leaveBut.setVisibility(View.GONE);

                }


                    break;


            }
            // Loads the student's face URL into header, replacing the default bitmap set earlier.
            ServiceLoader.getInstance().displayImage(
                    ImageConfig.getInstance().getOptions(), curriculum.getStudent_Face(),
                    header);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Every reply closes the progress dialog first, whichever request it answers.
        ShowProgressBar.removeDiolog();
            // Write-log reply: 0 returns RESULT_OK to the caller and closes, -1 shows msg.obj in a
            // dialog; on success msg.obj holds the Curriculum, but only the failure branch casts
            // it to String.
            if (msg.what == WRITE_LOG_WHAT){

                if(msg.arg1 == 0){
                    setResult(RESULT_OK);
                    exitacitvity();

                }else if(msg.arg1 == -1){
                    ShowProgressBar.showTitleDialog(this,
                            (String) msg.obj, "确定", null, null);
                }
            }else if(msg.what == CANCEL_SUBJECT_WHAT){
                if(msg.arg1 == 0){
                    setResult(RESULT_OK);
                    exitacitvity();

                }else {
                    ShowProgressBar.showTitleDialog(this,
                            (String) msg.obj, "确定", null, null);
                }
            }else if (msg.what==CONFIRM_SUBJECT_WHAT){
            if (msg.arg1 == 0) {
                setResult(RESULT_OK);
                ShowToast.showTipsView(R.drawable.right_reminder_icon, this, "确认成功~记得上课哦~");
                exitacitvity();
            } else
                ShowProgressBar.showTitleDialog(this, (String) msg.obj, "确定", null, null);
            }
        }


    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        // Ids without a case here get only the super.onClick call above.
        switch (arg0.getId()) {
            case R.id.but_phone:

                // Numbers of three characters or fewer count as missing and produce a toast;
                // otherwise ACTION_CALL places the call directly instead of opening the dialer,
                // which needs the CALL_PHONE permission.
                if (curriculum.getPhone().length() > 3) {
                    Intent intent=new Intent(  Intent.ACTION_CALL, Uri.parse("tel:"+curriculum.getPhone()));
                    startActivity(intent);
                }else
                    ShowToast.showTips(this,
                            "该老师没填写联系电话~");
            break;

            case R.id.leaveBut:
                modifyCancel();
                break;
            // cancelSubject posts to the BookingAccept endpoint, so this button accepts the
            // booking.
            case R.id.joinBut:
                cancelSubject();
                break;
            case R.id.writelogBut:
                modifyWriteLog();
                break;
        }
    }

    private void cancelSubject() {
        // submit runs the network call on a background task; its outcome returns to the screen
        // only through handler.
        ServiceLoader.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The message starts as a failure with a default text. Only a JSON reply whose ret
                // is 0 flips arg1 to 0, and a non-zero ret swaps in the server's msg. A null
                // result, an unparsable body, a missing ret or a missing msg all keep the default,
                // and the message is sent at the end.
                Message msg = handler.obtainMessage();
                msg.what = CONFIRM_SUBJECT_WHAT;
                msg.arg1 = -1;
                msg.obj = "发起约课失败";
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("booking_id=");
                stringBuffer.append(curriculum.getBooking_id());
                // Form body is booking_id=<id>, appended without encoding.
                String result = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST + "/Teacher/BookingAccept",
                        stringBuffer.toString());
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("ret")) {
                            ret=jsonObject.getInt("ret");
                            if (ret == 0) {
                                msg.arg1 = 0;
                            } else {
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
    }

    private void modifyCancel(){
        // Cancel popup centred over the R.id.state view; its confirm callback supplies the reason
        // text and its cancel callback does nothing.
        ModifyCancelWin cancelWin = new ModifyCancelWin(this);
        cancelWin.showAtLocation(
                (View) findViewById(R.id.state), Gravity.CENTER,
                0, 0);
        cancelWin.setCancelOnClickListener(new ModifyCancelWin.CancelOnClickListenner() {
            @Override
            public void confirm(final String strContent) {
                //申请取消课程
                ServiceLoader.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Same failure-first message pattern as cancelSubject, tagged
                        // CANCEL_SUBJECT_WHAT.
                        Message msg = handler.obtainMessage();
                        msg.what = CANCEL_SUBJECT_WHAT;

                        msg.arg1 = -1;
                        msg.obj = "发起约课失败";

                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("booking_id=");
                        stringBuffer.append(curriculum.getBooking_id());
                        stringBuffer.append("&content=");
                        // The reason is percent-encoded with Uri.encode so characters such as & or
                        // = cannot split the form fields; booking_id goes in as is.
                        stringBuffer.append(Uri.encode(strContent));

                        String result = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST + "/booking/BookingCancel",
                                stringBuffer.toString());
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("ret")) {
                                    int ret = jsonObject.getInt("ret");

                                    if (ret == 0) {
                                        msg.arg1 = 0;

                                    } else {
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
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void modifyWriteLog(){
        // Log popup centred the same way; its confirm callback hands back the title, the comment
        // text and an integer score.
        ModifyWriteLogWin writeLogWin = new ModifyWriteLogWin(this);
        writeLogWin.showAtLocation(
                (View) findViewById(R.id.state), Gravity.CENTER,
                0, 0);
        writeLogWin.setWriteLogOnClickListener(new ModifyWriteLogWin.WriteLogOnClickListener() {
            @Override
            public void confirm(final String strTitle, final String strContent, final int score) {
                ServiceLoader.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        //写日志的http请求
                        Message msg = handler.obtainMessage();
                        msg.what = WRITE_LOG_WHAT;
                        msg.arg1 = -1;
                        msg.obj = "写日志失败";
                        // Body shape: booking_id=42&score=5&comment=<encoded>&title=<encoded>;
                        // only the two free-text fields pass through Uri.encode.
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("booking_id=");
                        String booking_id = curriculum.getBooking_id();
                        stringBuffer.append(booking_id);
                        stringBuffer.append("&score=");
                        stringBuffer.append(score);
                        stringBuffer.append("&comment=");
                        stringBuffer.append(Uri.encode(strContent));
                        stringBuffer.append("&title=");
                        stringBuffer.append(Uri.encode(strTitle));
                        String result = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST + "/booking/BookingComment",
                                stringBuffer.toString());

                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("ret")) {
                                    int ret = jsonObject.getInt("ret");
                                    if (ret == 0) {
                                        msg.arg1 = 0;
                                        // On success the Curriculum is put in msg.obj;
                                        // handleMessage never reads it on that path.
                                        msg.obj = curriculum;
                                    } else {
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
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void cancelwin() {
        cancelwin = new Cancel_win(this, itemsOnClick,curriculum);
        cancelwin.showAtLocation(
                (View) findViewById(R.id.state),
                Gravity.CENTER, 0, 0);
    }

    private void writelog() {
        writelog = new WriteLog_win(this, itemsOnClick,curriculum);
        writelog.showAtLocation(
                (View) findViewById(R.id.state),
                Gravity.CENTER, 0, 0);
    }


}
