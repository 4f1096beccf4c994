/*
 * Shows the user's commodity orders in a paged list with pull-to-refresh and a tap-to-load-more
 * footer. Each fetch runs as a GetCommodityOrderListRunnable on ServiceLoader and reports back
 * through the shared handler. Its message carries the action type in arg1 (3 replaces, 4 and 5
 * append) and the server's total order count in arg2. The handler merges the rows into the list
 * field that the adapter reads, advances page, and updates the footer, the empty-state views and
 * the parent fragment's tab counter. The list view's tag works as a small state machine that gates
 * footer taps: 7 means busy or finished, 1 means more pages exist, 6 means the last load failed.
 */
package com.briletix.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.MyCommodityOrderDetailsActivity;
import com.briletix.teacher.activity.TeachTimeAcitvity;
import com.briletix.teacher.adapter.CommodityOrderAdapter;
import com.briletix.teacher.bean.CommodityOrder;
import com.briletix.teacher.bean.Teacher;
import com.briletix.teacher.handler.GetCommodityOrderListRunnable;
import com.briletix.teacher.handler.OnTouchHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the adapter's click callback (OnTouchHandler) and as the listener ShowTip calls to
 * reload, routing into onCommonClick or onLoading.
 */
public class CommodityNopayFragment extends Fragment implements OnTouchHandler, ShowTip.ShowLoadListener {

    private PtrClassicFrameLayout mPtrFrameLayout;
    private PullToRefreshListView totalListView;
    private Button bt_order_item;
    CommodityOrderAdapter adapter;
    ShowTip showtip;
    View lvEarthers_footer;
    TextView lvEarthers_foot_more;
    ImageView lvEarthers_foot_progress;
    /**
     * Next page number to request; reset to 1 on refresh and recomputed from the list size after
     * each refresh result.
     */
    private int page = 1;
    int pagesize = 10;
    String datetype = "1";
    /**
     * Backing rows shared with the adapter by reference, so it is changed in place rather than
     * reassigned.
     */
    ArrayList<CommodityOrder> list = new ArrayList<CommodityOrder>();
    boolean isloading = false;
    Animation anim;
    int intFlag = 0;
    /**
     * Total order count from the last arg2; compared with list.size() to decide whether more pages
     * remain.
     */
    int count;
    /**
     * hours_remain and order_id are passed to the teaching-time screen when a what 2 message
     * delivers teacher info.
     */
    int hours_remain = 0;
    String order_id = "";
    /**
     * Session id captured when the view is created; onResume reloads only while the current
     * session still matches it.
     */
    String mSessionID = "";
    /**
     * rel_order is the empty-state panel, shown in place of main_bg when a failed load leaves no
     * rows.
     */
    private RelativeLayout rel_order;
    LinearLayout main_bg;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commodity_order, container, false);
        initView(view);
        initListView(view);
        mSessionID = XswApplication.getInstance().getSessionId();
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Skips the reload when there is no session or when the session changed since the view was
        // built.
        if (!XswApplication.getInstance().getSessionId().equals("") && mSessionID.equals(XswApplication.getInstance().getSessionId())) {
            page = 1;
            mSessionID = XswApplication.getInstance().getSessionId();
            initdata();
        }
        super.onResume();
    }
    void initView(View view) {
        // The same animation is reused for the footer spinner and for the ShowTip view.
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_style);
        rel_order = (RelativeLayout) view.findViewById(R.id.rel_order);
        main_bg = (LinearLayout) view.findViewById(R.id.main_bg);
        showtip = new ShowTip(getActivity(), view.findViewById(R.id.more_tip), this);
        showtip.showAnimation(anim);

        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        // A pull only starts when the list is scrolled to its top, and a started refresh goes
        // through onLoading, which requests page 1 with action type 3.
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrfl, View contentView, View headView) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrfl,
                        totalListView, headView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onLoading("");
            }

        });
        // 手动执行刷新
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
    }
    void initdata(){
        if(page==1){
            getdata(3);
        }else{
            // A copy is sent because handleLvData case 3 clears list before adding the message
            // data, so passing list itself would leave it empty.
            ArrayList<CommodityOrder> lists = new ArrayList<CommodityOrder>();
            lists.addAll(list);
            // Offsets the handler's page++ on non-empty data; because arg1 is 3, the handler then
            // recomputes page from the list size anyway.
            if (lists.size() > 0 && page > 1) {
                page--;
            }
            // Replays the cached rows and count as a refresh result (what 0, arg1 3) without a
            // network call.
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = lists;
            msg.arg1 = 3;
            msg.arg2 = count;
            handler.sendMessage(msg);
        }
    }

    /**
     * 初始化lsitview
     */
    private void initListView(View view) {

        // The footer occupies the last adapter position; its TextView and ImageView show the
        // load-more status.
        lvEarthers_footer = getActivity().getLayoutInflater().inflate(R.layout.h_listview_footer, null);
        lvEarthers_foot_more = (TextView) lvEarthers_footer.findViewById(R.id.listview_foot_more);
        lvEarthers_foot_progress = (ImageView) lvEarthers_footer.findViewById(R.id.listview_foot_progress);
        totalListView = (PullToRefreshListView) view.findViewById(R.id.totelListView);
        totalListView.addFooterView(lvEarthers_footer);

        // The adapter is handed this fragment as its OnTouchHandler and the same handler that
        // receives fetch results.
        adapter = new CommodityOrderAdapter(getActivity(), list, this, handler);
        totalListView.setAdapter(adapter);
        totalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapView, View view,
                                    int position, long id) {
                // Position 0 is ignored, and taps do nothing until some load has set the tag.
                if (position != 0 && totalListView.getTag() != null) {
                    if (position == adapView.getAdapter().getCount() - 1) {// 底部加载更多
                        int lvDataState = Integer.parseInt(totalListView.getTag().toString());
                        // Only state 1 (more available) or state 6 (last load failed) may start a
                        // page; setting 7 first blocks repeated taps while the request runs.
                        if (lvDataState == 6 | lvDataState == 1) {
                            totalListView.setTag(7);
                            lvEarthers_foot_more.setText("加载数据中");
                            lvEarthers_foot_progress.setAnimation(anim);
                            lvEarthers_foot_progress.setVisibility(View.VISIBLE);
                            // Action type 5 makes handleLvData append the returned rows.
                            ServiceLoader.getInstance().submit(new GetCommodityOrderListRunnable(handler, 5, page, pagesize, datetype));
                        }

                    } else {
                        onCommonClick(adapView.getAdapter().getItem(position));
                    }
                }
            }
        });
        totalListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                onLoading("");
            }
        });
    }

    /**
     * Applies a batch to list by action type: 3 replaces the contents, while 4 and 5 append, and
     * any other type leaves the list unchanged. Both branches of case 5 end in the same append.
     */
    private void handleLvData(List<CommodityOrder> ledatas, int actiontype) {
        switch (actiontype) {
            case 5:
                if (list.size() > 0) {
                    for (CommodityOrder hotel : ledatas) {
                        list.add(hotel);
                    }
                } else {
                    list.addAll(ledatas);
                }
                break;
            case 3:
                list.clear();
                list.addAll(ledatas);
                break;
            case 4:
                list.addAll(ledatas);
                break;
        }
    }

    @Override
    public void onCommonClick(Object object) {
        CommodityOrder order = (CommodityOrder) object;
        if (null != order) {
            Intent intent = new Intent();
            intent.putExtra("orderId",order.getOrderId());
            intent.putExtra("status",order.getStatus());
            intent.setClass(getActivity(), MyCommodityOrderDetailsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Marks the list busy (tag 7) before submitting, so footer taps are ignored until the handler
     * answers.
     */
    void getdata(int actiontype) {
        lvEarthers_foot_progress.setAnimation(anim);
        totalListView.setTag(7);
        ServiceLoader.getInstance().submit(new GetCommodityOrderListRunnable(handler, actiontype, page, pagesize, datetype));
    }

    /**
     * Handles every fetch result: what 0 is a successful page, -1 is a failure with error text in
     * obj, and 2 is a teacher lookup result.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                totalListView.setVisibility(View.VISIBLE);
                main_bg.setVisibility(View.VISIBLE);
                rel_order.setVisibility(View.GONE);
                if (msg.arg1 == 3) {
                    // Refresh results stamp the pull header with the current time and jump back to
                    // the top.
                    totalListView.onRefreshComplete("刷新" + new Date().toLocaleString());
                    totalListView.setSelection(0);
                } else if (msg.arg1 == 4) {
                    totalListView.onRefreshComplete();
                    totalListView.setSelection(0);
                }
                count = msg.arg2;
                setTabNumber(count);
                List<CommodityOrder> data = (List<CommodityOrder>) msg.obj;
                if (data.size() > 0) {
                    page++;
                    handleLvData(data, msg.arg1);
                    if (msg.arg1 == 3) {
                        // Recomputes the next page from what is now loaded. With pagesize 10, 10
                        // rows give (10+9)/10+1 = 2, and 15 rows give (15+9)/10+1 = 3.
                        page = (list.size() + pagesize - 1) / pagesize + 1;
                    }
                } else if (msg.arg1 == 3) {
                    list.clear();
                }
                // Once the reported total is reached the footer goes inert (tag 7); a total of 0
                // shows the no-orders text instead of the all-loaded text.
                if (msg.arg2 <= list.size()) {
                    totalListView.setTag(7);
                    if(msg.arg2==0)
                        lvEarthers_foot_more.setText("查询不到订单");
                    else
                        lvEarthers_foot_more.setText("已加载全部");
                } else {
                    totalListView.setTag(1);
                    lvEarthers_foot_more
                            .setText("点击加载更多");
                }

                lvEarthers_foot_progress.clearAnimation();
                lvEarthers_foot_progress.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                mPtrFrameLayout.refreshComplete();
                // ShowTip gets the row count to decide whether to show the empty tip with its
                // refresh prompt.
                showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
            } else if (msg.what == -1) {
                // A failed refresh drops the old rows, whereas a failed append keeps them.
                if (msg.arg1 == 3) {
                    totalListView.onRefreshComplete("刷新" + new Date().toLocaleString());
                    totalListView.setSelection(0);
                    list.clear();
                } else if (msg.arg1 == 4) {
                    totalListView.onRefreshComplete();
                    totalListView.setSelection(0);
                }
                // Tag 6 lets a footer tap retry the same page, because page was not advanced on
                // failure.
                totalListView.setTag(6);
                // An empty list shows 0; otherwise the count from the last successful load stays.
                setTabNumber(list.isEmpty() ? 0 : count);
                lvEarthers_foot_more.setText((String)msg.obj);
                lvEarthers_foot_progress.clearAnimation();
                lvEarthers_foot_progress.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                mPtrFrameLayout.refreshComplete();
                if (list.isEmpty()) {
                    rel_order.setVisibility(View.VISIBLE);
                    main_bg.setVisibility(View.GONE);
                }
                showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
            } else if (msg.what == 2) {
                // Dismisses the dialog opened by getcoursedata before acting on the lookup result.
                ShowProgressBar.removeDiolog();
                // arg1 0 means success with a Teacher in obj; any other value carries error text
                // in obj.
                if (msg.arg1 == 0) {
                    Teacher teacher = (Teacher) msg.obj;
                    if (teacher != null) {
                        Intent intent = new Intent();
                        intent.putExtra("order_id", order_id);
                        intent.putExtra("hours_remain", hours_remain);
                        intent.putExtra("teach_time", teacher.getTeachTime());
                        intent.setClass(getActivity(), TeachTimeAcitvity.class);
                        startActivity(intent);
                    } else {
                        ShowProgressBar.showTitleDialog(getActivity(), "获取信息失败", "确定", null, null);
                    }
                } else {
                    ShowProgressBar.showTitleDialog(getActivity(), (String) msg.obj, "确定", null, null);
                }
            }
        }
        // Writes "( n )" into the tab view at index 1 of the parent MyCommodityOrderFragment's
        // parentListViews. Does nothing when there is no parent fragment.
        private void setTabNumber(int count){
            MyCommodityOrderFragment activity = (MyCommodityOrderFragment) getParentFragment();
            if (activity != null) {
                TextView textview = (TextView)activity.parentListViews.get(1).findViewById(R.id.tab0_size);
                String result = "( "+count+" )";
                textview.setText(result);
            }
        }
    };


    @Override
    public void onSlideClick(Object object) {

    }

    void getcoursedata(String teacher_uid) {
        ShowProgressBar.showDiolog(getActivity(), "获取老师信息");
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isIsloading() {
        return isloading;
    }

    @Override
    public void onDestroy() {
        // Drops queued results so that a late answer cannot touch the views of a destroyed
        // fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLoading(String actionname) {
        // Every reload restarts from page 1 with action type 3; intFlag counts reload requests.
        page = 1;
        intFlag++;
        ServiceLoader.getInstance().submit(new GetCommodityOrderListRunnable(handler, 3, page, pagesize, datetype));
    }

}
