/*
 * Shows the teacher's completed courses as a paged list with pull-to-refresh and load-on-scroll,
 * and opens a course's details when a row is tapped. Loads run as LoadOrderRunnable tasks that
 * report back through handler: what 0 carries a page of Curriculum with the total count in arg2,
 * what -1 carries an error text, and arg1 names the action (3 replaces the list, 4 and 5 append).
 * The handler merges results through handleLvData, advances page and writes a state number into
 * the list view's tag (1 more available, 6 after an error, 7 nothing to fetch or a load in
 * flight), which the scroll listener reads before asking for the next page.
 */
package com.briletix.teacher.fragment;

import android.app.Activity;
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

import com.nostra13.universalimageloader.ServiceLoader;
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

public class CompletedCourseFragment extends Fragment implements
        OnTouchHandler, ShowTip.ShowLoadListener {

    /**
     * Total number of courses last reported in arg2; shown in the tab label and replayed by
     * initdata when it sends the cached list.
     */
    int count;
    private Button bt_table_item;
    private TextView text_table;
    private RelativeLayout rel_table;
    private PullToRefreshListView hotelListView;
    LinearLayout main_bg;
    /**
     * Next page number to request; starts at 1, is reset to 1 by refreshes, and is advanced by the
     * handler only when a non-empty page arrives.
     */
    private int page = 1;
    int pagesize = 10;
    String datetype = "0";
    View lvEarthers_footer;
    TextView lvEarthers_foot_more;
    ImageView lvEarthers_foot_progress;
    /**
     * True from a scroll-triggered load until the handler gets its result, so further scrolling to
     * the end cannot queue a second load.
     */
    protected boolean isUpLoading;
    CurriculumAdapter adapter;
    /**
     * The adapter is built on this same list, so changes to it show up after notifyDataSetChanged;
     * list_old is refilled with a copy after every merge in handleLvData.
     */
    ArrayList<Curriculum> list = new ArrayList<Curriculum>();
    ArrayList<Curriculum> list_old = new ArrayList<Curriculum>();
    ShowTip showtip;
    Curriculum curriculum;
    Animation anim;
    private TableFragmentActivity mActivity;
    boolean isfirst = true;
    /**
     * True while a page-1 load is pending; onLoading returns at once while it is set.
     */
    boolean isloading = false;
    /**
     * Session id captured when the view is built; empty means no session, so nothing is requested,
     * and onResume compares it with the current session.
     */
    String phone = "";
    private PtrClassicFrameLayout mPtrFrameLayout;

    /**
     * 创建fragment的view视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tableall_layout, container,
                false);

        if (isfirst) {

            isfirst = false;
        }
        // Read before initdata because an empty session id skips the first load.
        phone = XswApplication.getInstance().getSessionId();
        initview(view);
        initListView(view);
        if (!phone.equals("")) {
            // Must follow initListView, since getdata and the handler use hotelListView and the
            // footer views that it creates.
            initdata();
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is any other activity; mActivity is the context
        // used by initview and initListView, which run after this.
        mActivity = (TableFragmentActivity) activity;
    }

    // 初始化view
    void initview(View view) {
        anim = AnimationUtils.loadAnimation(mActivity, R.anim.loading_style);
        main_bg = (LinearLayout) view.findViewById(R.id.main_bg);
        // The fragment is passed as ShowTip's ShowLoadListener, whose onLoading starts a page-1
        // refresh.
        showtip = new ShowTip(mActivity, view.findViewById(R.id.more_tip), this);
        showtip.showAnimation(anim);
        rel_table = (RelativeLayout) view.findViewById(R.id.rel_table);
        text_table = (TextView) view.findViewById(R.id.text_table);
        String text_table_str = "暂无已完成课表，\n快去寻找家教机会吧！";
        text_table.setText(text_table_str);
        bt_table_item = (Button) view.findViewById(R.id.bt_table_item);
        bt_table_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens MainActivity on the TAB_TUTOR tab through the currentItem extra.
                intent.putExtra("currentItem", MainActivity.TAB_TUTOR);
                intent.setClass(v.getContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);

        // 处理下拉刷新数据
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onLoading("");
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list cannot scroll further up, so dragging mid-list
                // scrolls the rows instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        hotelListView, header);
            }
        });
    }

    // 初始数据
    void initdata(){
        // 第一次加载数据
        if (page == 1 && !XswApplication.getInstance().getSessionId().equals("")) {
            // Set before the request so the delayed auto refresh from onResume does not submit a
            // second page-1 load.
            isloading = true;
            getdata(3);
        } else {
            // Copy of the current rows, replayed without a network call; a copy is needed because
            // handleLvData case 3 clears list before adding the message's data, which would empty
            // it if the same list were passed.
            ArrayList<Curriculum> lists = new ArrayList<Curriculum>();
            lists.addAll(list);
            if (lists.size() > 0 && page > 1) {
                // Undoes the increment the handler makes for non-empty data; with page 3 and 20
                // rows, page drops to 2 and the handler brings it back to 3.
                page--;
            }
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = lists;
            msg.arg1 = 3;
            msg.arg2 = count;
            handler.sendMessage(msg);
        }
    }

    // 初始化listview数据
    private void initListView(View view) {
        lvEarthers_footer = mActivity.getLayoutInflater().inflate(
                R.layout.h_listview_footer, null);
        lvEarthers_foot_more = (TextView) lvEarthers_footer
                .findViewById(R.id.listview_foot_more);
        lvEarthers_foot_progress = (ImageView) lvEarthers_footer
                .findViewById(R.id.listview_foot_progress);
        hotelListView = (PullToRefreshListView) view
                .findViewById(R.id.totelListView);
        // Footer is added before setAdapter, as ListView on older Android versions requires.
        hotelListView.addFooterView(lvEarthers_footer);
        // The adapter also receives the handler.
        adapter = new CurriculumAdapter(list, mActivity, handler);
        hotelListView.setAdapter(adapter);
        hotelListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int totalItemCount;
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                hotelListView.onScrollStateChanged(view, scrollState);
                // The tag is set by getdata, onLoading or the handler; until then it is null and
                // nothing is loaded.
                Object tag = hotelListView.getTag();
                int lvDataState = tag == null ? 7 : Integer.parseInt(tag.toString());
                // True when the last row, the footer, is on screen: with 7 rows visible from index
                // 5, lastVisibleItem is 12, equal to a total of 12; loading also needs state 1 or
                // 6 and no load already running.
                if (totalItemCount == lastVisibleItem
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && (lvDataState == 1 || lvDataState == 6)
                        && !isUpLoading) {
                    // 最后一条可看见的与 数据的总条数相同
                    isUpLoading = true;
                    lvEarthers_foot_more.setText("加载数据中");
                    lvEarthers_foot_progress.setAnimation(anim);
                    lvEarthers_foot_progress.setVisibility(ImageView.VISIBLE);
                    // 加载更多
                    getdata(5);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                this.totalItemCount = totalItemCount;
                // Index one past the last visible row, compared with totalItemCount when scrolling
                // stops.
                this.lastVisibleItem = firstVisibleItem + visibleItemCount;
                hotelListView.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
        });
        hotelListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Position 0 and the last position, the footer, open nothing; a null tag
                        // means no load has been issued yet.
                        if (position != 0
                                && hotelListView.getTag() != null
                                && position != (parent.getAdapter()
                                .getCount() - 1)) {
                            onCommonClick(parent.getAdapter().getItem(position));
                        }
                    }
                });
        hotelListView
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        onLoading("");
                    }
                });
    }

    // 会话变化时重新加载数据
    @Override
    public void onResume() {
        // Reloads only when a session existed before and the current one differs; page 1 makes
        // initdata fetch fresh rows.
        if (!phone.equals(XswApplication.getInstance().getSessionId()) && !phone.equals("")) {
            page = 1;
            initdata();
        }
        // 延迟自动刷新
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts the header animation and, through onRefreshBegin, onLoading, which does
                // nothing while a page-1 load is pending.
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);

        super.onResume();
    }

    /**
     * Built without a Looper argument, so it runs on the thread that creates the fragment; loads
     * post their results here instead of touching views themselves.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                hotelListView.setVisibility(View.VISIBLE);
                main_bg.setVisibility(ImageView.VISIBLE);
                rel_table.setVisibility(View.GONE);
                // 更新数据
                if (msg.arg1 == 3) {
                    // A refresh (3) stamps the header with the current time; action 4 completes it
                    // without text; load-more (5) leaves the header alone.
                    hotelListView.onRefreshComplete("刷新"
                            + new Date().toLocaleString());
                    hotelListView.setSelection(0);
                } else if (msg.arg1 == 4) {
                    hotelListView.onRefreshComplete();
                    hotelListView.setSelection(0);
                }
                List<Curriculum> data = (List<Curriculum>) msg.obj;
                // An empty page leaves page unchanged, so the same page is asked for again next
                // time.
                if (data.size() > 0) {
                    page++;
                }


                count = msg.arg2;
                handleLvData(data, msg.arg1);
                // With 25 courses and 20 rows loaded the tag becomes 1 and the footer invites
                // more; after the next 5 arrive, 25 <= 25 sets tag 7 with an all-loaded text; a
                // count of 0 shows the no-courses text.
                if (msg.arg2 <= list.size()) {
                    hotelListView.setTag(7);
                    if (msg.arg2 == 0)
                        lvEarthers_foot_more.setText("查询不到课程");
                    else
                        lvEarthers_foot_more.setText("已加载全部");
                } else {
                    hotelListView.setTag(1);
                    lvEarthers_foot_more.setText("点击加载更多");

                }
                lvEarthers_foot_progress.clearAnimation();
                lvEarthers_foot_progress.setVisibility(ImageView.GONE);
                adapter.notifyDataSetChanged();
                mPtrFrameLayout.refreshComplete();
                // Lets ShowTip show its retry prompt or hide it according to the row count.
                showtip.setResult(adapter.getCount(), "没有课程？\n点击刷新");

                // The static tab label may be null; when present it shows the total count, not the
                // number of rows loaded.
                if (TableFragmentActivity.tab3_size != null)
                    TableFragmentActivity.tab3_size.setText("(" + count + ")");
                isUpLoading = false;
                isloading = false;
            } else if (msg.what == -1) {

                if (msg.arg1 == 3) {
                    hotelListView.onRefreshComplete("刷新"
                            + new Date().toLocaleString());
                    hotelListView.setSelection(0);
                    // A failed refresh drops the old rows, so the empty-state panel below becomes
                    // visible.
                    list.clear();
                } else if (msg.arg1 == 4) {
                    hotelListView.onRefreshComplete();
                    hotelListView.setSelection(0);
                }
                // State 6 lets scrolling to the end retry with getdata(5); the footer shows the
                // error text from msg.obj.
                hotelListView.setTag(6);
                lvEarthers_foot_more.setText((String) msg.obj);
                lvEarthers_foot_progress.clearAnimation();
                lvEarthers_foot_progress.setVisibility(ImageView.GONE);
                adapter.notifyDataSetChanged();
                mPtrFrameLayout.refreshComplete();
                if (list.isEmpty()) {
                    rel_table.setVisibility(View.VISIBLE);
                    main_bg.setVisibility(ImageView.GONE);
                }
                showtip.setResult(adapter.getCount(), "没有课程？\n点击刷新");
                if (TableFragmentActivity.tab3_size != null)
                    TableFragmentActivity.tab3_size.setText("(" + count + ")");
                isUpLoading = false;
                isloading = false;

            }
        }

    };

    /**
     * Merges a loaded page into list by action: 3 replaces all rows, 4 and 5 append; any other
     * value leaves list and list_old as they are.
     */
    private void handleLvData(List<Curriculum> ledatas,
                              int actiontype) {
        switch (actiontype) {
            case 3:
                list.clear();
                list.addAll(ledatas);
                list_old.clear();
                list_old.addAll(list);
                break;
            case 4:
                list.addAll(ledatas);
                list_old.clear();
                list_old.addAll(list);
                break;
            case 5:
                // Both branches append every item in order, so an empty list gets the same result
                // either way.
                if (list.size() > 0) {
                    for (Curriculum hotel : ledatas) {
                        list.add(hotel);
                    }
                } else
                    list.addAll(ledatas);
                list_old.clear();
                list_old.addAll(list);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCommonClick(Object object) {
        Curriculum curriculum = (Curriculum) object;
        // A null item opens nothing.
        if (curriculum != null) {
            Intent intent = new Intent();
            // The details screen reads the course id from the booking_id extra.
            intent.putExtra("booking_id", curriculum.getId());
            intent.setClass(mActivity, AboutDetailsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onSlideClick(Object object) {

    }

    // 获取数据
    void getdata(int actiontype) {
        lvEarthers_foot_progress.setAnimation(anim);
        // State 7 blocks scroll-triggered loads until the handler sets 1 or 6.
        hotelListView.setTag(7);
        // The current page is sent as-is; the handler advances it after a non-empty result.
        ServiceLoader.getInstance().submit(
                new LoadOrderRunnable(handler, actiontype, page,
                        pagesize, datetype, ""));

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
    public void onLoading(String id) {
        // A pull or auto refresh restarts at page 1 and uses action 3, so the result replaces
        // the whole list. While a page-1 load is pending, its result completes this refresh.
        if (isloading) {
            return;
        }
        // Cleared again by the handler in both the success and the error branch.
        isloading = true;
        hotelListView.setTag(7);
        page = 1;
        ServiceLoader.getInstance().submit(
                new LoadOrderRunnable(handler, 3, page,
                        pagesize, datetype, ""));
    }

    public void onDestroy() {
        // Drops results still queued after destruction so they never reach views of a destroyed
        // fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
