/*
 * Shows a paged, pull-to-refresh list of Curriculum bookings for the current session and keeps the
 * host's tab count in step with it. Each load runs as a LoadOrderRunnable task on ServiceLoader.
 * The shared handler reads msg.what (0 for rows, -1 for an error text) and msg.arg1 (3 refresh, 4
 * append, 5 next page). It merges rows into list through handleLvData, moves page forward and sets
 * the footer state stored in the list view's tag. Confirm or cancel results from
 * CurriculumAdapter, and a RESULT_OK from the detail screen, each remove a row and lower count.
 * onAttach must run before onCreateView, because the views are built with mActivity.
 */
package com.briletix.teacher.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.briletix.teacher.activity.AboutDetailsActivity;
import com.briletix.teacher.activity.MainActivity;
import com.briletix.teacher.activity.TableFragmentActivity;
import com.briletix.teacher.adapter.CurriculumAdapter;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.handler.LoadOrderRunnable;
import com.briletix.teacher.handler.OnTouchHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnTouchHandler, whose onCommonClick is also reached from list item clicks. Also
 * implements ShowTip.ShowLoadListener, whose onLoading restarts the list from page 1.
 */
public class NotaffirmFragment extends Fragment implements OnTouchHandler, ShowTip.ShowLoadListener {

    /**
     * Request code for the detail screen; onActivityResult does not compare against it, so any
     * RESULT_OK result removes the last opened row.
     */
    private static final int ABOUT_THE_DETAIL_REQUEST = 161;
    private Button bt_table_item;
    CurriculumAdapter adapter;
    private TableFragmentActivity mActivity;
    /**
     * 可刷新列表
     */
    private PullToRefreshListView hotelListView;
    /**
     * Next page number to request, starting at 1. The handler raises it after a non-empty result
     * and recomputes it from the list size after a refresh.
     */
    private int page = 1;
    int pagesize = 10;
    String datetype = "1";
    /**
     * Backing rows, shared by reference with the adapter, so changes here show after
     * notifyDataSetChanged. list_old is rebuilt as a copy of it after every merge in handleLvData.
     */
    ArrayList<Curriculum> list = new ArrayList<Curriculum>();
    ArrayList<Curriculum> list_old = new ArrayList<Curriculum>();
    boolean isfirst = true;
    boolean isloading = false;
    TextView lvEarthers_foot_more;
    ImageView lvEarthers_foot_progress;
    LinearLayout main_bg;
    Animation anim;
    ShowTip showtip;

    View lvEarthers_footer;
    /**
     * Total number of bookings as last reported in msg.arg2. It is lowered by one when a row is
     * confirmed, cancelled or closed by the detail screen, and shown in the tab badge.
     */
    int count;
    private RelativeLayout rel_table;
    private TextView text_table;
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Row last opened in the detail screen, kept so onActivityResult can remove it; it is cleared
     * after removal.
     */
    private Curriculum curriculum;
    /**
     * Session id last seen. An empty value skips the first load in onCreateView and the reload
     * check in onResume.
     */
    String phone = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tableall_layout, container,
                false);
        if (isfirst) {
            isfirst = false;
        }
        // The session id is read before the views are built, and the first page is fetched only
        // when it is non-empty.
        phone = XswApplication.getInstance().getSessionId();
        initview(view);
        initListView(view);
        if(!phone.equals("")) {
            initdata();
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TableFragmentActivity or this cast throws. initview and initListView
        // both use mActivity.
        mActivity = (TableFragmentActivity) activity;
    }

    void initview(View view) {
        anim = AnimationUtils.loadAnimation(mActivity, R.anim.loading_style);
        main_bg = (LinearLayout) view.findViewById(R.id.main_bg);
        // ShowTip receives this fragment as its ShowLoadListener, so its retry action calls
        // onLoading.
        showtip = new ShowTip(mActivity, view.findViewById(R.id.more_tip), this);
        showtip.showAnimation(anim);
        rel_table = (RelativeLayout) view.findViewById(R.id.rel_table);
        text_table = (TextView) view.findViewById(R.id.text_table);
        text_table.setText("暂无待接课表，\n快去寻找家教机会吧！");
        bt_table_item = (Button) view.findViewById(R.id.bt_table_item);
        bt_table_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("currentItem", MainActivity.TAB_TUTOR);
                intent.setClass(v.getContext(), MainActivity.class);
                startActivity(intent);
            }
        });
        mPtrFrameLayout = (PtrClassicFrameLayout) view
                .findViewById(R.id.load_more_list_view_ptr_frame);
        // Keeps the refresh header visible for at least 1000 ms and ignores pulls that begin as
        // horizontal swipes.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the list view rather than the content view, so a pull starts only when
                // the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, hotelListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both a header pull and the autoRefresh posted from onResume end up here and
                // reload page 1.
                onLoading("");
            }
        });
    }

    void initdata() {
        // With a session on page 1, fetches page 1 from the server. Otherwise it replays the rows
        // already held as a refresh message, so the handler redraws the list and footer from them.
        if (page == 1 && !XswApplication.getInstance().getSessionId().equals("")) {
            getdata(3);
        } else {
            ArrayList<Curriculum> lists = new ArrayList<Curriculum>();
            lists.addAll(list);
            // Lowers page because the handler raises it again for a non-empty list; for action 3
            // the handler then recomputes page from the list size.
            if (lists.size() > 0 && page > 1)
                page--;
            // The message is queued, not handled inline; it runs on the handler's looper after
            // this method returns.
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = lists;
            msg.arg1 = 3;
            msg.arg2 = count;
            handler.sendMessage(msg);
        }
    }

    @SuppressLint("InflateParams") private void initListView(View view) {
        // Inflated without a parent, which the SuppressLint annotation allows. The footer shows
        // the load state text and a spinner image.
        lvEarthers_footer = mActivity.getLayoutInflater().inflate(R.layout.h_listview_footer, null);
        lvEarthers_foot_more = (TextView) lvEarthers_footer
                .findViewById(R.id.listview_foot_more);
        lvEarthers_foot_progress = (ImageView) lvEarthers_footer
                .findViewById(R.id.listview_foot_progress);
        hotelListView = (PullToRefreshListView) view.findViewById(R.id.totelListView);
        hotelListView.addFooterView(lvEarthers_footer);
        // The adapter receives the handler, whose CONFIRM_SUBJECT_WHAT and CANCEL_SUBJECT_WHAT
        // cases apply confirm and cancel results to this list.
        adapter = new CurriculumAdapter(list, mActivity, handler);
        hotelListView.setAdapter(adapter);
        hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Ignores position 0 and any tap made before a load has set the list tag. The tag
                // holds the footer state: 1 means more rows exist, 6 means the last load failed, 7
                // means loading or everything is loaded.
                if (position == 0 || hotelListView.getTag() == null) {
                    return;
                }

                // The last adapter position is the footer. Tapping it loads the next page with
                // action 5 only in state 1 or 6; setting the tag to 7 first blocks repeated taps
                // until the handler sets a new state.
                if (position == parent.getAdapter().getCount() - 1) {

                    int lvDataState = Integer.parseInt(hotelListView.getTag()
                            .toString());
                    // 表示当前下拉列表有可刷新数据
                    if ((lvDataState == 1) | (lvDataState == 6)) {

                        // 修改当前listview底部布局信息
                        lvEarthers_foot_more.setText("加载数据中");
                        lvEarthers_foot_progress.setAnimation(anim);
                        lvEarthers_foot_progress.setVisibility(View.VISIBLE);
                        hotelListView.setTag(7);

                        // 开启线程去下载数据
                        ServiceLoader
                                .getInstance()
                                .submit(
                                        new LoadOrderRunnable(handler,
                                                5, page,
                                                pagesize, datetype, ""));

                    }
                } else {
                    // 跳转到上课详情页面
                    onCommonClick(parent.getAdapter().getItem(position));
                }

            }
        });
        // The list's own pull gesture also restarts from page 1.
        hotelListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onLoading("");
            }
        });
    }

    @Override
    public void onResume() {
        // If the session id changed since it was last seen, reload from the first page.
        if (!phone.equals(XswApplication.getInstance().getSessionId()) && !phone.equals("")) {
            // The non-empty check means a fragment that started without a session never reloads
            // here. When the new id is empty, rows and count are cleared and initdata replays the
            // empty list.
            phone = XswApplication.getInstance().getSessionId();
            page = 1;
            if (phone.equals("")) {
                list.clear();
                count = 0;
            }
            initdata();
        }
        // Runs on every resume, whether or not the session changed: an automatic pull refresh
        // after 150 ms calls onLoading and reloads page 1.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
        super.onResume();
    }

    /**
     * @param ledatas        需要添加的内容
     * @param actiontype     更新内容的方式,3=刷新，4=追加，5=后续加载
     */
    private void handleLvData(List<Curriculum> ledatas, int actiontype) {

        // Each of the three actions leaves list_old holding a copy of list. Any other action
        // leaves both lists unchanged.
        switch (actiontype) {
            case 3: {
                list.clear();
                list.addAll(ledatas);
                list_old.clear();
                list_old.addAll(list);
                break;
            }
            case 4: {
                // 更新数据 并将更新的数据保存
                list.addAll(ledatas);
                list_old.clear();
                list_old.addAll(list);
                break;
            }
            case 5: {
                // Whether rows are added one by one or in bulk, ledatas ends up appended in order.
                if (list.size() > 0) {
                    for (Curriculum hotel : ledatas) {
                        list.add(hotel);
                    }
                } else {
                    list.addAll(ledatas);
                }
                list_old.clear();
                list_old.addAll(list);
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onCommonClick(Object object) {
        // 跳转到上课详情页面
        curriculum = (Curriculum) object;
        Log.d("onCommonClick", "onCommonClick");
        if (curriculum != null) {
            Intent intent = new Intent();

            intent.putExtra("booking_id", curriculum.getId()); // 预约ID
            intent.putExtra("testIntent", "2");
            intent.setClass(mActivity, AboutDetailsActivity.class);
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(intent, ABOUT_THE_DETAIL_REQUEST);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The row opened last in onCommonClick is removed and the tab
        // count is lowered by one.
        if (resultCode == Activity.RESULT_OK) {
            // Removes the row by object equality. count is lowered even if no row matched; for
            // example, a count of 5 shows (4).
            list.remove(curriculum);
            // The badge lives in the second tab view of the host's parentList.
            TextView textSize = (TextView) mActivity.parentList.get(1).findViewById(R.id.tab0_size);
            textSize.setText("(" + --count + ")");
            if (count == 0) {
                TableFragmentActivity.iv_unpaid_order_point2
                        .setVisibility(View.GONE);
            } else {
                TableFragmentActivity.iv_unpaid_order_point2
                        .setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            // Cleared, so a later RESULT_OK without a new click does not remove that row again.
            curriculum = null;
        }
    }

    @Override
    public void onSlideClick(Object object) {
    }

    /**
     * Created on the thread that builds the fragment, so it uses that thread's looper. Messages
     * sent from loader tasks are handled there and can touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // Success case: obj is the list of rows, arg1 the action and arg2 the reported
                // total.
                case 0: {
                    hotelListView.setVisibility(View.VISIBLE);
                    rel_table.setVisibility(View.GONE);
                    main_bg.setVisibility(View.VISIBLE);
                    // A refresh stamps the header with the current time, while an append just
                    // closes it. Both jump back to the top row.
                    if (msg.arg1 == 3) {
                        hotelListView.onRefreshComplete("刷新" + new Date().toLocaleString());
                        hotelListView.setSelection(0);

                    } else if (msg.arg1 == 4) {
                        hotelListView.onRefreshComplete();
                        hotelListView.setSelection(0);
                    }
                    List<Curriculum> ledatas = (List<Curriculum>) msg.obj;
                    count = msg.arg2;
                    // An empty result leaves page unchanged; for a refresh it still clears the
                    // list through handleLvData.
                    if (ledatas.size() > 0) {
                        page++;
                        // 更新数据
                        handleLvData(ledatas, msg.arg1);
                        if (msg.arg1 == 3) {
                            // After a refresh, page points just past the rows held. For example,
                            // 23 rows with pagesize 10 gives (23 + 9) / 10 + 1 = 4, replacing the
                            // increment above.
                            page = (list.size() + pagesize - 1) / pagesize + 1;
                        }
                    } else if (msg.arg1 == 3) {
                        handleLvData(ledatas, msg.arg1);
                    }
                    // 已加载完全部订单
                    if (msg.arg2 <= list.size()) {
                        hotelListView.setTag(7);
                        if (msg.arg2 == 0) {
                            lvEarthers_foot_more.setText("查询不到课程");
                        } else {
                            lvEarthers_foot_more.setText("已加载全部");
                        }
                    }
                    // 未加载完全部订单
                    else {
                        hotelListView.setTag(1);
                        lvEarthers_foot_more.setText("点击加载更多");
                    }

                    lvEarthers_foot_progress.clearAnimation();
                    lvEarthers_foot_progress.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    mPtrFrameLayout.refreshComplete();
                    showtip.setResult(adapter.getCount(), "没有课程？\n点击刷新");

                    // The static badge view may not exist yet, so it is checked for null before
                    // use.
                    if (TableFragmentActivity.tab1_size != null) {
                        TableFragmentActivity.tab1_size.setText("(" + count
                                + ")");
                    }
                    if (count == 0) {
                        TableFragmentActivity.iv_unpaid_order_point2
                                .setVisibility(View.GONE);
                    } else {
                        TableFragmentActivity.iv_unpaid_order_point2
                                .setVisibility(View.GONE);
                    }
                }
                break;
                // Failure case: obj is the error text shown in the footer, and state 6 lets a
                // footer tap retry.
                case -1: {

                    if (msg.arg1 == 3) {
                        hotelListView.onRefreshComplete("刷新" + new Date().toLocaleString());
                        hotelListView.setSelection(0);
                        // A failed refresh drops the old rows; an empty list then shows the
                        // empty-table panel in place of the list.
                        list.clear();
                    } else if (msg.arg1 == 4) {
                        hotelListView.onRefreshComplete();
                        hotelListView.setSelection(0);
                    }
                    hotelListView.setTag(6);
                    lvEarthers_foot_more.setText((String) msg.obj);
                    lvEarthers_foot_progress.clearAnimation();
                    lvEarthers_foot_progress.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    mPtrFrameLayout.refreshComplete();
                    if (list.isEmpty()) {
                        rel_table.setVisibility(View.VISIBLE);
                        main_bg.setVisibility(View.GONE);
                    }
                    showtip.setResult(adapter.getCount(), "没有课程？\n点击刷新");

                    if (TableFragmentActivity.tab1_size != null) {
                        TableFragmentActivity.tab1_size.setText("(" + count
                                + ")");
                    }
                    if (count == 0) {
                        TableFragmentActivity.iv_unpaid_order_point2
                                .setVisibility(View.GONE);
                    } else {
                        TableFragmentActivity.iv_unpaid_order_point2
                                .setVisibility(View.GONE);
                    }
                }
                break;

                // Confirm result from the adapter. arg1 0 means success and arg2 is the index of
                // the row to remove; otherwise obj holds the error text.
                case CurriculumAdapter.CONFIRM_SUBJECT_WHAT: {
                    ShowProgressBar.removeDiolog();
                    if (msg.arg1 == 0) {
                        ShowProgressBar.showTitleDialog(mActivity,
                                "确认成功！请在约定的上课时间按时到达上课地点", "确定", null, null);
                        // arg2 is an int, so this removes by index, not by object.
                        list.remove(msg.arg2);

                        TableFragmentActivity activity = (TableFragmentActivity) getActivity();
                        TextView textSize = (TextView) activity.parentList.get(1)
                                .findViewById(R.id.tab0_size);
                        // Lowers the badge count, then schedules an automatic refresh of page 1
                        // after 150 ms.
                        textSize.setText("(" + --count + ")");
                        adapter.notifyDataSetChanged();
                        mPtrFrameLayout.refreshComplete();
                        mPtrFrameLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPtrFrameLayout.autoRefresh(false);
                            }
                        }, 150);
                    } else {
                        ShowProgressBar.showTitleDialog(mActivity, (String) msg.obj, "确定", null, null);
                    }
                }
                break;
                // Cancel results use the same message layout as confirm results.
                case CurriculumAdapter.CANCEL_SUBJECT_WHAT: {
                    if (msg.arg1 == 0) {
                        ShowProgressBar.showTitleDialog(mActivity, "已成功取消约课", "确定", null, null);
                        list.remove(msg.arg2);

                        TableFragmentActivity activity = (TableFragmentActivity) getActivity();
                        TextView textSize = (TextView) activity.parentList.get(1)
                                .findViewById(R.id.tab0_size);
                        textSize.setText("(" + --count + ")");
                        adapter.notifyDataSetChanged();
                        mPtrFrameLayout.refreshComplete();
                        mPtrFrameLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPtrFrameLayout.autoRefresh(false);
                            }
                        }, 150);
                    } else {
                        ShowProgressBar.showTitleDialog(mActivity, (String) msg.obj, "确定", null, null);
                    }
                }
                break;
            }
        }
    };

    /**
     * pagesize =10,3=刷新，4=追加，5=后续加载
     *
     * @param actiontype 更新表格内容的不同方式
     */
    void getdata(int actiontype) {
        // State 7 blocks footer taps while this load runs.
        lvEarthers_foot_progress.setAnimation(anim);
        hotelListView.setTag(7);
        ServiceLoader.getInstance().submit(
                new LoadOrderRunnable(handler,
                        actiontype, page, pagesize, datetype, ""));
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
        // Drops messages already queued, so they are not applied after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLoading(String name) {
        // Resets to page 1 and requests a refresh with action 3; unlike getdata, it leaves the
        // list tag unchanged.
        page = 1;
        ServiceLoader.getInstance().submit(
                new LoadOrderRunnable(handler,
                        3, page, pagesize, datetype, ""));
    }
}
