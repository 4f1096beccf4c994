/*
 * Shows a paged list of commodity orders with pull-to-refresh and a "load more" footer. Requests
 * go through GetCommodityOrderListRunnable on ServiceLoader, and results come back as messages to
 * the handler field. That handler merges rows into the list shared with the adapter, moves the
 * page counter, updates the footer text and the parent tab count. The list view's tag records the
 * footer state between requests: 7 while loading or when everything is loaded, 1 when more pages
 * remain, 6 after an error.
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
 * Gets row callbacks through OnTouchHandler, because the adapter is built with this fragment, and
 * gets reload requests from ShowTip through onLoading.
 */
public class CommoditySuccessFragment extends Fragment implements OnTouchHandler, ShowTip.ShowLoadListener {
    private Button bt_order_item;
    private RelativeLayout rel_order;
    private PullToRefreshListView totalListView;
    CommodityOrderAdapter adapter;
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Next page number to request; reset to 1 on every refresh and moved forward by the handler
     * after each non-empty result.
     */
    private int page = 1;
    int pagesize = 10;
    /**
     * Sent unchanged with every list request.
     */
    String datetype = "2";
    /**
     * Total order count reported by the last successful response in arg2; used for the tab label
     * and the end-of-list check.
     */
    int count;
    /**
     * The same list object is given to the adapter, so changing it and then calling
     * notifyDataSetChanged is what updates the rows.
     */
    ArrayList<CommodityOrder> list = new ArrayList<CommodityOrder>();
    View lvEarthers_footer;
    ImageView lvEarthers_foot_progress;
    TextView lvEarthers_foot_more;
    boolean isloading = false;
    Animation anim;
    LinearLayout main_bg;
    ShowTip showtip;
    int intFlag = 0;
    /**
     * Sent with order_id as extras when the teacher-time screen is opened.
     */
    int hours_remain = 0;
    String order_id = "";
    /**
     * Session id captured when the view is created; onResume compares against it.
     */
    String mSessionID = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commodity_order, container, false);
        // initView runs first but only posts the first autoRefresh 150 ms ahead, so totalListView
        // is already set by initListView before that refresh reads it.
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
        // 会话未变化时重新加载第一页
        if (!XswApplication.getInstance().getSessionId().equals(""))
            if (mSessionID.equals(XswApplication.getInstance().getSessionId())) {
                // With page set to 1, initdata always takes the network branch and asks for a full
                // first page.
                page = 1;
                mSessionID = XswApplication.getInstance().getSessionId();
                initdata();
            }
        super.onResume();
    }

    void initView(View view) {
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_style);
        rel_order = (RelativeLayout) view.findViewById(R.id.rel_order);
        main_bg = (LinearLayout) view.findViewById(R.id.main_bg);
        showtip = new ShowTip(getActivity(), view.findViewById(R.id.more_tip), this);
        showtip.showAnimation(anim);
        // 将列表变成可以下拉刷新之类的
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        // Keeps the refresh header visible for at least 1000 ms even when the response arrives
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000); // loadingTime
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, totalListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame)  {
                // A pull always reloads from page 1 through onLoading.
                onLoading("");
            }
        });

        // Starts the first load automatically once the layout is on screen.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
    }

    void initdata() {
        if (page == 1) {
            getdata(3);
        } else {
            // Copies the rows first, because a refresh message makes handleLvData clear list
            // before adding the data back, and clearing the shared list would also empty the
            // message data.
            ArrayList<CommodityOrder> l = new ArrayList<CommodityOrder>();
            l.addAll(list);
            // Steps page back one, because the handler adds one again for a non-empty result.
            if (l.size() > 0 && page > 1)
                page--;  // 设置page-1
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = l;
            msg.arg1 = 3;
            msg.arg2 = count;
            handler.sendMessage(msg);
        }
    }

    private void initListView(View view) {
        lvEarthers_footer = getActivity().getLayoutInflater().inflate(R.layout.h_listview_footer, null);
        lvEarthers_foot_more = (TextView) lvEarthers_footer.findViewById(R.id.listview_foot_more);
        lvEarthers_foot_progress = (ImageView) lvEarthers_footer.findViewById(R.id.listview_foot_progress);
        totalListView = (PullToRefreshListView) view.findViewById(R.id.totelListView);
        // Adds the footer before setAdapter, which older Android versions require for a ListView
        // footer.
        totalListView.addFooterView(lvEarthers_footer);

        adapter = new CommodityOrderAdapter(getActivity(), list, this, handler);
        totalListView.setAdapter(adapter);
        totalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, and so is any click made before a request or response has
                // set the tag.
                if (position == 0 || totalListView.getTag() == null)
                    return;

                // The last position is the footer, which loads the next page only when the tag is
                // 1 (more available) or 6 (retry after an error).
                if (position == parent.getAdapter().getCount() - 1) {
                    boolean bool = Integer.parseInt(totalListView.getTag().toString()) == 1 | Integer.parseInt(totalListView.getTag().toString()) == 6;
                    if (bool) {
                        lvEarthers_foot_more.setText("加载数据中");
                        lvEarthers_foot_progress.setAnimation(anim);
                        lvEarthers_foot_progress.setVisibility(View.VISIBLE);
                        // Setting tag 7 before submitting blocks further footer clicks until the
                        // handler sets a new tag.
                        totalListView.setTag(7);
                        ServiceLoader.getInstance().submit(new GetCommodityOrderListRunnable(handler, 5, page, pagesize, datetype));
                    }
                } else {
                    onCommonClick(parent.getAdapter().getItem(position));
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
     * Action 3 replaces all rows; actions 4 and 5 append; any other value leaves the list
     * unchanged.
     */
    private void handleLvData(List<CommodityOrder> ledatas, int actiontype) {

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
                    for (CommodityOrder hotel : ledatas) {
                        list.add(hotel);
                    }
                } else
                    list.addAll(ledatas);
                break;
        }
    }

    /**
     * Message protocol: what 0 is a list result (obj rows, arg1 action type, arg2 total count),
     * what -1 a list failure (obj error text), what 2 a teacher-info reply (arg1 0 on success).
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                totalListView.setVisibility(View.VISIBLE);
                main_bg.setVisibility(View.VISIBLE);
                rel_order.setVisibility(View.GONE);
                if (msg.arg1 == 3) {
                    // A refresh ends the pull header with a timestamp label and scrolls to the
                    // top; a load-more (5) keeps the scroll position.
                    totalListView.onRefreshComplete("刷新" + new java.util.Date().toLocaleString());
                    totalListView.setSelection(0);
                } else if (msg.arg1 == 4) {
                    totalListView.onRefreshComplete();
                    totalListView.setSelection(0);
                }

                count = msg.arg2;
                setTabNumber(count);
                List<CommodityOrder> data = (List<CommodityOrder>) msg.obj;
                if (data.size() > 0) {
                    // For a load-more, page 2 returning 10 rows moves page to 3.
                    page++;
                    handleLvData(data, msg.arg1);
                    if (msg.arg1 == 3) {
                        // Derives the next page from the row count: 23 rows with pagesize 10 gives
                        // (23+9)/10+1 = 4.
                        page = (list.size() + pagesize - 1) / pagesize + 1;
                    }
                } else if (msg.arg1 == 3) {
                    // An empty refresh removes rows left over from an earlier load.
                    list.clear();
                }
                // Once the total is reached, tag 7 stops footer loads; a total of 0 shows the
                // no-orders text instead.
                if (msg.arg2 <= list.size()) {
                    totalListView.setTag(7);
                    if (msg.arg2 == 0)
                        lvEarthers_foot_more.setText("查询不到订单");
                    else
                        lvEarthers_foot_more.setText("已加载全部");
                } else {
                    totalListView.setTag(1);
                    lvEarthers_foot_more.setText("点击加载更多");
                }
                lvEarthers_foot_progress.clearAnimation();
                lvEarthers_foot_progress.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                mPtrFrameLayout.refreshComplete();
                // Passes the row count and the empty-state prompt to ShowTip.
                showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
            } else if (msg.what == -1) {
                if (msg.arg1 == 3) {
                    totalListView.onRefreshComplete("刷新" + new java.util.Date().toLocaleString());
                    totalListView.setSelection(0);
                    // A failed refresh drops all rows, so stale data is not shown beside the error
                    // text.
                    list.clear();
                } else if (msg.arg1 == 4) {
                    totalListView.onRefreshComplete();
                    totalListView.setSelection(0);
                }
                // Tag 6 lets a footer click retry the request.
                totalListView.setTag(6);
                setTabNumber(list.isEmpty() ? 0 : count);
                lvEarthers_foot_more.setText((String) msg.obj);
                lvEarthers_foot_progress.clearAnimation();
                lvEarthers_foot_progress.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                mPtrFrameLayout.refreshComplete();
                // With no rows, the list area is replaced by rel_order.
                if (list.isEmpty()) {
                    rel_order.setVisibility(View.VISIBLE);
                    main_bg.setVisibility(View.GONE);
                }
                showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
            } else if (msg.what == 2) { // 请求老师上课时间消息
                // Closes the progress dialog before any outcome, so success and failure both
                // dismiss it.
                ShowProgressBar.removeDiolog();
                if (msg.arg1 == 0) {
                    Teacher commodityList = (Teacher) msg.obj;
                    if (commodityList != null) {
                        Intent intent = new Intent();
                        intent.putExtra("order_id",order_id);
                        intent.putExtra("hours_remain",hours_remain);
                        intent.putExtra("teach_time",commodityList.getTeachTime());
                        intent.setClass(getActivity(), TeachTimeAcitvity.class);
                        startActivity(intent);
                    } else
                        ShowProgressBar.showTitleDialog(getActivity(), "获取信息失败", "确定", null, null);
                } else
                    ShowProgressBar.showTitleDialog(getActivity(), (String) msg.obj, "确定", null, null);
            }
        }

        // Writes "( n )" into the tab0_size view of entry 2 of the parent's parentListViews;
        // nothing happens when there is no parent fragment.
        private void setTabNumber(int number) {
            MyCommodityOrderFragment om = (MyCommodityOrderFragment) getParentFragment();
            if (om != null) {
                TextView num = (TextView) om.parentListViews.get(2).findViewById(R.id.tab0_size);
                String text = "( "+number+" )";
                num.setText(text);
            }
        }
    };

    @Override
    public void onCommonClick(Object object) {
        // A null item does nothing; otherwise the order id and status go to the details screen.
        CommodityOrder mCommodityOrder = (CommodityOrder) object;
        if (mCommodityOrder != null) {
            Intent intent = new Intent();
            intent.putExtra("orderId", mCommodityOrder.getOrderId());
            intent.putExtra("status", mCommodityOrder.getStatus());
            intent.setClass(getActivity(), MyCommodityOrderDetailsActivity.class);
            startActivity(intent);
        }
    }

    void getdata(int actiontype) {
        lvEarthers_foot_progress.setAnimation(anim);
        // Tag 7 keeps footer clicks from firing a second request while this one runs.
        totalListView.setTag(7);
        ServiceLoader.getInstance().submit(
                new GetCommodityOrderListRunnable(handler, actiontype, page, pagesize, datetype));
    }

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
        // Drops queued messages so that no result arriving later updates views after the fragment
        // is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLoading(String name) {
        // Restarts from page 1 with action 3, so the handler replaces the list; the name argument
        // is not used.
        page = 1;
        intFlag++;
        ServiceLoader.getInstance().submit(
                new GetCommodityOrderListRunnable(handler, 3, page, pagesize, datetype));
    }
}
