/*
 * Shows unpaid orders (datetype "1") in a paged list with pull-to-refresh and scroll-to-end
 * loading. Each fetch is a GetOrderListRunnable submitted to ServiceLoader with the handler, an
 * action code (3 refresh, 5 load more) and the current page. Results come back on the handler as
 * what 0 (rows in obj, total in arg2) or what -1 (error text in obj). The handler merges rows,
 * advances page, and stores a state code in the list view's tag (1 more, 6 failed, 7 done or busy)
 * that the scroll listener checks before fetching again. The same handler opens chat or login for
 * the adapter's contact button.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.ChatActivity;
import com.briletix.teacher.activity.LoginActivity;
import com.briletix.teacher.activity.MainActivity;
import com.briletix.teacher.activity.MyOrdersDetailActivity;
import com.briletix.teacher.adapter.OrderAdapter;
import com.briletix.teacher.bean.Order;
import com.briletix.teacher.handler.GetOrderListRunnable;
import com.briletix.teacher.handler.OnTouchHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UnpaidOrderFragment extends Fragment implements OnTouchHandler,ShowTip.ShowLoadListener{

    private PullToRefreshListView hotelListView;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private Button bt_order_item;
    private RelativeLayout rel_order;
    /**
     * Page number the next request will ask for; the handler advances it after each non-empty
     * result and every refresh resets it to 1.
     */
    private int page = 1;
    /**
     * count holds the server's total from the last successful result and is reused for the tab
     * badge and cached replays.
     */
    int pagesize = 10, count;
    String datetype = "1";// 待支付
    ArrayList<Order> list = new ArrayList<Order>();
    OrderAdapter adapter;
    Animation anim;
    TextView lvEarthers_foot_more,text_order;
    View lvEarthers_footer;
    ImageView lvEarthers_foot_progress;
    LinearLayout main_bg;
    protected boolean isUpLoading;

    int loadCount = 0;
    /**
     * Session id captured in onCreateView; onResume reloads only while the session is unchanged
     * and non-empty.
     */
    String phone = "";

    ShowTip showtip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_order, container, false);
        phone = XswApplication.getInstance().getSessionId();
        initview(rootView);
        initListView(rootView);
        return rootView;
    }
    @Override
    public void onResume() {
        // Reloading from page 1 on every resume keeps the list current when returning from detail
        // or chat screens.
        if(phone.equals(XswApplication.getInstance().getSessionId()) && !phone.equals("")){
            page = 1;
           initdata();
        }
        super.onResume();
    }
    void initview(View v) {
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_style);
        main_bg = (LinearLayout) v.findViewById(R.id.main_bg);
        rel_order = (RelativeLayout) v.findViewById(R.id.rel_order);
        text_order = (TextView) v.findViewById(R.id.text_order);
        text_order.setText("暂无待支付订单，\n快去寻找家教机会吧!");

        showtip = new ShowTip(getActivity(), v.findViewById(R.id.more_tip), this);
        showtip.showAnimation(anim);
        bt_order_item = (Button) v.findViewById(R.id.bt_order_item);
        bt_order_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mintent = new Intent();
                mintent.putExtra("currentItem",MainActivity.TAB_TUTOR);
                mintent.setClass(v.getContext(), MainActivity.class);
                startActivity(mintent);
            }
        });

        // The pull header refreshes only when checkCanDoRefresh finds the list at its top, so
        // scrolling up inside the list is not taken as a pull.
        mPtrFrameLayout = (PtrClassicFrameLayout) v.findViewById(R.id.load_more_list_view_ptr_frame);
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, hotelListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onLoading("");
            }
        });
    }
    /**
     * Replays the cached rows through the handler instead of fetching when page is past 1 or there
     * is no session.
     */
    void initdata() {
        if (page == 1 && !XswApplication.getInstance().getSessionId().equals("")) {
            getdata(3);
        } else {
            // A copy is needed because action 3 in handleLvData clears list before adding; passing
            // list itself would empty it.
            ArrayList<Order> lists = new ArrayList<Order>();
            lists.addAll(list);
            // The handler increments page for non-empty data, so it is stepped back first: page 3
            // with 20 cached rows becomes 2, then returns to 3.
            if (lists.size() > 0 && page > 1)
                page--;
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = lists;
            msg.arg1 = 3;
            msg.arg2 = count;
            handler.sendMessage(msg);
        }
    }
    private void initListView(View v) {

        lvEarthers_footer = getActivity().getLayoutInflater().inflate(R.layout.h_listview_footer, null);
        lvEarthers_foot_more = (TextView) lvEarthers_footer.findViewById(R.id.listview_foot_more);
        lvEarthers_foot_progress = (ImageView) lvEarthers_footer.findViewById(R.id.listview_foot_progress);

        hotelListView = (PullToRefreshListView) v.findViewById(R.id.totelListView);
        hotelListView.addFooterView(lvEarthers_footer);
        adapter = new OrderAdapter(getActivity(), list, this, handler);
        hotelListView.setAdapter(adapter);
        hotelListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // lastVisibleItem is one past the last visible position, so it equals totalItemCount,
            // footer included, when the list end is on screen.
            private int lastVisibleItem;
            private int totalItemCount;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hotelListView.onScrollStateChanged(view, scrollState);
                // 判断是否滚到最后一行
                int lvDataState = hotelListView.getTag() == null ? 7 : Integer.parseInt(hotelListView.getTag().toString());
                // Load-more fires only when scrolling stops at the very end and the last result
                // said more rows exist (1) or failed (6).
                if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE
                        && (lvDataState == 1 || lvDataState == 6)) {
                    // isUpLoading is a second guard against overlapping load-more requests. Any
                    // result, successful or failed, clears it.
                    if (!isUpLoading) {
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
                // Example: first 5, visible 6, total 11 gives 11, matching the total, so the end
                // is reached.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
                hotelListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            }

        });

        hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips position 0 and the final position, which is the footer added above, and
                // ignores clicks until a load has set the tag.
                if (position != 0 && hotelListView.getTag() != null && position != parent.getAdapter().getCount() - 1) {
                    onCommonClick(parent.getAdapter().getItem(position));
                }

            }
        });

        hotelListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onLoading("");
            }
        });
    }
    /**
     * Action 3 replaces the rows and 4 and 5 append; any other code leaves list untouched.
     */
    private void handleLvData(List<Order> ledatas, int actiontype) {

        switch (actiontype) {
            case 3://下拉
                list.clear();
                list.addAll(ledatas);
                break;
            case 4:
                list.addAll(ledatas);
                break;
            case 5:
                if (list.size() > 0) {
                    for (Order hotel : ledatas) {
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
    public void onSlideClick(Object object) {

    }

    @Override
    public void onCommonClick(Object object) {
        Order order = (Order) object;
        if (order != null) {
            Intent intent = new Intent();
            intent.putExtra("orderid", order.getOrderId());
            intent.setClass(getActivity(), MyOrdersDetailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs on the main thread, so list, page and the views are changed only here or in UI
     * callbacks.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                hotelListView.setVisibility(View.VISIBLE);
                main_bg.setVisibility(View.VISIBLE);
                rel_order.setVisibility(View.GONE);

                // Only a refresh result shows the timestamped header completion and jumps back to
                // the top.
                if (msg.arg1 == 3) {
                    hotelListView.onRefreshComplete("刷新"
                            + new Date().toLocaleString());
                    hotelListView.setSelection(0);
                } else if (msg.arg1 == 4) {
                    hotelListView.onRefreshComplete();
                    hotelListView.setSelection(0);
                }
                count=msg.arg2;
                setTabNumbers(count);
                List<Order> data = (List<Order>) msg.obj;
                // An empty page leaves page unchanged so the next load-more asks for the same page
                // again.
                if (data.size() > 0) {
                    page++;
                }
                handleLvData(data, msg.arg1);
                // The tag decides whether scrolling may fetch more: with a total of 25 and 10 rows
                // per page, lists of 10 and 20 get tag 1, and 25 gets tag 7.
                if (msg.arg2 <= list.size()) {//arg2 是总数
                    hotelListView.setTag(7);
                    if (msg.arg2 == 0){//没有查到信息
                        lvEarthers_foot_more.setText("查询不到信息");
                    } else {
                        lvEarthers_foot_more.setText("已加载全部");
                    }
                } else {
                    hotelListView.setTag(1);
                    lvEarthers_foot_more.setText("点击加载更多");
                }
                lvEarthers_foot_progress.clearAnimation();
                lvEarthers_foot_progress.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                mPtrFrameLayout.refreshComplete();
                showtip.setResult(adapter.getCount(),"没有订单？\n点击刷新");
                isUpLoading = false;

            } else if (msg.what == -1) {

                // A failed refresh drops the old rows so stale data is not shown as current.
                if (msg.arg1 == 3) {
                    hotelListView.onRefreshComplete("刷新"
                            + new Date().toLocaleString());
                    hotelListView.setSelection(0);
                    list.clear();
                } else if (msg.arg1 == 4) {
                    hotelListView.onRefreshComplete();
                    hotelListView.setSelection(0);
                }
                // Tag 6 lets the scroll listener retry the same page, since page was not advanced.
                hotelListView.setTag(6);
                // After a failure the tab shows 0 only when no rows remain.
                setTabNumbers(list.isEmpty() ? 0 : count);
                // On failure obj carries the error text, which replaces the footer's prompt.
                lvEarthers_foot_more.setText((String) msg.obj);
                lvEarthers_foot_progress.clearAnimation();
                lvEarthers_foot_progress.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

                // With no rows left the empty-state layout replaces the list background.
                if (list.isEmpty()) {
                    rel_order.setVisibility(View.VISIBLE);
                    main_bg.setVisibility(View.GONE);
                }
                mPtrFrameLayout.refreshComplete();
                showtip.setResult(adapter.getCount(),"没有订单？\n点击刷新");
                isUpLoading = false;

            }
            // Checked separately from the result codes, so adapter messages reach this branch on
            // their own what value.
            if (msg.what == OrderAdapter.CONTACTBUTTON_WHAT && msg.obj != null) {
                Order order = (Order)msg.obj;

                // Chat needs the chat SDK to be logged in; otherwise the login screen opens with
                // isclose set to 1.
                if (HXSDKHelper.getInstance().isLogined()) {
                    Intent intent = new Intent();
                    intent.putExtra("chatType", 1);
                    intent.putExtra("userId", order.getStudentUid());
                    intent.putExtra("username", order.getPayerName());
                    intent.putExtra("hearimage", order.getStudentFace());
                    intent.putExtra("phone", order.getPayerPhone());
                    intent.setClass(getActivity(), ChatActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("isclose", 1);
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        }

        // Writes the total as "( n )" into the tab0_size view at index 1 of the parent's
        // parentListViews; nothing happens when no parent fragment exists.
        private void setTabNumbers(int count){
            MyCourseOrderFragment parentFragment = (MyCourseOrderFragment)getParentFragment();
            if(parentFragment != null) {
                TextView tvt0 = (TextView)parentFragment.parentListViews.get(1).findViewById(R.id.tab0_size);
                String text = "( "+count+" )";
                tvt0.setText(text);
            }
        }
    };

    /**
     * Setting tag 7 before submitting blocks further scroll-triggered loads until a result or
     * failure rewrites the tag.
     */
    void getdata(int sta) {

        lvEarthers_foot_progress.setAnimation(anim);
        hotelListView.setTag(7);
        ServiceLoader.getInstance().submit(
                new GetOrderListRunnable(handler, sta, page, pagesize, datetype));
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void onDestroy() {
        // Drops result and contact messages still queued so they do not touch views after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shared entry for the pull header, the list's own refresh and ShowTip's retry; it always
     * restarts at page 1 with action 3.
     */
    @Override
    public void onLoading(String title) {
        page = 1;
        loadCount++;
        ServiceLoader.getInstance().submit(new GetOrderListRunnable(handler, 3, page, pagesize, datetype));
    }
}
