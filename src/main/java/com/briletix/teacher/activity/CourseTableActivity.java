/*
 * Shows one week of a teacher's bookings as a grid of course cells, with a dialog that switches
 * between six weeks, from two weeks back to three weeks ahead. getdate turns a week offset into a
 * label such as "3.03-09", fills TheDays with that week's day numbers and sets year. Each load
 * rebuilds a "year-MM-DD" Monday string from the title text and passes it to initValue, which runs
 * GetTimetableRunnable on ServiceLoader. The reply comes back through handleMessage, which stores
 * the list in mCurriculum and calls initTable to add one CourseView per booking. The title, year
 * and TheDays are shared state, so every week switch resets TheDays, then calls getdate, initView
 * and initValue in that order. A first-run guide image steps through three taps before a
 * preference hides it on later launches.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.BookingStatusENUM;
import com.briletix.teacher.bean.TableCurriculum;
import com.briletix.teacher.bean.TimeSectionEnum;
import com.briletix.teacher.bean.WeekEnum;
import com.briletix.teacher.handler.GetTimetableRunnable;
import com.briletix.teacher.view.CourseLayout;
import com.briletix.teacher.view.CourseView;
import com.briletix.teacher.view.ScreenInfo;
import com.briletix.teacher.view.TableHorizontalScrollView;
import com.briletix.teacher.view.TableScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CourseTableActivity extends BaseActivity implements ShowTip.ShowLoadListener {

    private Animation anim;  //动画
    private ShowTip showtip; // 页面暂无数据时提示
    
    private TextView tv_thisweek;

    private TextView tv_Mon;
    private TextView tv_Tues;
    private TextView tv_Wed;
    private TextView tv_Thur;
    private TextView tv_Fri;
    private TextView tv_Sat;
    private TextView tv_Sun;
    private CourseLayout layout;
    /**
     * 背景设置
     */
    private int[] bg = new int[]{R.drawable.kb1, R.drawable.kb2,
            R.drawable.kb3, R.drawable.kb4, R.drawable.kb5, R.drawable.kb6, R.drawable.kb7};
    /**
     * Week offset checked by initView before it marks today's header; nothing in this class
     * changes it from 0.
     */
    private int add = 0;

    private Dialog dialog;
    /**
     * Bookings of the week on display; handleMessage replaces its contents on each successful load
     * before initTable draws them.
     */
    private List<TableCurriculum> mCurriculum = new ArrayList<TableCurriculum>();
    private Button mBtnAll;
    private Button mBtn1;
    private Button mBtn2;
    private Button mBtn3;
    private Button mBtn4;
    private Button mBtn5;
    private TextView tvMonth;
    /**
     * Buttons of the open week dialog, refilled by alertDialog so setBackground can restyle them
     * against the title text.
     */
    private List<TextView> list = new ArrayList<TextView>();
    /**
     * Six week labels built once in onCreate, in this order: two weeks back, one week back, this
     * week, then the next three weeks. alertDialog puts them on the dialog buttons by index.
     */
    private ArrayList<String> timeList = new ArrayList<String>();
    /**
     * Day-of-month numbers for the week getdate last filled, Monday at index 0 through Sunday at
     * index 6. getdate only fills the array while index 0 is empty, so callers replace the array
     * to get a new week.
     */
    String[] TheDays = new String[7];

    /**
     * Year of the Monday from the last getdate call; the load string takes its year from here, so
     * it must match the week in the title.
     */
    private int year = 0;

    private TableScrollView mTableScrollView = null;
    private TableHorizontalScrollView mTableHorizontalScrollView = null;

    /**
     * Time column beside the grid, scrolled in step with the table's vertical scroll.
     */
    private LinearLayout timeLL = null;
    private LinearLayout weekLL = null;
    private ImageView iv_kbyd;
    private SharedPreferences mSP;
    /**
     * Step of the first-run guide: taps 1 and 2 swap its image, and tap 3 hides it.
     */
    private int ydIndex = 1;

    /**
     * handler事件接收
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only timetable replies are handled here. initTable adds views without removing old ones,
        // so the week buttons clear the layout before they load.
        if (msg.what == GetTimetableRunnable.GET_TIMETABLE_WHAT) {
            switch (msg.arg1) {
                case GetTimetableRunnable.GET_TIMETABLE_SUCCEEDED:
                    mCurriculum.clear();
                    showtip.setVisibility(View.GONE); //  关闭页面暂无数据时提示
                    // msg.obj is cast unchecked to a list of TableCurriculum; an empty list draws
                    // nothing.
                    mCurriculum.addAll((List<TableCurriculum>) msg.obj);
                    initTable();
                    break;
                case GetTimetableRunnable.GET_TIMETABLE_FAILED:
                // A failed request and an errored one are treated the same: a toast says the week
                // has no courses and the loading tip is closed, leaving a cleared grid empty.
                case GetTimetableRunnable.GET_TIMETABLE_ERROR:
                    ShowToast.showTipsViews(this, "此周暂无课程");
                    showtip.setVisibility(View.GONE); //  关闭页面暂无数据时提示
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursetable);
        settitle("本周");
        setLeft("");
        setRight("");


        anim = AnimationUtils.loadAnimation(this, R.anim.loading_style);// 加载动画
        // The tip starts in its loading state; handleMessage is the only place it is hidden again.
        showtip = new ShowTip(this, findViewById(R.id.more_tip), this);
        showtip.showAnimation(anim); // 显示加载数据提示
        
        mSP = getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
        // isFirstLoadKB is written back with its own value, defaulting to true, so the key exists
        // from the first launch; only the guide's third tap sets it false.
        mSP.edit().putBoolean("isFirstLoadKB", mSP.getBoolean("isFirstLoadKB", true)).commit();
        iv_kbyd = (ImageView) findViewById(R.id.iv_kbyd);
        iv_kbyd.setOnClickListener(this);
        if (!mSP.getBoolean("isFirstLoadKB", true)) {
            iv_kbyd.setVisibility(View.GONE);
        }
        timeLL = (LinearLayout) findViewById(R.id.ll_time);
        weekLL = (LinearLayout) findViewById(R.id.weekend);

        tv_ftitle.setOnClickListener(this);
        // getdate(0) labels the current week, and because TheDays is still empty it also fills the
        // header day numbers for that week.
        tv_ftitle.setText(getdate(add) + "(本周)");
        // These calls run after TheDays is filled, so they leave it alone but still overwrite
        // year. getdate(-1) steps back two weeks and getdate(-2) one week, because the negative
        // branch loops from -3 up to the offset.
        timeList.add(getdate(-1));
        timeList.add(getdate(-2));
        for (int i = 0; i < 4; i++) {
            timeList.add(getdate(i));
        }
        layout = (CourseLayout) findViewById(R.id.courses);
        tvMonth = (TextView) findViewById(R.id.tv_month);

        tv_Mon = (TextView) findViewById(R.id.tv_Mon);
        tv_Tues = (TextView) findViewById(R.id.tv_Tues);
        tv_Wed = (TextView) findViewById(R.id.tv_Wed);
        tv_Thur = (TextView) findViewById(R.id.tv_Thur);
        tv_Fri = (TextView) findViewById(R.id.tv_Fri);
        tv_Sat = (TextView) findViewById(R.id.tv_Sat);
        tv_Sun = (TextView) findViewById(R.id.tv_Sun);
        tv_thisweek = (TextView) findViewById(R.id.tv_thisweek);
        tv_thisweek.setOnClickListener(this);


        // Builds year-MM-DD from the title's month and Monday date, so "3.03-09" gives "-03-03"
        // after the year. getdate(add) again sets year to this week's Monday year.
        getdate(add);
        if (tv_ftitle.getText().toString().indexOf(".") == 1) {
            initValue(String.valueOf(this.year) + "-0" + tv_ftitle.getText().toString().substring(0, 1) + "-" + tv_ftitle.getText().toString().substring(2, 4));
        } else {
            initValue(String.valueOf(this.year) + "-" + tv_ftitle.getText().toString().substring(0, 2) + "-" + tv_ftitle.getText().toString().substring(3, 5));
        }

        mTableScrollView = (TableScrollView) findViewById(R.id.table_scrollview);
        mTableHorizontalScrollView = (TableHorizontalScrollView) findViewById(R.id.table_horizontal_scrollview);
        mTableScrollView.setScrollViewListener(new TableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(TableScrollView scrollView, int x,
                                        int y, int oldx, int oldy) {
                // Keeps the hour labels in line with the grid rows by mirroring only the vertical
                // offset.
                timeLL.scrollTo(0, y);
            }
        });
        mTableHorizontalScrollView.setScrollViewListener(new TableHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(TableHorizontalScrollView scrollView, int x,
                                        int y, int oldx, int oldy) {
            }
        });

        // initView reads TheDays and the title, both set above for the current week.
        initView();
    }

    /**
     * 加载课表数据
     */
    private void initValue(String time) {
        // time is the week's Monday in year-MM-DD form. Without a network only a toast is shown
        // and no request is made, so the loading tip started in onCreate stays up.
        if (!ALLUtil.isNetworkConnected(this)) {
            ShowToast.showTips(this, "网络不可用");
        } else {
            // The runnable reports through handler, and its reply arrives in handleMessage under
            // GET_TIMETABLE_WHAT.
            GetTimetableRunnable runnable = new GetTimetableRunnable(handler, time);
            ServiceLoader.getInstance().submit(runnable);
        }
    }

    /**
     * 初始化约课表
     */
    private void initTable() {
        layout.invalidate();
        for (int i = 0; i < mCurriculum.size(); i++) {
            final TableCurriculum tableCurriculum = mCurriculum.get(i);
            // One CourseView per booking; its section range and week column place it in the grid.
            CourseView view = new CourseView(
                    getApplicationContext());
            // bookingTime is in seconds and is multiplied by 1000 for ALLUtil.getH. The hour
            // string goes through Integer.valueOf and back, so "08" becomes "8" before the
            // TimeSectionEnum lookup.
            String ss = ALLUtil.getH(Long.valueOf(tableCurriculum.getBookingTime()) * 1000l);
            view.setStartSection(Integer.valueOf(TimeSectionEnum.getName(String.valueOf(Integer.valueOf(ss)))));
            // The end section counts classHours inclusively from the start: start section 3 with 2
            // hours ends at section 4. A non-numeric hour, section or classHours throws
            // NumberFormatException.
            view.setEndSection(Integer.valueOf(TimeSectionEnum.getName(String.valueOf(Integer.valueOf(ss)))) + (Integer.valueOf(tableCurriculum.getClassHours())) - 1);
            view.setWeek(Integer.valueOf(WeekEnum.getName(tableCurriculum.getWeek())));
            // WeekEnum's number picks the header to mark: 0 is Sunday and 1 to 6 are Monday to
            // Saturday. The contains check adds the "(有课)" mark only once when a day has several
            // bookings; initView rewrites the headers, which clears the marks.
            if (Integer.valueOf(WeekEnum.getName(tableCurriculum.getWeek())) == 0) {
                if (!tv_Sun.getText().toString().contains("有课")) {
                    tv_Sun.setText(tv_Sun.getText() + "(有课)");
                }
            }
            if (Integer.valueOf(WeekEnum.getName(tableCurriculum.getWeek())) == 1) {
                if (!tv_Mon.getText().toString().contains("有课")) {
                    tv_Mon.setText(tv_Mon.getText() + "(有课)");
                }
            }
            if (Integer.valueOf(WeekEnum.getName(tableCurriculum.getWeek())) == 2) {
                if (!tv_Tues.getText().toString().contains("有课")) {
                    tv_Tues.setText(tv_Tues.getText() + "(有课)");
                }

            }
            if (Integer.valueOf(WeekEnum.getName(tableCurriculum.getWeek())) == 3) {
                if (!tv_Wed.getText().toString().contains("有课")) {
                    tv_Wed.setText(tv_Wed.getText() + "(有课)");
                }

            }
            if (Integer.valueOf(WeekEnum.getName(tableCurriculum.getWeek())) == 4) {
                if (!tv_Thur.getText().toString().contains("有课")) {
                    tv_Thur.setText(tv_Thur.getText() + "(有课)");
                }
            }
            if (Integer.valueOf(WeekEnum.getName(tableCurriculum.getWeek())) == 5) {
                if (!tv_Fri.getText().toString().contains("有课")) {
                    tv_Fri.setText(tv_Fri.getText() + "(有课)");
                }

            }

            if (Integer.valueOf(WeekEnum.getName(tableCurriculum.getWeek())) == 6) {
                if (!tv_Sat.getText().toString().contains("有课")) {
                    tv_Sat.setText(tv_Sat.getText() + "(有课)");
                }
            }

            view.setCourse(tableCurriculum.getGrade() + tableCurriculum.getCourse());
            view.setName(tableCurriculum.getPayerName());
            // The bracketed status name is the default label; status 7 with substatus 9 replaces
            // it with a processing message, and substatus is parsed only when status is 7.
            view.setStatus("[" + BookingStatusENUM.getName(Integer.parseInt(tableCurriculum.getStatus())) + "]");
            if (Integer.parseInt(tableCurriculum.getStatus()) == 7 && Integer.parseInt(tableCurriculum.getSubstatus()) == 9) {
                view.setStatus("系统处理中");
            }
            // Statuses 0, 7, 2 and 3 each get their own colour; any other status keeps
            // CourseView's own colour.
            if (Integer.parseInt(tableCurriculum.getStatus()) == 0) {
                view.setColor(Color.rgb(124, 178, 15));
            }
            if (Integer.parseInt(tableCurriculum.getStatus()) == 7) {
                view.setColor(Color.rgb(218, 56, 56));
            }
            if (Integer.parseInt(tableCurriculum.getStatus()) == 2) {
                view.setColor(Color.rgb(31, 128, 227));
            }
            if (Integer.parseInt(tableCurriculum.getStatus()) == 3) {
                view.setColor(Color.rgb(255, 68, 0));
            }
            // Every cell uses the third entry of bg as its background.
            int bgRes = bg[2];
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setBackgroundResource(bgRes);
            // The listener captures this booking's own record, so each cell opens the details
            // screen with its own id.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(CourseTableActivity.this, AboutDetailsActivity.class);
                    intent.putExtra("booking_id", tableCurriculum.getId());
                    startActivity(intent);

                }
            });
            layout.addView(view);
        }
        layout.invalidate();
    }

    /**
     * 初始化数据
     */
    private void initView() {
        // Each header gets its day number from TheDays plus a weekday name. A header whose number
        // equals today's day of month turns app_blue while add is 0; the others use color_two.
        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(System.currentTimeMillis());
        // The month label is the title text before the first ".", e.g. "12" from "12.29-1.04".
        tvMonth.setText(tv_ftitle.getText().toString().substring(0, tv_ftitle.getText().toString().indexOf(".")) + "月");
        tv_Mon.setText(TheDays[0] + "周一");

        if (String.valueOf(c.get(Calendar.DAY_OF_MONTH)).equals(TheDays[0]) && add == 0) {
            tv_Mon.setTextColor(getResources().getColor(R.color.app_blue));
        } else {
            tv_Mon.setTextColor(getResources().getColor(R.color.color_two));
        }
        tv_Tues.setText(TheDays[1] + "周二");
        if (String.valueOf(c.get(Calendar.DAY_OF_MONTH)).equals(TheDays[1]) && add == 0) {

            tv_Tues.setTextColor(getResources().getColor(R.color.app_blue));
        } else {
            tv_Tues.setTextColor(getResources().getColor(R.color.color_two));
        }
        tv_Wed.setText(TheDays[2] + "周三");
        if (String.valueOf(c.get(Calendar.DAY_OF_MONTH)).equals(TheDays[2]) && add == 0) {
            tv_Wed.setTextColor(getResources().getColor(R.color.app_blue));
        } else {
            tv_Wed.setTextColor(getResources().getColor(R.color.color_two));
        }
        tv_Thur.setText(TheDays[3] + "周四");

        if (String.valueOf(c.get(Calendar.DAY_OF_MONTH)).equals(TheDays[3]) && add == 0) {
            tv_Thur.setTextColor(getResources().getColor(R.color.app_blue));
        } else {
            tv_Thur.setTextColor(getResources().getColor(R.color.color_two));
        }
        tv_Fri.setText(TheDays[4] + "周五");
        if (String.valueOf(c.get(Calendar.DAY_OF_MONTH)).equals(TheDays[4]) && add == 0) {
            tv_Fri.setTextColor(getResources().getColor(R.color.app_blue));
        } else {
            tv_Fri.setTextColor(getResources().getColor(R.color.color_two));
        }
        tv_Sat.setText(TheDays[5] + "周六");
        if (String.valueOf(c.get(Calendar.DAY_OF_MONTH)).equals(TheDays[5]) && add == 0) {
            tv_Sat.setTextColor(getResources().getColor(R.color.app_blue));
        } else {
            tv_Sat.setTextColor(getResources().getColor(R.color.color_two));
        }
        tv_Sun.setText(TheDays[6] + "周日");
        if (String.valueOf(c.get(Calendar.DAY_OF_MONTH)).equals(TheDays[6]) && add == 0) {
            tv_Sun.setTextColor(getResources().getColor(R.color.app_blue));
        } else {
            tv_Sun.setTextColor(getResources().getColor(R.color.color_two));
        }
    }

    @Override
    public void onClick(View v) {
        // Both title views open a fresh week dialog, and setBackground then marks the button whose
        // text equals the title.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_ftitle:
                alertDialog();
                setBackground();
                break;
            case R.id.tv_thisweek:
                alertDialog();
                setBackground();
                break;
            case R.id.iv_kbyd:
                // Taps 1 and 2 show the next guide image. Tap 3 hides the guide and saves false,
                // so onCreate hides it on later launches. Later taps only raise ydIndex.
                if (ydIndex == 1) {
                    iv_kbyd.setImageResource(R.drawable.kbyd1);
                }
                if (ydIndex == 2) {
                    iv_kbyd.setImageResource(R.drawable.kbyd2);
                }
                if (ydIndex == 3) {
                    iv_kbyd.setVisibility(View.GONE);
                    mSP.edit().putBoolean("isFirstLoadKB", false).commit();
                }
                ydIndex++;
                break;
            case R.id.btn_all:
                // Every week button follows the same order: clear the old cells, copy the button
                // text into the title, then reset TheDays so getdate refills it for the chosen
                // week and sets year.
                tv_thisweek.setVisibility(View.GONE);
                layout.removeAllViews();
                tv_ftitle.setText(mBtnAll.getText());
                tvMonth.setText(tv_ftitle.getText().toString().substring(0, tv_ftitle.getText().toString().indexOf(".")) + "月");
                setBackground();

                // A new empty array is needed here; if index 0 were still set, getdate would keep
                // the old week's day numbers.
                TheDays = new String[7];
                // getdate(-1) means two weeks back, matching timeList index 0.
                getdate(-1);
                initView();
                dialog.dismiss();
                // Rebuilds the Monday date from the title. With a two-digit month, "12.29-1.04"
                // takes "12" from characters 0 and 1 and "29" from characters 3 and 4.
                if (tv_ftitle.getText().toString().indexOf(".") == 1) {
                    initValue(String.valueOf(this.year) + "-0" + tv_ftitle.getText().toString().substring(0, 1) + "-" + tv_ftitle.getText().toString().substring(2, 4));
                } else {
                    initValue(String.valueOf(this.year) + "-" + tv_ftitle.getText().toString().substring(0, 2) + "-" + tv_ftitle.getText().toString().substring(3, 5));
                }
                break;
            case R.id.btn_1:
                tv_thisweek.setVisibility(View.GONE);
                layout.removeAllViews();
                tv_ftitle.setText(mBtn1.getText());
                tvMonth.setText(tv_ftitle.getText().toString().substring(0, tv_ftitle.getText().toString().indexOf(".")) + "月");
                setBackground();
                TheDays = new String[7];
                // getdate(-2) means one week back, matching timeList index 1.
                getdate(-2);
                initView();
                dialog.dismiss();
                if (tv_ftitle.getText().toString().indexOf(".") == 1) {
                    initValue(String.valueOf(this.year) + "-0" + tv_ftitle.getText().toString().substring(0, 1) + "-" + tv_ftitle.getText().toString().substring(2, 4));
                } else {
                    initValue(String.valueOf(this.year) + "-" + tv_ftitle.getText().toString().substring(0, 2) + "-" + tv_ftitle.getText().toString().substring(3, 5));
                }
                break;
            case R.id.btn_2:
                tv_thisweek.setVisibility(View.GONE);
                layout.removeAllViews();
                tv_ftitle.setText(mBtn2.getText());
                tvMonth.setText(tv_ftitle.getText().toString().substring(0, tv_ftitle.getText().toString().indexOf(".")) + "月");
                setBackground();
                TheDays = new String[7];
                // Offsets 0 to 3 in this and the next cases match timeList indexes 2 to 5.
                getdate(0);
                initView();
                dialog.dismiss();

                if (tv_ftitle.getText().toString().indexOf(".") == 1) {
                    initValue(String.valueOf(this.year) + "-0" + tv_ftitle.getText().toString().substring(0, 1) + "-" + tv_ftitle.getText().toString().substring(2, 4));
                } else {
                    initValue(String.valueOf(this.year) + "-" + tv_ftitle.getText().toString().substring(0, 2) + "-" + tv_ftitle.getText().toString().substring(3, 5));
                }
                break;
            case R.id.btn_3:
                tv_thisweek.setVisibility(View.GONE);
                layout.removeAllViews();
                tv_ftitle.setText(mBtn3.getText());
                tvMonth.setText(tv_ftitle.getText().toString().substring(0, tv_ftitle.getText().toString().indexOf(".")) + "月");
                setBackground();
                TheDays = new String[7];
                getdate(1);
                initView();
                dialog.dismiss();

                if (tv_ftitle.getText().toString().indexOf(".") == 1) {
                    initValue(String.valueOf(this.year) + "-0" + tv_ftitle.getText().toString().substring(0, 1) + "-" + tv_ftitle.getText().toString().substring(2, 4));
                } else {
                    initValue(String.valueOf(this.year) + "-" + tv_ftitle.getText().toString().substring(0, 2) + "-" + tv_ftitle.getText().toString().substring(3, 5));
                }
                break;
            case R.id.btn_4:
                tv_thisweek.setVisibility(View.GONE);
                layout.removeAllViews();
                tv_ftitle.setText(mBtn4.getText());
                tvMonth.setText(tv_ftitle.getText().toString().substring(0, tv_ftitle.getText().toString().indexOf(".")) + "月");
                setBackground();
                TheDays = new String[7];
                getdate(2);
                initView();
                dialog.dismiss();

                if (tv_ftitle.getText().toString().indexOf(".") == 1) {
                    initValue(String.valueOf(this.year) + "-0" + tv_ftitle.getText().toString().substring(0, 1) + "-" + tv_ftitle.getText().toString().substring(2, 4));
                } else {
                    initValue(String.valueOf(this.year) + "-" + tv_ftitle.getText().toString().substring(0, 2) + "-" + tv_ftitle.getText().toString().substring(3, 5));
                }
                break;
            case R.id.btn_5:
                tv_thisweek.setVisibility(View.GONE);
                layout.removeAllViews();
                tv_ftitle.setText(mBtn5.getText());
                tvMonth.setText(tv_ftitle.getText().toString().substring(0, tv_ftitle.getText().toString().indexOf(".")) + "月");
                setBackground();
                TheDays = new String[7];
                getdate(3);
                initView();
                dialog.dismiss();

                if (tv_ftitle.getText().toString().indexOf(".") == 1) {
                    initValue(String.valueOf(this.year) + "-0" + tv_ftitle.getText().toString().substring(0, 1) + "-" + tv_ftitle.getText().toString().substring(2, 4));
                } else {
                    initValue(String.valueOf(this.year) + "-" + tv_ftitle.getText().toString().substring(0, 2) + "-" + tv_ftitle.getText().toString().substring(3, 5));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取时间
     */
    private String getdate(int add) {
        // Works in whole hours since the epoch, so a week is 24 * 7 and the Monday keeps the
        // current time of day; only its date fields are read.
        Calendar calendar = Calendar.getInstance();

        int wday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int offset;

        // DAY_OF_WEEK counts Sunday as 1, so Sunday steps back 6 days and any other day steps back
        // wday - 2. A Wednesday (4) steps back 2 days to Monday.
        if (wday <= 1) {
            offset = 6;
        } else {
            offset = wday - 2;
        }

        long now = System.currentTimeMillis() / 3600000;
        long monday = now - offset * 24;

        // A non-negative add moves forward that many weeks.
        if (add >= 0) {
            for (int i = 0; i < add; i++) {
                monday = monday + 24 * 7;
            }
        }

        // A negative add loops from -3 up to add, so -1 moves back two weeks and -2 moves back
        // one. -3 or lower does not move at all.
        if (add < 0) {
            for (int i = -3; i < add; i++) {
                monday = monday - 24 * 7;
            }
        }

        // Sunday is six days after Monday. year comes from the Monday, so a week that spans New
        // Year keeps the earlier year.
        long endMonday = monday + 24 * 6;
        calendar.setTimeInMillis(monday * 3600000);
        this.year = calendar.get(Calendar.YEAR);
        int startMon = calendar.get(Calendar.MONTH) + 1;
        int startDate = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(endMonday * 3600000);
        int endMon = calendar.get(Calendar.MONTH) + 1;
        int endDate = calendar.get(Calendar.DAY_OF_MONTH);

        StringBuilder strBuilder = new StringBuilder();
        StringBuilder strBuilderYM = new StringBuilder();
        // The label is the start month, ".", a two-digit start day, "-", then the end month only
        // if it differs, and a two-digit end day. A week from the 29th of month 12 to the 4th of
        // month 1 gives "12.29-1.04".
        strBuilder.append(startMon + ".");
        strBuilderYM.append(this.year + "年");
        strBuilderYM.append(startMon + "月");
        if (startDate < 10) {
            strBuilder.append("0");
        }
        strBuilder.append(startDate + "-");
        if (startMon != endMon) {
            strBuilder.append(endMon + ".");
        }
        if (endDate < 10) {
            strBuilder.append("0");
        }
        strBuilder.append(endDate);

        calendar.setTimeInMillis(System.currentTimeMillis());
        // Day numbers are filled only when TheDays[0] is empty, so only the first call after the
        // array is replaced sets them; later calls change just the label and year.
        if (TextUtils.isEmpty(TheDays[0])) {
            // Indexes 1 to 5 are Tuesday to Saturday, each i days past Monday; Monday and Sunday
            // reuse the dates already read.
            for (int i = 1; i < 6; i++) {
                calendar.setTimeInMillis(monday * 3600000 + i * 24 * 3600000);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                TheDays[i] = String.valueOf(day);
            }
            TheDays[0] = String.valueOf(startDate);
            TheDays[6] = String.valueOf(endDate);
        }

        return strBuilder.toString();
    }

    /**
     * Builds a new dialog on every call and labels its six buttons from timeList, adding "(本周)" to
     * the current week. It refills list so setBackground sees these buttons. All tags start false,
     * so the first setBackground pass shows the matching button as selected.
     */
    private void alertDialog() {
        View lvRootView = LayoutInflater.from(this).inflate(R.layout.order_tab_popup, null);
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        mBtnAll = (Button) lvRootView.findViewById(R.id.btn_all);
        mBtnAll.setOnClickListener(this);
        mBtnAll.setText(timeList.get(0));
        mBtn1 = (Button) lvRootView.findViewById(R.id.btn_1);
        mBtn1.setOnClickListener(this);
        mBtn1.setText(timeList.get(1));
        mBtn2 = (Button) lvRootView.findViewById(R.id.btn_2);
        mBtn2.setOnClickListener(this);
        mBtn2.setText(timeList.get(2) + "(本周)");
        mBtn3 = (Button) lvRootView.findViewById(R.id.btn_3);
        mBtn3.setOnClickListener(this);
        mBtn3.setText(timeList.get(3));
        mBtn4 = (Button) lvRootView.findViewById(R.id.btn_4);
        mBtn4.setOnClickListener(this);
        mBtn4.setText(timeList.get(4));
        mBtn5 = (Button) lvRootView.findViewById(R.id.btn_5);
        mBtn5.setOnClickListener(this);
        mBtn5.setText(timeList.get(5));

        mBtnAll.setTag(false);
        mBtn1.setTag(false);
        mBtn2.setTag(false);
        mBtn3.setTag(false);
        mBtn4.setTag(false);
        mBtn5.setTag(false);

        list.clear();
        list.add(mBtnAll);
        list.add(mBtn1);
        list.add(mBtn2);
        list.add(mBtn3);
        list.add(mBtn4);
        list.add(mBtn5);
        ScreenInfo screenInfo = new ScreenInfo(this);
        dialog.setContentView(lvRootView);

        Window dialogWindow = dialog.getWindow();

        // The dialog hangs 30dp below the top of the screen, is 200dp narrower than the screen and
        // is 360dp tall.
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.getDecorView().setPadding(0, dip2px(this, 30), 0, 0);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screenInfo.getWidth() - dip2px(this, 200);
        lp.height = dip2px(this, 360);

        dialogWindow.setAttributes(lp);

        dialog.show();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 30dp at density 1.33 is 39.9,
     * plus 0.5 gives 40.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void setBackground() {

        // Each button's text is compared with the title. A matching button toggles its tag,
        // showing the selected colours when the tag was false and the plain ones when it was true.
        // Every other button is reset to plain with a false tag. The current week matches only
        // because its button and the title both carry "(本周)".
        for (TextView txt : list) {
            if (txt.getText().equals(tv_ftitle.getText())) {
                boolean flag = (Boolean) txt.getTag();
                if (flag) {
                    txt.setTextColor(getResources().getColor(R.color.white));
                    txt.setBackgroundResource(R.color.order_tab_bg);

                } else {
                    txt.setTextColor(getResources().getColor(R.color.color_five));
                    txt.setBackgroundResource(R.color.order_tab_sel);

                }
                txt.setTag(!flag);
            } else {
                txt.setTag(false);
                txt.setTextColor(getResources().getColor(R.color.white));
                txt.setBackgroundResource(R.color.order_tab_bg);
            }
        }
    }


    @Override
    public void onLoading(String name) {
        // ShowTip's load callback. It rebuilds the Monday date from the title and the stored year
        // the same way onCreate does, and it does not clear the grid first.
        if (tv_ftitle.getText().toString().indexOf(".") == 1) {
            initValue(String.valueOf(this.year) + "-0" + tv_ftitle.getText().toString().substring(0, 1) + "-" + tv_ftitle.getText().toString().substring(2, 4));
        } else {
            initValue(String.valueOf(this.year) + "-" + tv_ftitle.getText().toString().substring(0, 2) + "-" + tv_ftitle.getText().toString().substring(3, 5));
        }
    }
}
