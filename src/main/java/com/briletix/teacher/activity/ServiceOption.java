/*
 * Lets a teacher turn reading and homework tutoring on or off, shows the price and platform rate
 * for each, and lets them pick homework courses from a two-column popup. onCreate builds the views
 * and calls onLoading, which starts GetServiceInfoRunnable. Its reply reaches handleMessage, which
 * passes the TServiceInfo to initData to fill prices and switches and to load the server's comma
 * list into mSelectedCoursesList. In the popup, a tap on the left column (list0) refills list1
 * from the local subject table, and taps on the right column add or remove ids in that same set.
 * The confirm button (tv_right) turns both switches into a status code, adds the joined course ids
 * when homework is on, and posts them with SetAppointStatusRunnable; its result message closes the
 * progress dialog.
 */
package com.briletix.teacher.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.adapter.SubjectListAdapter;
import com.briletix.teacher.bean.Course;
import com.briletix.teacher.bean.Suject;
import com.briletix.teacher.bean.TServiceInfo;
import com.briletix.teacher.db.SujectCourseHelper;
import com.briletix.teacher.handler.GetServiceInfoRunnable;
import com.briletix.teacher.handler.SetAppointStatusRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 服务设置
 */
public class ServiceOption extends BaseActivity implements ShowTip.ShowLoadListener {
    Course course;
    /** 阅读辅导 */
    private LinearLayout mReadingLayout;
    /** 作业辅导 */
    private LinearLayout mHomeWorkLayout;
    /** 课程分类 */
    private RelativeLayout mRelat_choose;
    /**
     * Both switches are set from the server status in initData before their listeners are
     * attached, so the first load does not call setReading_swith or setHomework_swith.
     */
    private SwitchButton mReadingSB;
    private SwitchButton mHomeworkSB;
    /**
     * Load-state tip that calls back onLoading as its ShowLoadListener; handleMessage passes 1
     * after a successful load and 0 after a failed one.
     */
    private ShowTip mShowTips;
    private Animation mAnimation;
    /**
     * Bound to the same view id as mRelat_choose, so both fields refer to the chooser row.
     */
    RelativeLayout relat_choose;
    TextView tv_ds_read,tv_dj_read,read_rate;
    TextView homework_rate,tv_ds_homework,tv_dj_homework;
    private ImageView iv_subject_arrow;
    TextView tv_suject_name;
    SujectCourseHelper sujectCourseHelper;
    /**
     * Assigned on a ServiceLoader thread in onCreate and read on the click path, so the field is
     * volatile to make the new list reference visible there.
     */
    volatile ArrayList<Suject> list0 = new ArrayList<Suject>();
    /**
     * Right-column contents. listadapter1 receives this list once, and the list is cleared and
     * refilled in place on each left-column tap, never replaced.
     */
    ArrayList<Suject> list1 = new ArrayList<Suject>();
    /**
     * Built on the first chooser tap that finds list0 loaded, then reused for every later open and
     * close.
     */
    private PopupWindow popupWindow;
    int listview_with = 0;
    SubjectListAdapter listadapter = null;
    SubjectListAdapter listadapter1 = null;
    String item = "";
    ListView listView0 = null, listView1 = null, listView2 = null;
    Suject suject0, suject1;
    String chooseid = "";
    /**
     * Insertion-ordered and duplicate-free, so it fixes the order of the ids sent. For example,
     * server "5,7" and a tap on 9 give 5,7,9; tapping 7 again gives 5,9.
     */
    private Set<String> mSelectedCoursesList = new LinkedHashSet<String>();
    private int mServiceStatus = 0; // 用来标记服务状态，0为都没选，1为阅读，2为作业，3为都选上
    private ScrollView mScrollView = null;

    /**
     * Dispatches replies from the background runnables and the scroll request that onClick sends
     * before opening the chooser.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case SetAppointStatusRunnable.POST_APPOINT_STATE_WHAT:
                // For a save reply, only the success, failure and error codes close the progress
                // dialog.
                if (msg.arg1 == SetAppointStatusRunnable.POST_APPOINT_STATE_SUCCESSED) {
                    ShowProgressBar.removeDiolog();
                    ShowToast.showTips(this, "设置成功");
                }
                if (msg.arg1 == SetAppointStatusRunnable.POST_APPOINT_STATE_FAILD || msg.arg1 == SetAppointStatusRunnable.POST_APPOINT_STATE_ERROR) {
                    ShowProgressBar.removeDiolog();
                    ShowToast.showTips(this, "设置失败");
                }
                break;
            case GetServiceInfoRunnable.GET_SERVICE_STATE_WHAT:
                if (msg.arg1 == GetServiceInfoRunnable.GET_SERVICE_STATE_SUCCEEDED) {
                    // A successful load calls initData with the reply in msg.obj.
                    mShowTips.setResult(1, "没有更多？\n点击刷新");
                    TServiceInfo ts = (TServiceInfo) msg.obj;
                    initData(ts);
                } else {
                    mShowTips.setResult(0, "没有更多？\n点击刷新");
                }
                break;
            // Sent by onClick just before the popup opens. It scrolls the root ScrollView to the
            // bottom so the chooser row and its drop-down are in view.
            case 88:
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serviceoption);
        settitle("服务设置");
        setLeft("");
        setRight("确定");
        // initView must come before onLoading, because onLoading can call mShowTips.setResult when
        // offline, and mShowTips is created in initView.
        initView();
        onLoading("");
        // Loads the top-level subjects (parent id "42") and the popup column width off the main
        // thread. Each column is half the screen width, so 1080 px gives 540. list0 is set last;
        // until then a tap on the chooser is ignored.
        ServiceLoader.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                sujectCourseHelper = new SujectCourseHelper(XswApplication.getInstance());

                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);

                listview_with = metric.widthPixels / 2;
                // sujectCourseHelper is also assigned inside this task. Later popup taps query it,
                // and a popup can only open after list0 is set here.
                list0 = sujectCourseHelper.SelectMessageParentID("42");
                System.out.println(list0.toString());
            }
        });
    }

    /**
     * Finds the views and routes the two row layouts and the chooser row to onClick. It also
     * creates mShowTips and starts its loading animation.
     */
    private void initView() {
        mScrollView = (ScrollView) findViewById(R.id.sv_root);
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_style);
        mShowTips = new ShowTip(this, findViewById(R.id.more_tip), this);
        mShowTips.showAnimation(mAnimation);
        findViewById(R.id.rl_reading_item).setOnClickListener(this);
        findViewById(R.id.rl_homework_item).setOnClickListener(this);
        tv_suject_name = (TextView) findViewById(R.id.tv_suject_name);
        relat_choose = (RelativeLayout) findViewById(R.id.relat_choose);
        relat_choose.setOnClickListener(this);
        iv_subject_arrow = (ImageView) findViewById(R.id.iv_subject_arrow);
        mHomeworkSB = (SwitchButton) findViewById(R.id.sb_homework);
        mReadingSB = (SwitchButton) findViewById(R.id.sb_reading);
        mReadingLayout = (LinearLayout) findViewById(R.id.ll_reading);
        mHomeWorkLayout = (LinearLayout) findViewById(R.id.ll_homework);
        mRelat_choose = (RelativeLayout) findViewById(R.id.relat_choose);

        tv_dj_read = (TextView) findViewById(R.id.tv_dj_read);
        tv_ds_read = (TextView) findViewById(R.id.tv_ds_read);
        read_rate = (TextView) findViewById(R.id.read_rate);
        tv_dj_homework = (TextView) findViewById(R.id.tv_dj_homework);
        tv_ds_homework = (TextView) findViewById(R.id.tv_ds_homework);
        homework_rate = (TextView) findViewById(R.id.homework_rate);
    }

    /**
     * Fills the price texts, the selected-course set and both switches from a successful load.
     * Courses are added to the set, so a second load merges with what is already there.
     */
    private void initData(TServiceInfo tServiceInfo) {
        getSharedPreferences("XSWteacher", MODE_PRIVATE);
        // 初始化价格，服务费率
        tv_dj_read.setText(tServiceInfo.getAccompanyStudyPrice() + "元／小时");
        tv_ds_read.setText(tServiceInfo.getFinalPrice() + "元／小时");
        // The rate is parsed as a float, multiplied by 100 and truncated. For example, "0.15"
        // shows as 15 and "0.155" also shows as 15.
        read_rate.setText("平台收取" + (int) (Float.valueOf(tServiceInfo.getPrice2Rate()) * 100) + "%费用，作为平台维护费用。");
        tv_dj_homework.setText(tServiceInfo.getHomeworkingPrice() + "元／小时");
        tv_ds_homework.setText(tServiceInfo.getFinalHomeworkingPrice() + "元／小时");
        homework_rate.setText("平台收取" + (int) (Float.valueOf(tServiceInfo.getPrice2Rate()) * 100) + "%费用，作为平台维护费用。");
        // 初始化科目
        mSelectedCoursesList.addAll(Arrays.asList(tServiceInfo.getHomeworkTutoring().split(",")));
        // 初始化开关状态
        mHomeworkSB.setChecked((tServiceInfo.getServiceStatus().equals("2") || tServiceInfo.getServiceStatus().equals("3")));
        // The chooser row shares the homework layout's visibility, so courses can only be picked
        // while homework is on.
        mHomeWorkLayout.setVisibility(mHomeworkSB.isChecked() ? View.VISIBLE : View.GONE);
        mRelat_choose.setVisibility(mHomeworkSB.isChecked() ? View.VISIBLE : View.GONE);
        // Attached after setChecked. On a later reload the listener is already in place, so the
        // setChecked calls above will fire it.
        mHomeworkSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change updates the application-wide flag as well as the layout visibility.
                XswApplication.getInstance().setHomework_swith(isChecked);
                mHomeWorkLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mRelat_choose.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // Status "1" or "3" turns reading on and "2" or "3" turns homework on, the same codes the
        // confirm button sends back.
        mReadingSB.setChecked((tServiceInfo.getServiceStatus().equals("1") || tServiceInfo.getServiceStatus().equals("3")));
        mReadingLayout.setVisibility(mReadingSB.isChecked() ? View.VISIBLE : View.GONE);
        mReadingSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                XswApplication.getInstance().setReading_swith(isChecked);
                mReadingLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void getExtra(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A tap on a service row toggles its switch, and that switch's listener updates the layouts.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_reading_item:
                mReadingSB.toggle(true);
                break;
            case R.id.rl_homework_item:
                mHomeworkSB.toggle(true);
                break;
            // Confirm. With homework on, at least one course is required and the joined ids are
            // sent with flag true. With homework off, only the status is sent, with null courses
            // and flag false.
            case R.id.tv_right:
                mServiceStatus = 0;
                if (mHomeworkSB.isChecked()) {
                    if (!mSelectedCoursesList.isEmpty()) {
                        StringBuilder tempSB = new StringBuilder();
                        for (String courseId : mSelectedCoursesList) {
                            tempSB.append(courseId).append(",");
                        }
                        if (tempSB.length() > 0) {
                            // The later checks override the earlier ones, so both switches give 3,
                            // homework alone 2 and reading alone 1. Homework is on in this branch,
                            // so the result here is 2 or 3.
                            if (mHomeworkSB.isChecked()) {
                                mServiceStatus = 2;
                            }
                            if (mReadingSB.isChecked()) {
                                mServiceStatus = 1;
                            }
                            if (mReadingSB.isChecked() && mHomeworkSB.isChecked()) {
                                mServiceStatus = 3;
                            }
                            // Drops the trailing comma, so the set {5, 7} builds "5,7," and
                            // becomes "5,7".
                            String tempString = tempSB.toString().substring(0, tempSB.toString().length() - 1);
                            // A set holding only an empty id joins to an empty text and counts as
                            // no selection.
                            if(!TextUtils.isEmpty(tempString)){
                                SetAppointStatusRunnable setAppointStatusRunnable = null;
                                // An empty id, which is what "".split(",") yields, sits first in
                                // the set and makes the text start with a comma. For example, {"",
                                // 5, 7} gives ",5,7", which is sent as "5,7".
                                if (tempString.substring(0, 1).equals(",") ){
                                    ShowProgressBar.showDiolog(ServiceOption.this, "请稍等...");
                                    setAppointStatusRunnable = new SetAppointStatusRunnable(handler, Integer.toString(mServiceStatus), tempString.substring(1,tempString.length()), true);
                                    ServiceLoader.getInstance().submit(setAppointStatusRunnable);
                                }else {
                                    ShowProgressBar.showDiolog(ServiceOption.this, "请稍等...");
                                    // No leading comma, so the trimmed text is sent as built.
                                    setAppointStatusRunnable = new SetAppointStatusRunnable(handler, Integer.toString(mServiceStatus), tempSB.toString().substring(0, tempSB.toString().length() - 1), true);
                                    ServiceLoader.getInstance().submit(setAppointStatusRunnable);
                                }
                            }else {
                                ShowToast.showTips(ServiceOption.this,"请选择科目");
                            }
                        }
                    } else {
                        ShowToast.showTips(ServiceOption.this, "请选择科目");
                    }
                } else {
                    // Homework is off in this branch, so the status ends as 1 with reading on and
                    // 0 with both off.
                    if (mHomeworkSB.isChecked()) {
                        mServiceStatus = 2;
                    }
                    if (mReadingSB.isChecked()) {
                        mServiceStatus = 1;
                    }
                    if (mReadingSB.isChecked() && mHomeworkSB.isChecked()) {
                        mServiceStatus = 3;
                    }
                    ShowProgressBar.showDiolog(ServiceOption.this, "请稍等...");
                    SetAppointStatusRunnable setAppointStatusRunnable = new SetAppointStatusRunnable(handler, Integer.toString(mServiceStatus), null, false);
                    ServiceLoader.getInstance().submit(setAppointStatusRunnable);
                }
                break;
            case R.id.relat_choose:
                // Until the background load in onCreate replaces list0, the chooser ignores taps.
                if (list0.isEmpty()) {
                    break;
                }
                handler.sendEmptyMessage(88);
                iv_subject_arrow.setBackgroundResource(R.drawable.icon_course_arrows);
                // Built once. Later taps only show or hide the same popup.
                if (popupWindow == null) {
                    listadapter = new SubjectListAdapter(this, list0, true, false);
                    listadapter.setSetitem(item);
                    listadapter1 = new SubjectListAdapter(this, list1, false, false);

                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                    View popView = inflater.inflate(R.layout.showsubject_dialog, null);

                    RelativeLayout re_bg = (RelativeLayout) popView.findViewById(R.id.re_bg);

                    // The popup matches the chooser row's width and the parent's height, and it
                    // takes focus.
                    popupWindow = new PopupWindow(popView, relat_choose.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT, true);

                    // A tap on the popup's backdrop closes it.
                    re_bg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });

                    // Every dismissal goes through closePopupWindow, which restores the chooser
                    // row's look.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            closePopupWindow();
                        }
                    });

                    listView0 = (ListView) popView.findViewById(R.id.listView0);

                    // Each visible column is listview_with wide, which is half the screen: 540 px
                    // each on a 1080 px display.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView0.getLayoutParams();
                    params.width = listview_with;
                    listView0.setLayoutParams(params);
                    listView0.setAdapter(listadapter);

                    listView1 = (ListView) popView.findViewById(R.id.listView1);
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) listView1.getLayoutParams();
                    params1.width = listview_with;
                    listView1.setLayoutParams(params1);

                    listView1.setAdapter(listadapter1);

                    listView2 = (ListView) popView.findViewById(R.id.listView2);
                    // The third list stays hidden, so only two columns show.
                    listView2.setVisibility(View.GONE);

                    listView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Refreshes the right column's selection marks from the shared set
                            // before it is refilled.
                            listadapter1.setSelectedCourses(mSelectedCoursesList);
                            listadapter1.notifyDataSetChanged();
                            suject0 = (Suject) parent.getAdapter().getItem(position);
                            if (suject0 != null) {
                                chooseid = suject0.getId();
                                Log.d("choo", chooseid);
                                listadapter.setSetitem(chooseid);
                                listadapter.setisLeftSelect(true);
                                listadapter.notifyDataSetChanged();
                                // The ids "" and "-1" change the left highlight but load nothing
                                // into the right column.
                                if (!chooseid.equals("") && !chooseid.equals("-1"))
                                    if (chooseid.equals("3") || chooseid.equals("42") || chooseid.equals("94")) {
                                        list1.clear();
                                        ArrayList<Suject> listtemp = sujectCourseHelper.SelectMessageParentID(chooseid);
                                        ArrayList<Suject> list = sujectCourseHelper.SelectMessageParentID(listtemp.get(2).getId());
                                        Log.d("iii", listtemp.get(2).getId());
                                        list1.addAll(list);

                                        listadapter1.notifyDataSetChanged();
                                        listView1.setVisibility(View.VISIBLE);
                                    } else {
                                        list1.clear();
                                        ArrayList<Suject> list = sujectCourseHelper.SelectMessageParentID(chooseid);
                                        list1.addAll(list);

                                        listadapter1.notifyDataSetChanged();
                                        listView1.setVisibility(View.VISIBLE);
                                    }
                            }
                        }
                    });

                    listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            suject1 = (Suject) parent.getAdapter().getItem(position);
                            if (suject1 != null) {
                                // Marks the tapped item as the current one in the right adapter.
                                listadapter1.setSetitem(suject1.getId());

                                // Tapping a course toggles it in the set; the set order becomes
                                // the submitted order. The "-1" entry acts as a close item for
                                // the popup and is no course.
                                if (suject1.getId().equals("-1")) {
                                    popupWindow.dismiss();
                                } else if (mSelectedCoursesList != null && !mSelectedCoursesList.contains(suject1.getId())) {
                                    mSelectedCoursesList.add(suject1.getId());
                                } else if (mSelectedCoursesList != null && mSelectedCoursesList.contains(suject1.getId())) {
                                    mSelectedCoursesList.remove(suject1.getId());
                                }
                                // Redraws the right column with the updated set so the toggled
                                // course shows its new state.
                                listadapter1.setisLeftSelect(false);
                                listadapter1.setSelectedCourses(mSelectedCoursesList);
                                listadapter1.notifyDataSetChanged();
                            }
                        }
                    });
                    // A background drawable together with outside touch lets a tap outside the
                    // popup close it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setFocusable(true);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setAnimationStyle(R.style.topAnimation);
                }
                // A tap on the chooser while the popup is showing closes it.
                if (!popupWindow.isShowing()) {
                    popupWindow.showAsDropDown(relat_choose);
                } else {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Resets the chooser row to a white background, the arrow icon and black text after the popup
     * closes.
     */
    private void closePopupWindow() {
        /** 设置选项隐藏时背景为白色 */
        popupWindow.dismiss();
        relat_choose.setBackgroundColor(Color.WHITE);
        iv_subject_arrow.setBackgroundResource(R.drawable.icon_course_arrows);
        tv_suject_name.setTextColor(Color.BLACK);
    }

    /**
     * Offline, it shows a toast and a failed tip and sends no request. Online, it starts
     * GetServiceInfoRunnable, whose reply arrives in handleMessage as GET_SERVICE_STATE_WHAT.
     */
    @Override
    public void onLoading(String name) {
        if (!ALLUtil.isNetworkConnected(this)) {
            ShowToast.showTips(this, "网络不可用");
            mShowTips.setResult(0, "网络不可用?\n点击刷新");
        } else {
            ServiceLoader.getInstance().submit(new GetServiceInfoRunnable(handler));
        }
    }
}
