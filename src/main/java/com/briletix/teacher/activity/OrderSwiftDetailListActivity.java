/*
 * Shows one student's order records as a paged list that supports pull-to-refresh and
 * tap-to-load-more. The student id comes from the launching intent and is baked into a single
 * reusable request runnable. Each request is submitted with the current page number, and its
 * result comes back through handleMessage on the activity's handler. On success, page 1 replaces
 * the rows and later pages append to them. The adapter, the footer text and mCurrentPage together
 * track how far loading has got. The footer text also decides whether a footer tap may fetch
 * again.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.adapter.OrderSwiftDetailAdapter;
import com.briletix.teacher.bean.OrderSwiftDetail;
import com.briletix.teacher.bean.ResultListData;
import com.briletix.teacher.handler.GetOrderSwiftDetailsRunable;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderSwiftDetailListActivity extends BaseActivity implements
        View.OnClickListener, ShowTip.ShowLoadListener {

    private PullToRefreshListView mListView;// 加了下拉刷新

    private PtrClassicFrameLayout mPtrFrameLayout;

    int count;// 条目数量

    TextView lv_foot_more;// 加载更多
    ImageView lv_foot_progress;// 加载更多图标
    View lv_footer;
    Animation anim;

    private int mCurrentPage = 1;// 加载更多分页请求

    /**
     * True while a first-page request is in flight, so onLoading does not submit a duplicate. It
     * is cleared by any reply carrying this request's what code.
     */
    private boolean mLoadingFirstPage;

    /**
     * The adapter holds this same list, so changes show only after notifyDataSetChanged.
     */
    List<OrderSwiftDetail> mOrderSwiftList = new ArrayList<OrderSwiftDetail>();// 加载更多用到实体数据变量

    private OrderSwiftDetailAdapter adapter;

    private GetOrderSwiftDetailsRunable mGetOrdersRunable;

    private String mStudentId;

    private String mStdentName;

    private RelativeLayout rel_table;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_swift_details);
        // Must run before the runnable is built, because the runnable is constructed with
        // mStudentId. With no extras the id stays null.
        getExtra();
        initListView();
        mGetOrdersRunable = new GetOrderSwiftDetailsRunable(handler, mStudentId);
        setLeft("");
    }

    private void getExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mStudentId = bundle.getString("studentId");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen returns to the foreground, so edits made on the
        // detail screen show up here.
        onLoading("");
    }

    private void initListView() {
        anim = AnimationUtils.loadAnimation(this, R.anim.loading_style);
        lv_footer = LayoutInflater.from(this).inflate(R.layout.h_listview_footer, null);
        lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
        lv_foot_progress = (ImageView) lv_footer.findViewById(R.id.listview_foot_progress);
        rel_table = (RelativeLayout) findViewById(R.id.rel_table);
        mListView = (PullToRefreshListView) findViewById(R.id.totelListView);
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        mListView.addFooterView(lv_footer);
        adapter = new OrderSwiftDetailAdapter(this, mOrderSwiftList);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count a header row at 0 and the footer at the end. With three orders
                // loaded, positions 1–3 map to list indexes 0–2 and position 4 is the footer.
                if (position == 0) {
                } else if (position == parent.getAdapter().getCount() - 1) {

                    // A footer tap fetches the next page unless the footer reads "已加载全部", which
                    // the success handler sets once every record is in.
                    if (!"已加载全部".equals(lv_foot_more.getText().toString())) {
                        lv_foot_more.setText("加载数据中");
                        lv_foot_progress.setAnimation(anim);
                        lv_foot_progress.setVisibility(View.VISIBLE);
                        getDatas();
                    }
                } else {
                    OrderSwiftDetail order = mOrderSwiftList.get(position - 1);
                    Intent intent = new Intent();
                    intent.putExtra("orderid", order.getOrderId());
                    intent.setClass(OrderSwiftDetailListActivity.this, MyOrdersDetailActivity.class);
                    startActivity(intent);

                }
            }

        });
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                onLoading("");
            }
        });
        mPtrFrameLayout = (PtrClassicFrameLayout) this.findViewById(R.id.load_more_list_view_ptr_frame);

        // Keeps the refresh header visible for at least 1000 ms, even when the reply arrives
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onLoading("");
            }
        });
        // Triggers the refresh animation 150 ms after setup. Its onRefreshBegin calls onLoading,
        // which the pending flag dedupes against the onResume load.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentPage = 1;
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);

    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == GetOrderSwiftDetailsRunable.GET_ORDER_SWIFT_DETAILS_WHAT) {
            mLoadingFirstPage = false;
            switch (msg.arg1) {
                case GetOrderSwiftDetailsRunable.GET_ORDER_SWIFT_DETAILS_SUCCESSED:

                    rel_table.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // mCurrentPage is raised only after a page arrives, so a value of 1 here means
                    // this reply is the first page and replaces the old rows.
                    if (mCurrentPage == 1) {
                        mOrderSwiftList.clear();
                        mListView.onRefreshComplete("刷新" + new Date().toLocaleString());
                        mListView.setSelection(0);
                    }
                    ResultListData<OrderSwiftDetail> resultData = (ResultListData<OrderSwiftDetail>) msg.obj;
                    List<OrderSwiftDetail> data = resultData.getContent();
                    // The title is taken from the first row of the first non-empty reply and then
                    // kept. Later pages never change it.
                    if (data.size() > 0 && mStdentName == null) {
                        mStdentName = data.get(0).getStudentName();
                        settitle(mStdentName);
                    }
                    mOrderSwiftList.addAll(data);
                    // Example: with a total of 25 and a first page of 10 rows, 10 is less than 25,
                    // so the next tap asks for page 2. Once 25 rows are loaded, the footer reads
                    // all loaded and the page stays put.
                    if (resultData.getData_total_num() > mOrderSwiftList.size()) {
                        mCurrentPage++;
                        lv_foot_more.setText("点击加载更多");
                    } else {
                        lv_foot_more.setText("已加载全部");
                    }
                    lv_foot_progress.clearAnimation();
                    lv_foot_progress.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    mPtrFrameLayout.refreshComplete();
                    break;
                case GetOrderSwiftDetailsRunable.GET_ORDER_SWIFT_DETAILS_FAILD:
                case GetOrderSwiftDetailsRunable.GET_ORDER_SWIFT_DETAILS_ERROR:
                    // On failure or error the rows are dropped and paging restarts at 1. The
                    // footer shows the message string carried in msg.obj, and rel_table is made
                    // visible.
                    mListView.onRefreshComplete();
                    mListView.setSelection(0);
                    rel_table.setVisibility(View.VISIBLE);
                    mOrderSwiftList.clear();
                    mCurrentPage = 1;
                    lv_foot_more.setText((String) msg.obj);
                    lv_foot_progress.clearAnimation();
                    lv_foot_progress.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    mPtrFrameLayout.refreshComplete();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Reuses the one runnable and only updates its page, so the page must be set before each
     * submit.
     */
    void getDatas() {
        lv_foot_progress.setAnimation(anim);
        mGetOrdersRunable.setPage(mCurrentPage);
        ServiceLoader.getInstance().submit(mGetOrdersRunable);

    }

    @Override
    public void onLoading(String data) {
        // The page resets to 1 on every call. The request itself is sent only when no first-page
        // load is already pending.
        mCurrentPage = 1;
        if (!mLoadingFirstPage) {
            mLoadingFirstPage = true;
            getDatas();
        }
    }
}
