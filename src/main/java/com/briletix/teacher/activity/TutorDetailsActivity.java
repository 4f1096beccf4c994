/*
 * Shows the details of one tutoring request and lets a teacher sign up for it. onCreate binds the
 * views, reads the request id from the "id" intent extra and calls getDatas, which runs
 * GetTutorDetailsRunnable in the background. Its reply comes back as a message with what 0, and
 * handleMessage then stores the TutorBean and calls initDatas to fill the screen. The sign-up
 * button gets its click listener only in initDatas, once tutorbean is set, and leads through
 * onClick and signTutorView to joinSubject. joinSubject posts to the server off the UI thread and
 * answers with a CONFIRM_SUBJECT_JOIN message; after a successful sign-up the details are loaded
 * again.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.TutorBean;
import com.briletix.teacher.handler.GetTutorDetailsRunnable;
import com.briletix.teacher.utils.HTTPUtil;
import com.briletix.teacher.view.ModifyDrawTableView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorDetailsActivity extends BaseActivity {
    private Button writeTutorBut;
    public ImageView header;
    private TextView tutorname;
    private TextView tutorcoursename;
    private TextView coursemoney;
    private TextView totur_teacher_count;
    private RelativeLayout tutorCoursetime;
    private TextView tutorCourse;
    private TextView tutorCourseaddress;
    private TextView tutorcreatetime;
    private TextView tutorlookcount;
    private TextView textcoursemoney;
    private TextView text_other_requirements;
    private TextView text_gender;
    private TextView text_type;
    private LinearLayout lin_others;
    private LinearLayout lin_gender;
    private LinearLayout lin_type;
    private ScrollView sv_main;
    private RelativeLayout sv_set;
    private boolean isLoading;
    private Button bt_cancel_tutor_item;
    private View mainView;
    /**
     * Request id taken from the launching intent and passed to GetTutorDetailsRunnable on every
     * load; it stays null if the extra is missing.
     */
    private String oppid;
    /**
     * The table view currently inside tutorCoursetime, kept so the next setValidTime call can
     * remove it before adding a new one.
     */
    private View courseTimeView;
    TutorBean tutorbean;
    Bitmap bitmapdefaut;
    /**
     * Preferences file "XSWteacher"; the only key read in this class is identifiessummary.
     */
    SharedPreferences mSp;
    /**
     * The what code for sign-up replies from joinSubject, kept apart from the 0 used for detail
     * loads.
     */
    protected static final int CONFIRM_SUBJECT_JOIN = 163;

    /**
     * Colours for the sign-up count text: blue when at least one teacher has signed up, red when
     * none has.
     */
    int blue=Color.parseColor("#4bbee1");
    int red =Color.parseColor("#ff4400");

    @Override
    public void handleMessage(Message msg) {
        // Two kinds of reply arrive here: CONFIRM_SUBJECT_JOIN from joinSubject and 0 from the
        // detail load. Both dismiss the progress dialog first.
        if (msg.what == CONFIRM_SUBJECT_JOIN) {
            ShowProgressBar.removeDiolog();
            if (msg.arg1 == 0) {
                // On success the confirm button reloads the details, so the fresh signup flag and
                // teacher count turn the button into "已报名".
                ShowProgressBar.showTitleDialog(this, "恭喜，报名成功！请保持通话畅通，等待工作人员的试课通知", "已了解", new ShowProgressBar.DialogHandler() {
                    @Override
                    public void confirmButton(Dialog dialog, Object object) {
                        getDatas();
                    }

                    @Override
                    public void cancelButton(Dialog dialog, Object object) {

                    }
                }, null);
            } else {
                // obj holds the failure text: either the default set in joinSubject or the
                // server's msg field.
                ShowProgressBar.showTitleDialog(this, (String) msg.obj, "确定", new ShowProgressBar.DialogHandler() {
                    @Override
                    public void confirmButton(Dialog dialog, Object object) {

                    }

                    @Override
                    public void cancelButton(Dialog dialog, Object object) {

                    }
                }, null);
            }
        } else if (msg.what == 0) {
            ShowProgressBar.removeDiolog();
            // For a detail reply, arg1 0 means obj is the TutorBean and the main scroll view is
            // shown. -1 swaps to the sv_set panel. Any other arg1 only dismisses the progress
            // dialog.
            if (msg.arg1 == 0) {
                sv_main.setVisibility(View.VISIBLE);
                sv_set.setVisibility(View.GONE);
                tutorbean = (TutorBean) msg.obj;
                initDatas();
            } else if (msg.arg1 == -1) {
                sv_main.setVisibility(View.GONE);
                sv_set.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_view);
        mSp = this.getSharedPreferences("XSWteacher",MODE_PRIVATE);
        bitmapdefaut = BitmapFactory.decodeResource(getResources(), R.drawable.default_boy_use_image);
        // mainView and sv_main are found by the same id, so they are the same ScrollView.
        // initDatas checks one and handleMessage toggles the other.
        mainView = findViewById(R.id.sv_main);
        writeTutorBut = (Button) findViewById(R.id.writetutorbut);
        header = (ImageView) findViewById(R.id.header);
        tutorname = (TextView) findViewById(R.id.tutorname);
        tutorcoursename = (TextView) findViewById(R.id.tutorcoursename);
        coursemoney = (TextView) findViewById(R.id.coursemoney);
        totur_teacher_count = (TextView) findViewById(R.id.totur_teacher_count);
        tutorCoursetime = (RelativeLayout) findViewById(R.id.tutorCoursetime);
        tutorCourse = (TextView) findViewById(R.id.tutorCourse);
        tutorCourseaddress = (TextView) findViewById(R.id.tutorCourseaddress);
        tutorcreatetime = (TextView) findViewById(R.id.tutorcreatetime);
        tutorlookcount = (TextView) findViewById(R.id.tutorlookcount);
        textcoursemoney = (TextView) findViewById(R.id.textcoursemoney);
        text_other_requirements = (TextView) findViewById(R.id.text_other_requirements);
        lin_others = (LinearLayout) findViewById(R.id.lin_others);
        lin_gender = (LinearLayout) findViewById(R.id.lin_gender);
        text_gender = (TextView) findViewById(R.id.text_gender);
        lin_type = (LinearLayout) findViewById(R.id.lin_type);
        text_type = (TextView) findViewById(R.id.text_type);
        sv_main = (ScrollView) findViewById(R.id.sv_main);
        sv_set = (RelativeLayout) findViewById(R.id.sv_set);
        bt_cancel_tutor_item = (Button) findViewById(R.id.bt_cancel_tutor_item);
        // Opens MainActivity with currentItem set to MainActivity.TAB_TUTOR.
        bt_cancel_tutor_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("currentItem", MainActivity.TAB_TUTOR);
                intent.setClass(v.getContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        Intent intent = getIntent();
        // When the extra is absent, oppid stays null and null is what the load request receives.
        if (intent != null) {
            oppid = intent.getStringExtra("id");
        }
        settitle("家教详情");
        setLeft("");


        // The load starts only after every view is bound, because its reply writes straight into
        // these fields.
        getDatas();


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.writetutorbut) {
            if(!isLoading){
                // The progress dialog shown here is removed at once in the approved branch.
                ShowProgressBar.showDiolog(this, "请稍候...");
                // Only a stored identifiessummary of 1 opens the sign-up form; a missing key reads
                // as 0. Any other value shows a dialog whose confirm button opens MainActivity
                // with homefragment set to 1.
                if(mSp.getInt("identifiessummary",0)==1){
                    ShowProgressBar.removeDiolog();
                    signTutorView(this);
                }else{
                    ShowProgressBar.showAboutDetailDialog(this, "提示", "很抱歉，您尚未通过资料审核，暂时不能接家教，快去认证成为老师吧~", "去完善资料" ,"取消",new ShowProgressBar.DialogHandler() {
                        @Override
                        public void confirmButton(Dialog dialog, Object object) {
                            Intent intent=new Intent();
                            intent.putExtra("homefragment",1);
                            intent.setClass(TutorDetailsActivity.this,MainActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void cancelButton(Dialog dialog, Object object) {

                        }
                    },null);

                }

            }
        }
    }

    /**
     * Starts an asynchronous load. The runnable gets handler and what 0, so its answer lands in
     * the second branch of handleMessage. It is also called again after a successful sign-up.
     */
    private void getDatas() {
        ShowProgressBar.showToastDialog(this, "正在加载数据...");
        GetTutorDetailsRunnable run = new GetTutorDetailsRunnable(handler, 0, oppid);
        ServiceLoader.getInstance().submit(run);
    }

    /**
     * Fills every view from tutorbean. signup, gender, teacherType, visitType and teachers are
     * strings read with Integer.valueOf, and createTime with Long.parseLong, so a non-numeric
     * value throws NumberFormatException here.
     */
    private void initDatas() {
        if (mainView.getVisibility() == View.GONE) {
            mainView.setVisibility(View.VISIBLE);
        }
        // signup 1 gives a gray "已报名" button and removes the click listener, so pressing it does
        // nothing. Any other value gives the blue button with this activity as listener.
        writeTutorBut.setBackgroundResource(Integer.valueOf(tutorbean.getSignup()) == 1 ? R.drawable.bt_gray : R.drawable.btn_login_blue);
        writeTutorBut.setText(Integer.valueOf(tutorbean.getSignup()) == 1 ? "已报名" : "报名接家教");
        writeTutorBut.setOnClickListener(Integer.valueOf(tutorbean.getSignup()) == 1 ? null : this);

        String name = tutorbean.getParentName();
        tutorname.setText(TextUtils.isEmpty(name) ? "家长" : name);

        // An empty face URL falls back to a built-in avatar: gender 2 gets the girl image, every
        // other value the boy image.
        if (!tutorbean.getStudentFace().equals("")) {
            ImageLoader.getInstance().displayImage(tutorbean.getStudentFace(), header);
        } else {
            header.setImageResource(Integer.valueOf(tutorbean.getGender()) == 2 ? R.drawable.default_girl_use_image : R.drawable.default_boy_use_image);
        }
        tutorcoursename.setText(tutorbean.getGrade() + tutorbean.getCourse());

        // This is an exact string comparison, so only "0.00" counts as a negotiable price.
        // "120.00" shows "￥120.00" with "/小时", while "0" or "0.0" would also be shown as a price.
        if (tutorbean.getPrice().equals("0.00")) {
            coursemoney.setVisibility(View.GONE);
            textcoursemoney.setText("价格商议");
        } else {
            coursemoney.setVisibility(View.VISIBLE);
            coursemoney.setText("￥"+tutorbean.getPrice());
            textcoursemoney.setText("/小时");

        }
        // The null check comes first, so a missing count shows "暂无人报名" instead of throwing. "3"
        // gives blue "已有3名老师报名"; "0" gives the red text.
        if (tutorbean.getTeachers() != null && Integer.valueOf(tutorbean.getTeachers()) > 0) {
            totur_teacher_count.setText("已有" + tutorbean.getTeachers() + "名老师报名");
            totur_teacher_count.setTextColor(blue);
        } else {
            totur_teacher_count.setText("暂无人报名");
            totur_teacher_count.setTextColor(red);
        }

        // The row is hidden when the requirement is null or empty, but its text is set either way.
        lin_others.setVisibility(tutorbean.getSpecialRequirement() != null  && !tutorbean.getSpecialRequirement().equals("") ? View.VISIBLE : View.GONE);

        text_other_requirements.setText(tutorbean.getSpecialRequirement());

        // Gender 0 hides the row, and 1 and 2 set its text. Any other non-zero value shows the row
        // with whatever text it already held.
        lin_gender.setVisibility(Integer.valueOf(tutorbean.getGender()) == 0 ? View.GONE : View.VISIBLE);
        if (Integer.valueOf(tutorbean.getGender()) == 1) {
            text_gender.setText("男");
        } else if (Integer.valueOf(tutorbean.getGender()) == 2) {
            text_gender.setText("女");
        }
        // Type 0 hides the row; teacherType turns the code into the label.
        lin_type.setVisibility(Integer.valueOf(tutorbean.getTeacherType()) == 0 ? View.GONE : View.VISIBLE);
        text_type.setText(teacherType(Integer.valueOf(tutorbean.getTeacherType())));

        setValidTime(tutorbean.getClassTime());

        tutorCourse.setText(parseVisitType(Integer.valueOf(tutorbean.getVisitType())));
        tutorCourseaddress.setText(tutorbean.getAddress());
        // createTime is treated as seconds and multiplied by 1000 to get the milliseconds given to
        // ALLUtil.getMDDate, so 1600000000 becomes 1600000000000.
        tutorcreatetime.setText("发布时间:"+ALLUtil.getMDDate(Long.parseLong(tutorbean.getCreateTime()) * 1000L));
        tutorlookcount.setText("浏览:"+tutorbean.getVisitTimes()+"次");

    }

    /**
     * Builds a fresh ModifyDrawTableView that marks the class-time codes, sizes it to the screen
     * and swaps it into tutorCoursetime.
     */
    private void setValidTime(String classtime) {
        ModifyDrawTableView drawtableview = new ModifyDrawTableView(this);
        int heng = drawtableview.getHeng();
        int shu = drawtableview.getShu();
        float textsize = getResources().getDimension(R.dimen.date_text_size);
        drawtableview.setTextsize(textsize);
        Bitmap sexbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_course_green);
        drawtableview.setSexbitmap(sexbitmap,null);
        drawtableview.setObjects();
        int padding_top=(int)getResources().getDimension(R.dimen.padding_top);
        drawtableview.setPadding_top(padding_top);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Usable width is the screen width minus the date_table_margin dimension.
        int width = (int) (metric.widthPixels - getResources().getDimension(R.dimen.date_table_margin));
        RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The integer division happens before the multiply. With width 1000, padding 20, shu 8 and
        // heng 2: (1000-40)/8 = 120, times 2 = 240, plus 40 gives a height of 280.
        tParams.height = (width-(drawtableview.getPadding_top()*2))/shu * heng+(drawtableview.getPadding_top()*2);
        ArrayList<String> list = drawtableview.getList();
        // Each code is a letter A–G followed by a digit 1–3, found anywhere in classtime by
        // substring search. A match inserts "1" at (digit-1)*7 plus the letter's offset from A, so
        // "B2" goes to 8 and "G3" to 20. add(index, ...) shifts later entries instead of replacing
        // them, and it throws IndexOutOfBoundsException if the index exceeds the list size at that
        // moment. A null classtime throws at the first indexOf.
        if (classtime.indexOf("A1") > -1){ list.add(0,"1");}
        if (classtime.indexOf("B1") > -1) { list.add(1,"1");}
        if (classtime.indexOf("C1") > -1) { list.add(2,"1");}
        if (classtime.indexOf("D1") > -1) { list.add(3,"1");}
        if (classtime.indexOf("E1") > -1) { list.add(4,"1");}
        if (classtime.indexOf("F1") > -1) { list.add(5,"1");}
        if (classtime.indexOf("G1") > -1) { list.add(6,"1");}
        if (classtime.indexOf("A2") > -1){ list.add(7,"1");}
        if (classtime.indexOf("B2") > -1) { list.add(8,"1");}
        if (classtime.indexOf("C2") > -1) { list.add(9,"1");}
        if (classtime.indexOf("D2") > -1) { list.add(10,"1");}
        if (classtime.indexOf("E2") > -1) { list.add(11,"1");}
        if (classtime.indexOf("F2") > -1) { list.add(12,"1");}
        if (classtime.indexOf("G2") > -1) { list.add(13,"1");}
        if (classtime.indexOf("A3") > -1){ list.add(14,"1");}
        if (classtime.indexOf("B3") > -1) { list.add(15,"1");}
        if (classtime.indexOf("C3") > -1) { list.add(16,"1");}
        if (classtime.indexOf("D3") > -1) { list.add(17,"1");}
        if (classtime.indexOf("E3") > -1) { list.add(18,"1");}
        if (classtime.indexOf("F3") > -1) { list.add(19,"1");}
        if (classtime.indexOf("G3") > -1) { list.add(20,"1");}
        // Removing the previous table keeps a reload from stacking a second table under the first.
        if (courseTimeView != null) {
            tutorCoursetime.removeView(courseTimeView);
        }
        courseTimeView = drawtableview;
        tutorCoursetime.addView(drawtableview, tParams);
    }

    /**
     * Turns the comma-separated class-time codes into readable text joined by '、'.
     */
    private StringBuilder handleTimeStr() {
        String classtimeStr=tutorbean.getClassTime();
        String[] strTemp = classtimeStr.split(",");
        List<String> strlist = new ArrayList<>(Arrays.asList(strTemp));
        int lengthTemp = strlist.size();
        // Each pass collapses every day whose three slots are all present into one code ending in
        // 4. The first pass already handles all seven days, so later passes find nothing more to
        // merge.
        for (int i = 0; i < lengthTemp; i++) {
            if (strlist.contains("A1") && strlist.contains("A2") && strlist.contains("A3")) {
                strlist.remove("A1");
                strlist.remove("A2");
                strlist.remove("A3");
                strlist.add("A4");
            }
            if (strlist.contains("B1") && strlist.contains("B2") && strlist.contains("B3")) {
                strlist.remove("B1");
                strlist.remove("B2");
                strlist.remove("B3");
                strlist.add("B4");
            }
            if (strlist.contains("C1") && strlist.contains("C2") && strlist.contains("C3")) {
                strlist.remove("C1");
                strlist.remove("C2");
                strlist.remove("C3");
                strlist.add("C4");
            }
            if (strlist.contains("D1") && strlist.contains("D2") && strlist.contains("D3")) {
                strlist.remove("D1");
                strlist.remove("D2");
                strlist.remove("D3");
                strlist.add("D4");
            }
            if (strlist.contains("E1") && strlist.contains("E2") && strlist.contains("E3")) {
                strlist.remove("E1");
                strlist.remove("E2");
                strlist.remove("E3");
                strlist.add("E4");
            }
            if (strlist.contains("F1") && strlist.contains("F2") && strlist.contains("F3")) {
                strlist.remove("F1");
                strlist.remove("F2");
                strlist.remove("F3");
                strlist.add("F4");
            }
            if (strlist.contains("G1") && strlist.contains("G2") && strlist.contains("G3")) {
                strlist.remove("G1");
                strlist.remove("G2");
                strlist.remove("G3");
                strlist.add("G4");
            }
        }
        // Sorts by the day letter only. Collections.sort is stable, so codes of the same day keep
        // their order. For example, "A1,A2,A3,B2" becomes [B2, A4], then [A4, B2], then "周一、周二下午",
        // because the digit '4' matches no slot case.
        Collections.sort(strlist, new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.charAt(0) - t1.charAt(0);
            }
        });
        String[] strArr = new String[strlist.size()];
        strlist.toArray(strArr);
        StringBuilder sb = new StringBuilder();
        // The separator goes between entries, never after the last one.
        for (int i = 0; i < strArr.length; i++) {
            sb.append(parseCourse(strArr[i]));
            if (i != strArr.length - 1) {
                sb.append('、');
            }
        }
        return sb;

    }

    /**
     * 0 and 1 have their own labels; every other value, including negatives, reads as "协商地点".
     */
    private String parseVisitType(int visitType) {
        String visitTypeStr;
        if (visitType==0) {
            visitTypeStr="老师上门";
        } else if(visitType==1){
            visitTypeStr="学生上门";
        }else{
            visitTypeStr="协商地点";
        }
        return visitTypeStr;
    }

    /**
     * 0, 1 and 2 have their own labels; any other code reads as "机构老师". initDatas hides the row
     * for 0 anyway.
     */
    private String teacherType(int type) {
        String teacherTypeStr;
        if (type == 0) {
            teacherTypeStr="无要求";
        } else if (type==1){
            teacherTypeStr="在校大学生";
        }else if(type==2){
            teacherTypeStr="在职老师";
        }else{
            teacherTypeStr="机构老师";
        }
        return teacherTypeStr;
    }

    /**
     * The code must have at least two characters, or timeChar throws
     * ArrayIndexOutOfBoundsException; an empty string from splitting "" would do that. An unknown
     * letter leaves the day empty, and an unknown digit such as '4' adds nothing, so "A4" gives
     * "周一".
     */
    private String parseCourse(String timeTableStr) {
        char[] timeChar = timeTableStr.toCharArray();
        String resultStr = "";
        switch (timeChar[0]) {
            case 'A':
                resultStr = "周一";
                break;
            case 'B':
                resultStr = "周二";
                break;
            case 'C':
                resultStr = "周三";
                break;
            case 'D':
                resultStr = "周四";
                break;
            case 'E':
                resultStr = "周五";
                break;
            case 'F':
                resultStr = "周六";
                break;
            case 'G':
                resultStr = "周日";
                break;
        }
        switch (timeChar[1]) {
            case '1':
                resultStr += "上午";
                break;
            case '2':
                resultStr += "下午";
                break;
            case '3':
                resultStr += "晚上";
                break;
        }
        return resultStr;
    }

    /**
     * Opens a full-screen form built from sign_tutor_layout. It shows the grade and course, an
     * optional area notice, a remark box, a price range and an accept-price checkbox.
     */
    private void signTutorView(final Context context){
        final Dialog dialog = new Dialog(this, R.style.theme_dialog_alert);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.sign_tutor_layout);
        final TextView kemu = (TextView) dialog.findViewById(R.id.kemu);
        kemu.requestFocus();
        final CheckBox check = (CheckBox)dialog.findViewById(R.id.check);
        Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
        ImageView bt_cancel = (ImageView) dialog.findViewById(R.id.bt_cancel);
        TextView text_containsArea = (TextView) dialog.findViewById(R.id.text_containsArea);
        final EditText sign_content = (EditText) dialog.findViewById(R.id.sign_content);
        final EditText sign_lowPrice = (EditText) dialog.findViewById(R.id.lowPrice);
        final EditText sign_highPrice = (EditText) dialog.findViewById(R.id.highPrice);

        // containsArea is compared as an int; 0 shows the notice.
        text_containsArea.setVisibility(tutorbean.getContainsArea() == 0 ? View.VISIBLE : View.GONE);
        kemu.setText(tutorbean.getGrade() + tutorbean.getCourse());

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textStr = sign_content.getText().toString();
                String lowPriceStr = sign_lowPrice.getText().toString();
                String highPriceStr = sign_highPrice.getText().toString();
                Log.d("dddddddddd",textStr);
                // Checks the low price, then the high price, then the remark. The first empty one
                // shows its toast and keeps the dialog open. Prices are sent as typed, neither
                // parsed nor compared with each other.
                if(lowPriceStr!=null && !lowPriceStr.equals("")){
                    if(highPriceStr!=null && !highPriceStr.equals("")){
                        if(textStr!=null && !textStr.equals("")){
                            int boolCheck=0;
                            // The checkbox becomes acceptPrice 1 when ticked and 0 otherwise.
                            if(check.isChecked()){ boolCheck=1;}else{ boolCheck=0;}
                            // The form closes before the request, so a failure comes back as a
                            // separate dialog from handleMessage.
                            dialog.dismiss();
                            joinSubject(textStr,lowPriceStr,highPriceStr,boolCheck);
                        }else{
                            ShowToast.showTipsViews(context, "报名简述不能为空");
                        }
                    }else{
                        ShowToast.showTipsViews(context, "最高价格不能为空");
                    }
                }else{
                    ShowToast.showTipsViews(context, "最低价格不能为空");
                }

            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Posts the sign-up on a ServiceLoader thread and always sends exactly one
     * CONFIRM_SUBJECT_JOIN message back.
     */
    private void joinSubject(final String textStr,final String lowPriceStr,final String highPriceStr,final int boolCheck) {
        ServiceLoader.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The message starts as a failure carrying default text, so every path that does
                // not reach ret 0 reports failure.
                Message msg = handler.obtainMessage();
                msg.what = CONFIRM_SUBJECT_JOIN;
                msg.arg1 = -1;
                msg.obj = "报名家教失败";
                // Form-encoded body with oppid, lowPrice, highPrice, remark, acceptPrice and cp
                // fixed at 1; only the remark goes through Uri.encode.
                StringBuffer sb = new StringBuffer();
                sb.append("oppid=");
                sb.append(tutorbean.getId());
                sb.append("&lowPrice=");
                sb.append(lowPriceStr);
                sb.append("&highPrice=");
                sb.append(highPriceStr);
                sb.append("&remark=");
                sb.append(Uri.encode(textStr));
                sb.append("&acceptPrice=");
                sb.append(boolCheck);
                sb.append("&cp=");
                sb.append("1");
                String responseResult = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST+"/personalTeacher/tutorSignup", sb.toString());
                // A null response or a missing ret keeps the default failure, and ret 0 marks
                // success. Any other ret copies the server's msg. A JSONException, from bad JSON
                // or from a missing msg, is printed and the default text stays.
                if (responseResult != null) {
                    try {
                        JSONObject json = new JSONObject(responseResult);
                        if (json.has("ret")) {
                            json.getInt("ret");
                            if (json.getInt("ret") == 0) {
                                msg.arg1 = 0;
                            } else {
                                msg.obj = json.getString("msg");

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Sent even after an exception, so the UI always gets an answer.
                handler.sendMessage(msg);
            }
        });
    }
}
