/*
 * Shows a paged list of recent visitors with pull-to-refresh and load-on-scroll, plus a line
 * telling how many parents can still be contacted today. Both refresh paths call onLoading, which
 * resets page to 1 and submits a GetVisitorRunnable with action 3; scrolling to the footer submits
 * action 5 for the next page. handleMessage treats msg.what 0 as success and -1 as failure, reads
 * msg.arg1 as the action and msg.arg2 as the total, and merges rows through handleLvData. The
 * list's tag holds the load state (1 more to load, 6 retry after failure, 7 all loaded), and
 * isUpLoading stops a second footer load while one is pending.
 */
package com.briletix.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.adapter.MyRecentVisitorsAdapter;
import com.briletix.teacher.bean.RecentVisitor;
import com.briletix.teacher.handler.GetVisitorRunnable;
import com.briletix.teacher.handler.OnTouchHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecentVisitorsActivity extends BaseActivity implements OnTouchHandler, View.OnClickListener, ShowTip.ShowLoadListener{

    int count;
    MyRecentVisitorsAdapter adapter;
    private PullToRefreshListView hotelListView;
    /**
     * Rows requested per page; it is passed with page to GetVisitorRunnable, and the total in
     * msg.arg2 is compared against the accumulated list size.
     */
    int pagesize = 10;
    private PtrClassicFrameLayout mPtrFrameLayout;
    RelativeLayout rel_table;
    Animation anim;
    ImageView lvEarthers_foot_progress;
    TextView number;
    
    SharedPreferences mSp;
    int contactTimes;
    Button bt_teacher_style;

    TextView lvEarthers_foot_more;
    View lvEarthers_footer;
    /**
     * Set when a footer load is submitted and cleared in both branches of handleMessage, so the
     * scroll listener cannot submit the next page twice meanwhile.
     */
    protected boolean isUpLoading;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().getExtras()!=null)
            contactTimes = getIntent().getExtras().getInt("contactTimes");
        // initView must run first because initDatas attaches the footer, adapter and listeners to
        // the hotelListView found there.
        initView();
        initDatas();
        settitle("浏览记录");
        setLeft("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so mSp, number and adapter already exist; the quota text is re-read
        // each time the screen comes back.
        setNumbersText();
        adapter.notifyDataSetChanged();
    }
    
    private void initView() {
        setContentView(R.layout.recent_visitors_layout);
        number = (TextView) findViewById(R.id.number);
        hotelListView = (PullToRefreshListView) findViewById(R.id.hotelListView);
        rel_table = (RelativeLayout) findViewById(R.id.rel_table);
        bt_teacher_style = (Button) findViewById(R.id.bt_teacher_style);
        bt_teacher_style.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RecentVisitorsActivity.this, TeacherStyleActivity.class);
                startActivity(intent);
            }
        });
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        // The refresh header stays visible for at least 1000 ms even when the response comes back
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when hotelListView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, hotelListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onLoading("");
            }
        });
        // Runs on the UI thread after onCreate has returned, so initDatas has built the adapter
        // before this first refresh, which goes through onRefreshBegin to onLoading.
        mPtrFrameLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                page = 1;
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
    }
    
    /**
     * Uses the stored contact_limit only while last_update_time is less than 24 h (86,400,000 ms)
     * old; otherwise, or when the key is missing and reads as 0, the quota falls back to 3. For
     * example, an update 10 h ago shows the stored value, while one 25 h ago shows 3.
     */
    private void setNumbersText(){
        long last_update_time = mSp.getLong("last_update_time", 0);
        long now = new Date().getTime();
        if (now - last_update_time < 24 * 60 * 60 * 1000) {
            contactTimes = mSp.getInt("contact_limit", 3);
        } else {
            contactTimes = 3;
        }
        number.setText("今天还可以联系" + contactTimes + "位家长~");
    }
    
    private void initDatas() {
        // mSp must be set before setNumbersText, which reads from it.
        mSp = getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
        setNumbersText();
        // list is handed to the adapter here; handleLvData later changes it in place, and
        // handleMessage calls notifyDataSetChanged afterwards.
        adapter = new MyRecentVisitorsAdapter(this, list, handler, mSp);
        anim = AnimationUtils.loadAnimation(this, R.anim.loading_style);
        lvEarthers_footer = this.getLayoutInflater().inflate(R.layout.h_listview_footer, null);
        lvEarthers_foot_more = (TextView) lvEarthers_footer.findViewById(R.id.listview_foot_more);
        lvEarthers_foot_progress = (ImageView) lvEarthers_footer.findViewById(R.id.listview_foot_progress);
        // The footer is added before setAdapter, which older ListView versions require for
        // footers.
        hotelListView.addFooterView(lvEarthers_footer);
        hotelListView.setAdapter(adapter);

        hotelListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem, totalItemCount;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hotelListView.onScrollStateChanged(view, scrollState);
                // the tag is only set once the first response has arrived
                Object tag = hotelListView.getTag();
                // A null tag maps to 0, which matches neither 1 nor 6, so no next page is
                // requested before the first response.
                int lvDataState = tag == null ? 0 : Integer.parseInt(tag.toString());
                // lastVisibleItem equals totalItemCount once the last row, the footer included, is
                // on screen: with first 5, 6 visible and total 11, 5 + 6 = 11 and the check
                // passes.
                if (totalItemCount == lastVisibleItem && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Only state 1 (more available) or 6 (last load failed) loads; state 7 means
                    // everything is loaded and nothing is sent.
                    if ((lvDataState == 1 || lvDataState == 6) && !isUpLoading) {
                        isUpLoading = true;
                        lvEarthers_foot_more.setText("加载数据中");
                        lvEarthers_foot_progress.setAnimation(anim);
                        lvEarthers_foot_progress.setVisibility(View.VISIBLE);
                        getdata(5);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.totalItemCount = totalItemCount;
                lastVisibleItem = firstVisibleItem + visibleItemCount;

                hotelListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            }
        });
        hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 and any click before the first response (null tag) are ignored; other
                // items go to onCommonClick, which does nothing in this class.
                if (position != 0 && hotelListView.getTag() != null && position != parent.getAdapter().getCount()) {

                    Object obj = parent.getAdapter().getItem(position);
                    onCommonClick(obj);
                }
            }
        });

        // Pulling the list's own header takes the same path as the frame layout: a fresh page-1
        // load.
        hotelListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                onLoading("");
            }
        });
    }

    @Override
    public void onLoading(String name) {
        // Resetting page makes the request start from the first page, and action 3 tells
        // handleLvData to replace rather than append.
        page = 1;
        getdata(3);
    }

    ArrayList<RecentVisitor> list = new ArrayList<RecentVisitor>();

    @Override
    public void onCommonClick(Object object) {
    }

    @Override
    public void onSlideClick(Object object) {
    }

    private int page = 1; // 当前页

    /**
     * page only advances in handleMessage when a response has rows, so a failed or empty load asks
     * for the same page again.
     */
    private void getdata(int actiontype) {
        GetVisitorRunnable getcategory = new GetVisitorRunnable(handler, actiontype, page, pagesize);
        ServiceLoader.getInstance().submit(getcategory);
    }

    /**
     * Action 3 replaces the list, while 4 and 5 append to it (both branches of 5 append the same
     * way); any other action leaves the list unchanged.
     */
    void handleLvData(List<RecentVisitor> ledatas, int actiontype) {
        switch (actiontype) {
            case 3:
                list.clear();
                list.addAll(ledatas);
                break;
            case 4:
                list.addAll(ledatas);
                break;
            case 5:
                if (list.size() > 0) {
                    for (RecentVisitor hotel : ledatas) {
                        list.add(hotel);
                    }
                } else
                    list.addAll(ledatas);
                break;
        }

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                    // Any success shows the list again, in case an earlier failure swapped it for
                    // rel_table.
                    hotelListView.setVisibility(View.VISIBLE);
                    rel_table.setVisibility(View.GONE);
                    // 刷新成功
                    if (msg.arg1 == 3) {
                        String date = new Date().toLocaleString();
                        hotelListView.onRefreshComplete("刷新" + date);
                        hotelListView.setSelection(0);
                    } else if (msg.arg1 == 4) {
                        hotelListView.onRefreshComplete();
                        hotelListView.setSelection(0);
                    }
                    // 处理刷新数据
                    if (msg.obj instanceof ArrayList) {
                        List<RecentVisitor> ledatas = (List<RecentVisitor>) msg.obj;
                        // Rows arriving move page on, so the next footer load asks for the
                        // following page; an empty response to a refresh clears the old rows
                        // instead.
                        if (ledatas.size() > 0) {
                            page++;// 自增一次
                            handleLvData(ledatas, msg.arg1);
                        } else if (msg.arg1 == 3) {
                            list.clear();
                        }
                        // With a total of 23 and pagesize 10, the list holds 10 and then 20 after
                        // two pages (tag 1, more to load), then 23 after the third, so 23 <= 23
                        // sets tag 7 and footer loading stops. A total of 0 shows the no-history
                        // text.
                        if (msg.arg2 <= list.size()) {
                            hotelListView.setTag(7);
                            if(msg.arg2==0)
                                lvEarthers_foot_more.setText("没有浏览记录");
                            else 
                                lvEarthers_foot_more.setText("已加载全部");
                        } else {
                            hotelListView.setTag(1);
                            lvEarthers_foot_more.setText("点击加载更多");
                        }
                        lvEarthers_foot_progress.clearAnimation();
                        lvEarthers_foot_progress.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        mPtrFrameLayout.refreshComplete();
                    }
                    // This is cleared even when obj is not a list, so such a message still lets
                    // later footer loads through.
                    isUpLoading = false;
                break;
            case -1:
                // The refresh header is closed the same way as on success, so a failed pull does
                // not leave it spinning.
                if (msg.arg1 == 3) {
                    String date = new Date().toLocaleString();
                    hotelListView.onRefreshComplete("刷新" + date);
                    hotelListView.setSelection(0);
                } else if (msg.arg1 == 4) {
                    hotelListView.onRefreshComplete();
                    hotelListView.setSelection(0);
                }
                // Tag 6 lets the next scroll to the bottom retry the load. Unless a further page
                // failed, the list is hidden and rel_table is shown in its place.
                hotelListView.setTag(6);
                lvEarthers_foot_more.setText("点击加载更多");
                lvEarthers_foot_progress.clearAnimation();
                lvEarthers_foot_progress.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                mPtrFrameLayout.refreshComplete();

                if (msg.arg1 != 5) {
                    rel_table.setVisibility(View.VISIBLE);
                    hotelListView.setVisibility(View.GONE);
                }
                isUpLoading = false;

                break;
        }
    }
}
