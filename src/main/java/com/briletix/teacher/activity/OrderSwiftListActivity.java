/*
 * Shows the teacher's students and their order summaries as a paged list with pull-to-refresh and
 * a tap-to-load-more footer. Tapping a student opens OrderSwiftDetailListActivity with that
 * student's id. One reusable request runnable is resubmitted with the current page, and its result
 * returns through handleMessage. On success, page 1 replaces the rows and later pages append. On
 * failure, the list is cleared and swapped for an empty-state view whose button opens
 * MainActivity. A flag stops overlapping first-page loads from onResume and the auto refresh.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.adapter.OrderSwiftAdapter;
import com.briletix.teacher.bean.ResultListData;
import com.briletix.teacher.bean.StudentOrderSwift;
import com.briletix.teacher.handler.GetOrderSwiftsRunable;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderSwiftListActivity extends BaseActivity implements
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
     * True while a first-page request is outstanding. It is reset by any reply with this request's
     * what code.
     */
    private boolean mFirstPageLoading;

    /**
     * Shared with the adapter, so it must be mutated in place and followed by
     * notifyDataSetChanged.
     */
    List<StudentOrderSwift> mOrderSwiftList = new ArrayList<StudentOrderSwift>();// 加载更多用到实体数据变量

    private OrderSwiftAdapter adapter;

    private GetOrderSwiftsRunable mGetOrdersRunable;

    //没有订单时的显示
    private RelativeLayout rel_wallet;

    private Button bt_wallet_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_order_swifts);
        rel_wallet = (RelativeLayout) findViewById(R.id.rel_wallet);
        bt_wallet_item = (Button) findViewById(R.id.bt_wallet_item);
        // The empty-state button opens MainActivity.
        bt_wallet_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passes MainActivity.TAB_TUTOR under the key "currentItem".
                intent.putExtra("currentItem", MainActivity.TAB_TUTOR);
                intent.setClass(v.getContext(), MainActivity.class);
                startActivity(intent);
            }
        });
        initListView();

        mGetOrdersRunable = new GetOrderSwiftsRunable(handler);
        setLeft("");
        settitle("我的学生");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground restarts from page 1.
        onLoading("");
    }

    private void initListView() {
        anim = AnimationUtils.loadAnimation(this, R.anim.loading_style);
        lv_footer = LayoutInflater.from(this).inflate(R.layout.h_listview_footer, null);
        lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
        lv_foot_progress = (ImageView) lv_footer.findViewById(R.id.listview_foot_progress);
        mListView = (PullToRefreshListView) findViewById(R.id.totelListView);
        // The footer is attached before setAdapter, as older ListView versions need for it to
        // show.
        mListView.addFooterView(lv_footer);
        adapter = new OrderSwiftAdapter(this, mOrderSwiftList);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is a header row and is ignored. The last position is the footer. Any
                // other position p maps to list index p - 1, so the second visible student, p = 2,
                // is index 1.
                if (position == 0) {
                } else if (position == parent.getAdapter().getCount() - 1) {

                    // Further pages are fetched until the success handler sets the footer to
                    // "已加载全部".
                    if (!"已加载全部".equals(lv_foot_more.getText().toString())) {
                        lv_foot_more.setText("加载数据中");
                        lv_foot_progress.setAnimation(anim);
                        lv_foot_progress.setVisibility(View.VISIBLE);
                        getDatas();
                    }
                } else {
                    StudentOrderSwift order = mOrderSwiftList.get(position - 1);
                    // OrderSwiftDetailListActivity reads only studentId and takes its title from
                    // the first order row it receives.
                    Intent intent = new Intent(OrderSwiftListActivity.this, OrderSwiftDetailListActivity.class);
                    intent.putExtra("studentId", order.getStudentUid());
                    intent.putExtra("studentName", order.getStudentName());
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

        // The refresh header stays up for at least 1000 ms, however fast the reply comes.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may begin only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onLoading("");
            }
        });
        // Starts the refresh animation 150 ms after setup. That calls onLoading, which is skipped
        // if the onResume load is still pending.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);

    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == GetOrderSwiftsRunable.GET_ORDER_SWIFTS_WHAT) {
            mFirstPageLoading = false;
            switch (msg.arg1) {
                case GetOrderSwiftsRunable.GET_ORDER_SWIFTS_SUCCESSED:
                    mListView.setVisibility(View.VISIBLE);
                    rel_wallet.setVisibility(View.GONE);
                    // The page counter is bumped only after a successful reply, so 1 here means
                    // this is the first page and old rows must be replaced.
                    if (mCurrentPage == 1) {
                        mOrderSwiftList.clear();
                        mListView.onRefreshComplete("刷新" + new Date().toLocaleString());
                        mListView.setSelection(0);
                    }
                    ResultListData<StudentOrderSwift> resultData = (ResultListData<StudentOrderSwift>) msg.obj;
                    List<StudentOrderSwift> data = resultData.getContent();
                    mOrderSwiftList.addAll(data);
                    // Example: a total of 30 with 20 rows loaded means more remain, so the page
                    // moves to the next one. At 30 of 30 the footer reads all loaded.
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
                case GetOrderSwiftsRunable.GET_ORDER_SWIFTS_FAILD:
                case GetOrderSwiftsRunable.GET_ORDER_SWIFTS_ERROR:
                    // Failure or error clears every row and shows the message string from msg.obj
                    // in the footer. It then hides the list behind rel_wallet. mCurrentPage is
                    // left as it was.
                    mListView.onRefreshComplete();
                    mListView.setSelection(0);
                    mOrderSwiftList.clear();
                    lv_foot_more.setText((String) msg.obj);
                    lv_foot_progress.clearAnimation();
                    lv_foot_progress.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    mPtrFrameLayout.refreshComplete();
                    rel_wallet.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * The single runnable is reused, so its page is updated before every submit.
     */
    void getDatas() {
        lv_foot_progress.setAnimation(anim);
        mGetOrdersRunable.setPage(mCurrentPage);
        ServiceLoader.getInstance().submit(mGetOrdersRunable);

    }


    @Override
    public void onLoading(String data) {
        // The check comes first, so while a first-page load is pending neither the page nor the
        // request changes.
        if (mFirstPageLoading) {
            return;
        }
        mFirstPageLoading = true;
        mCurrentPage = 1;
        getDatas();
    }
}
