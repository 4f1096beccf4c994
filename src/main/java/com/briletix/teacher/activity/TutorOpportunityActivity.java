/*
 * Shows a paged list of tutoring opportunities with a pull-down refresh and a tap-to-load-more
 * footer. A pull or the automatic refresh in initView calls onLoading, which resets the page and
 * submits a GetTutorRunnable. handleMessage reads the reply: it fills the shared list, advances
 * the page, updates the header and footer, and sets a state tag on the list. The scroll listener
 * reads that tag, together with isUpLoading, to decide whether to request the next page. Tapping a
 * row opens its details.
 */
package com.briletix.teacher.activity;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.adapter.TutorAdapter;
import com.briletix.teacher.bean.TutorBean;
import com.briletix.teacher.handler.GetTutorRunnable;
import com.briletix.teacher.handler.OnTouchHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 家教机会
 *
 */
public class TutorOpportunityActivity extends BaseActivity implements
        OnTouchHandler,View.OnClickListener, ShowTip.ShowLoadListener {
    /**
     * Its tag records the load state: 1 means more pages exist, 6 means the last request failed, 7
     * means everything is loaded, and null means no reply has arrived yet.
     */
    private PullToRefreshListView tutorListView;
    /**
     * This is the adapter's backing list. It is changed only on the main thread through
     * handleLvData or clear.
     */
    ArrayList<TutorBean> list = new ArrayList<TutorBean>();
    TutorAdapter adapter;
    View lvEarthers_footer;
    TextView lvEarthers_foot_more;
    ImageView lvEarthers_foot_progress;
    Animation anim;
    int count;
    SharedPreferences mSp;
    private TutorBean tutorbean;
    View headerView;
    /**
     * Set when a scroll-triggered load starts and cleared in each branch of handleMessage, so only
     * one footer load runs at a time.
     */
    protected boolean isUpLoading;
    private TextView tv_right;
    private TextView pipie_count;
    private Button Tutorbutton;
    private PtrClassicFrameLayout mPtrFrameLayout;
    RelativeLayout rel_tutor;
    LinearLayout main_bg;
    /**
     * The next page to request. It is reset to 1 on refresh and raised by one only after a
     * non-empty page arrives.
     */
    private int page = 1;//页数
    int pagesize = 10;//每页条数


    /**
     * what 0 is a reply with data and what -1 is a failure. arg1 is the action type sent by
     * getdata, arg2 is the total number of records, and obj is the list of TutorBean for this
     * page.
     */
    @Override
    public void handleMessage(android.os.Message msg) {
        if (msg.what == 0) {
            // These counts are read from the shared preferences, not from the message, so they
            // reflect whatever was last stored under these keys.
            int matchCount = mSp.getInt("matchCount", 0);

            int pagecount = mSp.getInt("pagecount", 0);
            tutorListView.setVisibility(View.VISIBLE);
            // The match banner or the rel_tutor block is shown only when pagecount is 1. Otherwise
            // both header parts are hidden.
            if (pagecount == 1) {
                if (matchCount != 0) {
                    pipie_count.setVisibility(View.VISIBLE);
                    pipie_count.setText("您有" + String.valueOf(matchCount) + "条匹配的家教需求");
                    rel_tutor.setVisibility(View.GONE);
                } else {
                    pipie_count.setVisibility(View.GONE);
                    rel_tutor.setVisibility(View.VISIBLE);
                }
            }else {
                pipie_count.setVisibility(View.GONE);
                rel_tutor.setVisibility(View.GONE);
            }

            // Type 3 (refresh) stamps the refresh time, type 4 completes without a label, and type
            // 5 (load more) leaves the list header alone.
            if (msg.arg1 == 3) {
                tutorListView.onRefreshComplete("刷新" + new Date().toLocaleString());
                tutorListView.setSelection(0);
            } else if (msg.arg1 == 4) {
                tutorListView.onRefreshComplete();
                tutorListView.setSelection(0);
            }
            if (msg.obj instanceof ArrayList) {
                List<TutorBean> data = (List<TutorBean>) msg.obj;
                if (data.size() > 0) {
                    //当增加数据的结果不为空的时候，自动把当前的页数累加1
                    page += 1;
                    handleLvData(data, msg.arg1);
                } else if (msg.arg1 == 3) {
                    list.clear();
                }
                // With a total of 25 and a page size of 10, the third page brings the list to 25.
                // The tag becomes 7 and later scrolls stop requesting.
                if (msg.arg2 <= list.size()) {// 已加载数量达到总数时设置为不能点击
                    tutorListView.setTag(7);
                    if (msg.arg2 == 0) {
                        lvEarthers_foot_more.setText("没有家教机会记录");
                    } else {
                        lvEarthers_foot_more.setText("已加载全部");
                    }
                } else {
                    tutorListView.setTag(1);
                    lvEarthers_foot_more.setText("点击加载更多");
                }
                // Stops the spinner that the scroll listener started before getdata(5).
                lvEarthers_foot_progress.clearAnimation();
                lvEarthers_foot_progress.setVisibility(View.GONE);
                lvEarthers_footer.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                mPtrFrameLayout.refreshComplete();
            }
            isUpLoading=false;
        } else if (msg.what == -1) {
            // The failure path mirrors the success path's header completion, so both
            // pull-to-refresh widgets stop spinning.
            if (msg.arg1 == 3) {
                tutorListView.onRefreshComplete("刷新" + new Date().toLocaleString());
                tutorListView.setSelection(0);
            } else if (msg.arg1 == 4) {
                tutorListView.onRefreshComplete();
                tutorListView.setSelection(0);
            }
            // Tag 6 lets the scroll listener retry the load when the user reaches the bottom
            // again.
            tutorListView.setTag(6);
            isUpLoading = false;

            adapter.notifyDataSetChanged();
            mPtrFrameLayout.refreshComplete();
            rel_tutor.setVisibility(View.VISIBLE);

            main_bg.setVisibility(View.VISIBLE);
            tutorListView.setVisibility(View.VISIBLE);
            lvEarthers_footer.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initDatas attaches the header, footer and adapter to
        // the tutorListView it finds.
        initView();
        initDatas();
        settitle("家教机会");
        setLeft("");

    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * The first refresh is posted 150 ms later, after onCreate has finished and initDatas has
     * created the adapter and header views that handleMessage uses.
     */
    private void initView() {
        setContentView(R.layout.activity_tutor_opportunity);
        tutorListView = (PullToRefreshListView) findViewById(R.id.tutorListView);
        main_bg = (LinearLayout) findViewById(R.id.main_bg);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TutorOpportunityActivity.this, MyTutorActivity.class);
                startActivity(intent);
            }
        });
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        // Keeps the refresh header visible for at least 1000 ms, even when the reply is faster.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the inner list is scrolled to its top, not the
                // frame itself.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, tutorListView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Both the frame's pull and the list's own refresh listener lead to the same
                // page-1 reload.
                onLoading("");
            }
        });
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
    }

    private void initDatas() {
        // The same preferences are handed to the adapter and read in handleMessage for matchCount
        // and pagecount.
        mSp = getSharedPreferences("XSWteacher", MODE_PRIVATE);
        adapter = new TutorAdapter(this,
                list, handler,mSp);
        // The header takes list position 0, which is why the item click handler skips position 0.
        headerView = getLayoutInflater().inflate(
                R.layout.tutor_header_view, null);
        rel_tutor = (RelativeLayout) headerView
                .findViewById(R.id.rel_tutor);
        pipie_count = (TextView) headerView
                .findViewById(R.id.pipei_count);
        Tutorbutton = (Button) headerView
                .findViewById(R.id.bt_tutor_item);
        Tutorbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("tutorid", 2);
                intent.setClass(v.getContext(),
                        CourseSettingActivity.class);
                startActivity(intent);

            }
        });
        tutorListView.addHeaderView(headerView);

        // 添加更多页脚
        lvEarthers_footer = getLayoutInflater().inflate(
                R.layout.h_listview_footer, null);
        lvEarthers_foot_more = (TextView) lvEarthers_footer
                .findViewById(R.id.listview_foot_more);
        lvEarthers_foot_progress = (ImageView) lvEarthers_footer
                .findViewById(R.id.listview_foot_progress);
        // The footer must be added before setAdapter so that the list includes it.
        tutorListView.addFooterView(lvEarthers_footer);
        tutorListView.setAdapter(adapter);
        tutorListView
                .setOnScrollListener(new AbsListView.OnScrollListener() {

                    // These are updated in onScroll and read when scrolling stops, to tell whether
                    // the footer row is in view.
                    private int lastVisibleItem;
                    private int totalItemCount;

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        tutorListView.onScrollStateChanged(view, scrollState);
                        Object tag = tutorListView.getTag();
                        // A null tag maps to 0, so no load-more fires before the first reply sets
                        // a state.
                        int lvDataState = tag == null ? 0 : Integer.parseInt(tag.toString());
                        // lastVisibleItem equals totalItemCount only when the last row, the
                        // footer, is on screen.
                        if (totalItemCount == lastVisibleItem
                                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                                && (lvDataState == 1 || lvDataState == 6)) {
                            if (!isUpLoading) {
                                isUpLoading = true;
                                lvEarthers_foot_more.setText("加载数据中");
                                lvEarthers_foot_progress.setAnimation(anim);
                                lvEarthers_foot_progress
                                        .setVisibility(View.VISIBLE);
                                // Action type 5 appends the results and keeps the current page
                                // number.
                                getdata(5);
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view,
                                         int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                        // Events are also forwarded to the list's own handlers so that its
                        // pull-to-refresh keeps working.
                        this.totalItemCount = totalItemCount;
                        lastVisibleItem = firstVisibleItem + visibleItemCount;
                        tutorListView.onScroll(view, firstVisibleItem,
                                visibleItemCount, totalItemCount);
                    }

                });

        // item点击事件
        tutorListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // A non-null tag means at least one reply has been handled. Position 0 is
                        // the header.
                        if (position != 0
                                && tutorListView.getTag() != null
                                && position != parent.getAdapter()
                                .getCount()) {
                            onCommonClick(parent.getAdapter()
                                    .getItem(position));
                        }
                    }

                });

        // refresh
        tutorListView
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        onLoading("");

                    }

                });

        // The animation is loaded last. It is only used later, when a scroll-triggered load
        // starts.
        anim = AnimationUtils.loadAnimation(this, R.anim.loading_style);
   
    }
    /**
     * The runnable gets the activity's handler and the action type, which handleMessage later
     * reads as arg1 to choose how the rows are merged.
     */
    private void getdata(int actiontype) {
        //请求时携带当前页数，结果处理成功后页数再加1
        GetTutorRunnable runnable = new GetTutorRunnable(
                this, handler, actiontype,page,pagesize);
        ServiceLoader.getInstance().submit(runnable);
    }

    /**
     * 处理listview数据
     */
    void handleLvData(List<TutorBean> ledatas, int actiontype) {
        // Type 3 replaces the list with the new data, and types 4 and 5 append it. Any other value
        // leaves the list unchanged.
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
                    for (TutorBean hotel : ledatas) {
                        list.add(hotel);
                    }
                } else {
                    list.addAll(ledatas);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoading(String name) {
        // The page is reset before the request, so a refresh always fetches page 1 whatever was
        // loaded before.
        page = 1;
        getdata(3);
    }

    @Override
    public void onSlideClick(Object object) {

    }


    @Override
    public void onCommonClick(Object object) {
        // The item comes from the adapter's getItem at the clicked position and is cast to
        // TutorBean. Only a non-null bean opens the details screen with its id.
        tutorbean = (TutorBean) object;
        if (tutorbean != null) {
            Intent intent = new Intent();
            intent.putExtra("id", tutorbean.getId());
            intent.setClass(this, TutorDetailsActivity.class);
            startActivity(intent);
        }
    }

}
