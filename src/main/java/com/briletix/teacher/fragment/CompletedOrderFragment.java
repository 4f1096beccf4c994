/*
 * Shows the teacher's orders in a pull-to-refresh list that loads page by page, and reacts to taps
 * on its rows. GetOrderListRunnable and TeacherInfoRunnable run on ServiceLoader. Their results
 * come back as messages to the one handler, which updates the shared list, the page counter, the
 * footer text and the parent's tab badge. The list view's tag carries the load state from the
 * handler to the scroll listener: 1 or 6 allows a load-more at the bottom, and 7 blocks it.
 * onSlideClick stores order_id and hours_remain before asking for teacher info, and the handler
 * reads them back when the reply arrives.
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
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.ChatActivity;
import com.briletix.teacher.activity.LoginActivity;
import com.briletix.teacher.activity.MainActivity;
import com.briletix.teacher.activity.MyOrdersDetailActivity;
import com.briletix.teacher.activity.TeachTimeAcitvity;
import com.briletix.teacher.adapter.OrderAdapter;
import com.briletix.teacher.bean.Order;
import com.briletix.teacher.bean.Teacher;
import com.briletix.teacher.handler.GetOrderListRunnable;
import com.briletix.teacher.handler.OnTouchHandler;
import com.briletix.teacher.handler.TeacherInfoRunnable;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Passed as the OnTouchHandler to OrderAdapter and as the load listener to ShowTip; the item click
 * listener below also calls onCommonClick.
 */
public class CompletedOrderFragment extends Fragment implements OnTouchHandler,
        ShowTip.ShowLoadListener {

    private Button bt_order_item;

    private PtrClassicFrameLayout mPtrFrameLayout;

    private PullToRefreshListView hotelListView;

    /**
     * Next page to request. It starts at 1, is reset to 1 by every refresh, and the handler
     * increments it only when a reply carries at least one row.
     */
    private int page = 1;
    /**
     * Page size and date type are passed unchanged to every GetOrderListRunnable.
     */
    int pagesize = 10;
    String datetype = "0";

    /**
     * Backing list shared with OrderAdapter; the handler changes it and then calls
     * notifyDataSetChanged.
     */
    ArrayList<Order> list = new ArrayList<>();
    OrderAdapter adapter;
    boolean isfirst = true;

    View lvEarthers_footer;
    TextView lvEarthers_foot_more;
    ImageView lvEarthers_foot_progress;
    /**
     * Set when a scroll-triggered load-more starts and cleared by the handler on success or
     * failure, so one bottom scroll issues at most one request.
     */
    protected boolean isUpLoading;

    Animation anim;
    boolean isloading = false;
    private RelativeLayout rel_order;
    LinearLayout main_bg;
    /**
     * Total order count from the last reply (msg.arg2); it is compared with list.size() to decide
     * whether more pages remain.
     */
    int count;

    ShowTip showtip;

    TextView text_order;
    int loadCount = 0;


    /**
     * Captured by onSlideClick and read back by the handler's teacher-info branch, because that
     * reply carries only the Teacher.
     */
    int hours_remain = 0;
    String order_id = "";
    /**
     * Session id seen when the view was created.
     */
    String phone = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);

        if (isfirst) {
            isfirst = false;
        }
        // Captured so that onResume reloads only while the same non-empty session is still active.
        phone = XswApplication.getInstance().getSessionId();
        initview(view);
        initListView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        // A changed or empty session skips the reload and leaves the current rows in place.
        if (phone.equals(XswApplication.getInstance().getSessionId()) && !phone.equals("")) {
            page = 1;
            initdata();
        }
        super.onResume();
    }

    void initview(View view) {
        // One animation is shared by ShowTip and the footer progress image.
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_style);
        main_bg = (LinearLayout) view.findViewById(R.id.main_bg);
        rel_order = (RelativeLayout) view.findViewById(R.id.rel_order);
        text_order = (TextView) view.findViewById(R.id.text_order);
        text_order.setText("暂无已完成订单，\n快去寻找家教机会吧！");
        showtip = new ShowTip(getActivity(), view.findViewById(R.id.more_tip), this);
        showtip.showAnimation(anim);

        bt_order_item = (Button) view.findViewById(R.id.bt_order_item);
        bt_order_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("currentItem", MainActivity.TAB_TUTOR);
                intent.setClass(v.getContext(), MainActivity.class);
                startActivity(intent);
            }
        });
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        // Keeps the refresh header shown for at least 1000 ms even when the reply is faster.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // Pull-down is allowed only when hotelListView cannot scroll further up; the check
                // is made against the list rather than the frame's content view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, hotelListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts loading from page 1 through onLoading.
                onLoading("");
            }
        });
    }

    void initdata() {
        // A first page with a session goes to the network as a refresh (action 3).
        if (page == 1 && !XswApplication.getInstance().getSessionId().equals("")) {
            getdata(3);
        } else {
            // Otherwise the current rows are re-posted as a refresh. A copy is needed because
            // handleLvData case 3 clears list before adding the message rows, which would empty
            // those rows if they were the same object.
            ArrayList<Order> lists = new ArrayList<>();
            lists.addAll(list);
            // The handler increments page for any non-empty reply, so page is decremented first:
            // with page 3 and rows present it becomes 2 and returns to 3.
            if (lists.size() > 0 && page > 1) {
                page--;
            }
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = lists;
            msg.arg1 = 3;
            // The stored total is passed through so the footer text and the tab badge keep their
            // values.
            msg.arg2 = count;
            handler.sendMessage(msg);
        }
    }

    private void initListView(View view) {

        lvEarthers_footer = getActivity().getLayoutInflater().inflate(R.layout.h_listview_footer, null);
        lvEarthers_foot_more = (TextView) lvEarthers_footer.findViewById(R.id.listview_foot_more);
        lvEarthers_foot_progress = (ImageView) lvEarthers_footer.findViewById(R.id.listview_foot_progress);

        hotelListView = (PullToRefreshListView) view.findViewById(R.id.totelListView);
        // The footer becomes the last adapter position, which the item click listener skips.
        hotelListView.addFooterView(lvEarthers_footer);
        adapter = new OrderAdapter(getActivity(), list,
                this, handler);
        hotelListView.setAdapter(adapter);

        hotelListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem, totalItemCount;

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hotelListView.onScrollStateChanged(view, scrollState);
                Object tag = hotelListView.getTag();
                // No tag yet counts as state 0; tags are always set as Integers, so parsing
                // toString() is enough.
                int lvDataState = tag == null ? 0 : Integer.parseInt(tag.toString());
                // The bottom is reached when the first visible position plus the visible count
                // equals the total, for example first 5, 6 visible, 11 total. Only the idle state
                // counts, so a fling triggers once it stops.
                if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
                    // Tag 1 means more pages remain and 6 means the last request failed and may be
                    // retried; 7, set while loading or when all rows are in, blocks this branch.
                    if ((lvDataState == 1 || lvDataState == 6) && isUpLoading == false) {
                        isUpLoading = true;
                        lvEarthers_foot_more.setText("加载数据中");
                        lvEarthers_foot_progress.setAnimation(anim);
                        lvEarthers_foot_progress.setVisibility(View.VISIBLE);
                        // Load-more uses action 5 with the current page, which the handler has
                        // already advanced past the rows held.
                        getdata(5);
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                this.totalItemCount = totalItemCount;
                this.lastVisibleItem = firstVisibleItem + visibleItemCount;
                hotelListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores position 0 and the footer at the last position; a null tag means no load
                // has been started yet.
                if (position != 0
                        && hotelListView.getTag() != null && position != parent.getAdapter().getCount() - 1) {
                    onCommonClick(parent.getAdapter().getItem(position));
                }
            }
        });

        hotelListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list's own refresh also restarts from page 1.
                onLoading("");
            }
        });
    }


    /**
     * Merges a page of rows into list. Case 3 replaces all rows, case 4 appends, and case 5
     * appends every row of the page; any other action type leaves list unchanged.
     */
    private void handleLvData(List<Order> ledatas, int actiontype) {
        boolean b;
        switch (actiontype) {
            case 3:
                list.clear();
                list.addAll(ledatas);
                break;
            case 4:
                list.addAll(ledatas);
                break;
            case 5:
                b = false;
                if (list.size() > 0) {
                    for (Order hotel : ledatas) {
                        if (!b) {
                            list.add(hotel);
                        }
                    }
                } else {
                    list.addAll(ledatas);
                }
                break;
        }
    }

    @Override
    public void onCommonClick(Object object) {
        // A non-Order argument throws ClassCastException; null is ignored.
        Order order = (Order) object;
        if (order != null) {
            Intent intent = new Intent();
            intent.putExtra("orderid", order.getOrderId());
            intent.setClass(getActivity(), MyOrdersDetailActivity.class);
            startActivity(intent);
        }
    }

    //加载数据   3刷新  5加载更多
    void getdata(int actiontype) {
        lvEarthers_foot_progress.setAnimation(anim);
        // Tag 7 is set before submitting, so the scroll listener cannot start another load until
        // the handler sets 1 or 6.
        hotelListView.setTag(7);
        // The reply reaches the handler below, which reads arg1 as the action type.
        ServiceLoader.getInstance().submit(new GetOrderListRunnable(handler, actiontype, page, pagesize, datetype));
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It handles what 0 (list page
     * loaded), -1 (list load failed, obj is the error text), 2 (teacher-info reply) and the
     * adapter's contact button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                hotelListView.setVisibility(View.VISIBLE);
                main_bg.setVisibility(View.VISIBLE);
                rel_order.setVisibility(View.GONE);
                if (msg.arg1 == 3) {
                    hotelListView.onRefreshComplete("刷新" + new Date().toLocaleString());
                    hotelListView.setSelection(0);
                } else if (msg.arg1 == 4)
                {
                    hotelListView.onRefreshComplete();
                    hotelListView.setSelection(0);
                }
                // arg2 is the total number of orders, not the size of this page.
                count = msg.arg2;
                setTabNumber(count);
                List<Order> data = (List<Order>) msg.obj;
                // page advances only when rows arrive, so an empty page can be requested again; an
                // empty refresh still drops the old rows.
                if (data.size() > 0) {
                    page++;
                    handleLvData(data, msg.arg1);
                } else if (msg.arg1 == 3) {
                    list.clear();
                }
                // All rows are loaded when the total is at most the rows held. A total of 10 with
                // 10 rows gives tag 7 and the all-loaded text; a total of 25 with 10 rows gives
                // tag 1 and the tap-to-load-more text.
                if (msg.arg2 <= list.size()) {
                    hotelListView.setTag(7);
                    if (msg.arg2 == 0) {
                        lvEarthers_foot_more.setText("查询不到订单");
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
                // Ends the pull-down header started by checkCanDoRefresh/onRefreshBegin.
                mPtrFrameLayout.refreshComplete();
                showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
                // Cleared so the next bottom scroll can load again.
                isUpLoading = false;
            } else if (msg.what == -1) {
                if (msg.arg1 == 3) {
                    hotelListView.onRefreshComplete("刷新" + new Date().toLocaleString());
                    hotelListView.setSelection(0);
                    // A failed refresh drops the old rows, while a failed load-more keeps them.
                    list.clear();
                } else if (msg.arg1 == 4)
                {
                    hotelListView.onRefreshComplete();
                    hotelListView.setSelection(0);
                }
                // Tag 6 lets the next bottom scroll retry the same page.
                hotelListView.setTag(6);
                // On failure the tab badge shows 0 only when no rows remain.
                setTabNumber(list.isEmpty() ? 0 : count);
                lvEarthers_foot_more.setText((String) msg.obj);
                lvEarthers_foot_progress.clearAnimation();
                lvEarthers_foot_progress.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                mPtrFrameLayout.refreshComplete();
                // With no rows left, the empty-state layout with its button replaces the list
                // background.
                if (list.isEmpty()) {
                    rel_order.setVisibility(View.VISIBLE);
                    main_bg.setVisibility(View.GONE);
                }
                showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
                isUpLoading = false;
            } else if (msg.what == 2) {
                ShowProgressBar.removeDiolog();
                if (msg.arg1 == 0) {
                    Teacher teacher = (Teacher) msg.obj;
                    if (teacher != null) {
                        Intent intent = new Intent();
                        // These values were stored by onSlideClick when the request was made.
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
            // A separate if rather than part of the chain above; OrderAdapter posts the tapped
            // Order as obj.
            if (msg.what == OrderAdapter.CONTACTBUTTON_WHAT) {
                if (msg.obj != null) {
                    Order order = (Order) msg.obj;
                    // Opens the chat only when the chat SDK session is logged in; otherwise it
                    // opens LoginActivity with isclose set to 1.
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
        }

        // Writes "( n )" into the badge of entry 3 of the parent fragment's parentListViews. It
        // does nothing without a parent fragment, and the cast throws if the parent is another
        // fragment type.
        private void setTabNumber(int size) {
            MyCourseOrderFragment fragment = (MyCourseOrderFragment) getParentFragment();
            if (fragment != null) {
                TextView tv = (TextView) fragment.parentListViews.get(3).findViewById(R.id.tab0_size);
                String name = "( " + size + " )";
                tv.setText(name);
            }
        }
    };

    @Override
    public void onSlideClick(Object object) {
        if (object instanceof Order) {
            Order order = (Order) object;
            // classRemain must be numeric, or parseInt throws NumberFormatException. The parsed
            // value stays in hours_remain even when no request is made.
            hours_remain = Integer.parseInt(order.getClassRemain());
            if (hours_remain > 0) {
                order_id = order.getOrderId();
                // order_id is stored before the asynchronous request, since the handler needs it
                // when the reply arrives.
                getcoursedata(order.getTeacherUid());
            } else {
                ShowProgressBar.showTitleDialog(getActivity(), "剩余课时不足", "确定", null, null);
            }
        }
    }

    void getcoursedata(String teacher_uid) {
        // This dialog is closed in the handler's what 2 branch.
        ShowProgressBar.showDiolog(getActivity(), "获取老师信息");
        TeacherInfoRunnable runnable = new TeacherInfoRunnable(handler, 2, teacher_uid);
        ServiceLoader.getInstance().submit(runnable);
    }

    public int getPage() {
        return page;
    }

    /**
     * The next load requests this page.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public boolean isIsloading() {
        return isloading;
    }

    @Override
    public void onDestroy() {
        // Drops queued replies so none of them updates views after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLoading(String path) {
        // Refresh path shared by the pull-down, the list's own refresh and ShowTip. Unlike
        // getdata, it leaves the list tag unchanged.
        page = 1;
        loadCount++;
        ServiceLoader.getInstance().submit(new GetOrderListRunnable(handler, 3, page, pagesize, datetype));
    }
}
