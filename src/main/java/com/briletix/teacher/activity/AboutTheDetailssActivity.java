/*
 * Shows one booked lesson from the serialized "Curriculum" extra, always in the pay-confirmation
 * state, using the same layout as the other details screen. onCreate fills in the name, booking
 * id, date, weekday and period of day, formats the end time as HH:mm, and hides the accept and
 * cancel buttons. The accept request runs on a background task and reports through the handler
 * field with what 0; that handler closes the screen on success or shows the server's text.
 * leaveBut and writelogBut open Cancel_win and WriteLog_win popups, each given the booking.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.briletix.teacher.view.RoundImageView;
import com.briletix.teacher.view.WriteLog_win;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutTheDetailssActivity extends BaseActivity {
    TextView booking_id;
    TextView name;
    TextView booking_time;
    TextView Class_hours;
    public RoundImageView header;
    Bitmap bitmapdefaut;
    Curriculum curriculum;
    int ret;
    int status;
    private Cancel_win cancelwin;
    WriteLog_win writelog;
    private View.OnClickListener itemsOnClick;


    /**
     * Handles only what 0, the accept reply: success shows a toast and calls finish without
     * setting a result, and any other arg1 shows msg.obj in a dialog; other what values are
     * ignored, including the progress dialog removal.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ShowProgressBar.removeDiolog();
                if (msg.arg1 == 0) {
                    ShowToast.showTipsView(R.drawable.right_reminder_icon, AboutTheDetailssActivity.this,
                            "确认成功~记得上课哦~");
                    finish();
                } else {
                    ShowProgressBar.showTitleDialog(AboutTheDetailssActivity.this,
                            (String) msg.obj, "确定", null, null);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_customer_details_layout);


        bitmapdefaut = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_boy_use_image);
        if (getIntent() != null) {
            // Reads the booking under "Curriculum"; when that key is missing the field stays null
            // and nothing below the title is filled in.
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


            // Exceptions here are swallowed so the state styling and avatar loading below still
            // run.
            try {
                Date date = new Date(curriculum.getTimestamp());
                String hour;
                // Period labels from the 24-hour start hour: 13 to 18 give afternoon, 19 and later
                // evening, 0 to 12 morning.
                if (date.getHours() > 12) {
                    if (date.getHours() > 18) {
                        hour="晚上";
                    } else {
                        hour="下午";
                    }
                }else {
                    hour="上午";
                }
                // Formats in the default time zone, so a 2-hour lesson starting at 14:30 gets an
                // end label of 16:30.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");


                // Class hours times 3,600,000 ms, added to the start timestamp.
                long end= 3600000L*curriculum.getClass_hours()+curriculum.getTimestamp();
                String sdfs= sdf.format(new Date(end));


                md.setText(ALLUtil.getdate(date));
                week.setText("("+ALLUtil.getWeekOfDate(date)+")");
                tv_hour.setText(hour);

                tv_time.setText(ALLUtil.getDateDay(date)+"-"+sdfs );
            } catch (Exception e) {
            }


            // The state is fixed whatever the status or scores say: pay-confirmation label and
            // colours, with accept and cancel hidden.
            tv_state.setText("待确认课酬");
            tv_state.setTextColor(getResources().getColor(R.color.book_orages));
            img_log.setBackgroundResource(R.drawable.wait_money_icon);
            ly_state.setBackgroundResource(R.color.book_orage);
            ly_date.setBackgroundResource(R.color.book_orages);
            joinBut.setVisibility(View.GONE);
            leaveBut.setVisibility(View.GONE);



            // Replaces the default avatar with the student's face loaded from its URL.
            ServiceLoader.getInstance().displayImage(
                    ImageConfig.getInstance().getOptions(), curriculum.getStudent_Face(),
                    header);
        }
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.but_phone:

                // Numbers of three characters or fewer count as missing and produce a toast;
                // otherwise ACTION_CALL places the call directly.
                if (curriculum.getPhone().length() > 3) {
                    Intent intent=new Intent(  Intent.ACTION_CALL, Uri.parse("tel:"+curriculum.getPhone()));
                    startActivity(intent);
                }else
                    ShowToast.showTips(this,
                            "该老师没填写联系电话~");
                break;

            case R.id.leaveBut:
                cancelwin();
                break;

            case R.id.joinBut:

                // Accept request built inline: the message starts as a failure with a default text
                // and becomes arg1 0 only when the JSON ret is 0. Any other ret takes the server's
                // msg, and a null or unparsable reply keeps the default; the message is sent at
                // the end.
                ServiceLoader.getInstance().submit(new Runnable() {

                    @Override
                    public void run() {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.arg1 = -1;
                        msg.obj = "发起约课失败";
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("booking_id=");
                        stringBuffer.append(curriculum.getBooking_id());
                        String result = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST + "/Teacher/BookingAccept",
                                stringBuffer.toString());
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("ret")) {
                                    // Stores ret in the shared field from the background task.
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
                break;
            case R.id.writelogBut:
                writelog();
                break;
        }
    }


    private void cancelwin() {
        // The popup receives itemsOnClick and the booking and is centred over the R.id.state view,
        // the same as the log popup below.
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
