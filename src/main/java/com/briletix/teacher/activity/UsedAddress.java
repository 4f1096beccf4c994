/*
 * Shows the user's saved addresses in a list with pull-to-refresh and a tap-to-load-more footer,
 * and lets rows be swiped open and deleted. Fetches run as GetAddressRunnable on the ServiceLoader
 * pool, and deletes run as RemoveAddressRunnable; both report back through the inherited handler
 * into handleMessage. mAddressList is the same list the adapter displays, so handleMessage mutates
 * it and then notifies the adapter. mPage decides whether a fetch result replaces or extends the
 * list, and mRemoveItem carries the swiped row's position from the delete click to the success
 * message.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.adapter.BGAOnItemChildClickListener;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.adapter.MyAddressAdapter;
import com.briletix.teacher.bean.Address;
import com.briletix.teacher.handler.GetAddressRunnable;
import com.briletix.teacher.handler.RemoveAddressRunnable;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UsedAddress extends BaseActivity implements BGAOnItemChildClickListener {
    /**
     * Handed to the adapter through setDatas, so clearing or adding here followed by
     * notifyDataSetChanged is what redraws the list.
     */
    private List<Address> mAddressList = new ArrayList<>();
    private PtrClassicFrameLayout mPtrFrameLayout;
    private ListView mListView;
    private MyAddressAdapter mAdapter;
    private View mEmptyView;
    // 无数据提示界面
    private View mNoDatasView;
    private GetAddressRunnable mGetAddressRunnable;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    /**
     * Only compared with 1: when it is 1, the next successful fetch replaces the list instead of
     * appending; pull-to-refresh and both delayed auto-refreshes reset it to 1.
     */
    private int mPage = 1;
    private Button btnAddAdd;
    /**
     * Position of the row whose delete request is in flight, read when the success message
     * arrives.
     */
    private int mRemoveItem = 0;
    /**
     * Opened on the "XSWteacher" preferences file, the same file WelcomeActivity reads the saved
     * login from; here it only receives the address count.
     */
    private SharedPreferences mSP;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case GetAddressRunnable.GET_ADDRESS_WHAT:
                switch (msg.arg1) {
                    case GetAddressRunnable.GET_ADDRESS_SUCCEEDED:
                        // A first-page result replaces stale rows; any other page is appended,
                        // e.g. 3 shown rows plus 2 fetched gives 5.
                        if (mPage == 1) {
                            mAddressList.clear();
                        }
                        mAddressList.addAll((Collection<Address>) msg.obj);
                        // The refresh view and the no-data view are shown only while the merged
                        // list is empty.
                        mEmptyView.setVisibility(mAddressList.size() == 0 ? View.VISIBLE : View.GONE);
                        mNoDatasView.setVisibility(mAddressList.size() == 0 ? View.VISIBLE : View.GONE);
                        mAdapter.notifyDataSetChanged();
                        mPtrFrameLayout.refreshComplete();
                        // The first argument reports whether the list ended up empty.
                        loadMoreListViewContainer.loadMoreFinish(mAddressList.isEmpty(), false);
                        // Stores the row count as text, e.g. "4", after every successful fetch.
                        mSP.edit().putString("addrNums", String.valueOf(mAddressList.size())).commit();
                        break;
                    case GetAddressRunnable.GET_ADDRESS_FAILED:
                    case GetAddressRunnable.GET_ADDRESS_ERROR:
                        // On failure or error the existing rows are kept; only the empty views and
                        // the refresh header are updated.
                        mEmptyView.setVisibility(mAddressList.size() == 0 ? View.VISIBLE : View.GONE);
                        mNoDatasView.setVisibility(mAddressList.size() == 0 ? View.VISIBLE : View.GONE);
                        mPtrFrameLayout.refreshComplete();
                        break;
                }
                break;

        }
        if (msg.what == RemoveAddressRunnable.REMOVE_ADDRESS_WHAT) {
            // The "deleting" dialog opened in onItemChildClick is closed whatever the outcome.
            ShowProgressBar.removeDiolog();
            switch (msg.arg1) {
                case RemoveAddressRunnable.REMOVE_ADDRESS_SUCCEEDED:
                    RemoveItem(mRemoveItem);
                    // When the last row has been deleted, a fresh page-1 refresh is started after
                    // 150 ms so the empty views reflect the server's list.
                    if (mAdapter.getCount() == 0) {
                        mPtrFrameLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPage = 1;
                                mPtrFrameLayout.autoRefresh(false);
                            }
                        }, 150);
                    }

                    break;
                case RemoveAddressRunnable.REMOVE_ADDRESS_FAILED:
                case RemoveAddressRunnable.REMOVE_ADDRESS_ERROR:
                    // msg.obj is expected to hold the failure text shown in the dialog.
                    ShowProgressBar.showTitleDialog(UsedAddress.this, (String) msg.obj, "确定", null, null);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usedaddress);
        settitle("添加常用地址");
        setLeft("");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so an address added in MapAddress shows up on return.
        getDatas();
    }

    private void initView() {
        mSP = getSharedPreferences("XSWteacher", MODE_PRIVATE);
        btnAddAdd = (Button) findViewById(R.id.btn_add_address);
        // The activity is the listener; the clicks are routed in onClick.
        btnAddAdd.setOnClickListener(this);
        findViewById(R.id.ll_add_address).setOnClickListener(this);
        mEmptyView = findViewById(R.id.layout_table_refresh);
        mNoDatasView = findViewById(R.id.layout_table_no_datas);
        mListView = (ListView) findViewById(R.id.lv_my_client);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        findViewById(R.id.iv_refresh).setOnClickListener(this);
    }

    private void initData() {
        ((TextView) mNoDatasView.findViewById(R.id.tv_up_desc_no)).setText("您还没收藏任何老师~");
        Button upBt = (Button) mNoDatasView.findViewById(R.id.bt_down_desc_no);
        upBt.setText("马上去找老师");
        upBt.setOnClickListener(this);
        // Created once and resubmitted for every fetch; its results come back to handleMessage.
        mGetAddressRunnable = new GetAddressRunnable(handler);
        mAdapter = new MyAddressAdapter(this, R.layout.item_address);
        mAdapter.setOnItemChildClickListener(this);
        mPtrFrameLayout.setLoadingMinTime(1000);
        // 禁用水平滑动
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPage = 1;
                getDatas();
            }
        });
        loadMoreListViewContainer.useDefaultHeader();
        // Loading more happens only when the footer is tapped, not on reaching the end of the
        // list.
        loadMoreListViewContainer.setAutoLoadMore(false);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getDatas();
            }
        });
        mListView.setAdapter(mAdapter);
        mAdapter.setDatas(mAddressList);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions beyond the data, such as a footer row, are ignored.
                if (position < mAddressList.size()) {
                    Intent intent = new Intent(UsedAddress.this, MapAddress.class);
                    intent.putExtra("id", mAddressList.get(position).getId());
                    intent.putExtra("lon", mAddressList.get(position).getLon());
                    intent.putExtra("lat", mAddressList.get(position).getLat());
                    startActivity(intent);
                }
            }
        });
        // First load: after 150 ms, triggers the refresh header, which runs onRefreshBegin and so
        // getDatas.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPage = 1;
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.ll_add_address:
            case R.id.btn_add_address:
                // Opens MapAddress with no id, lon or lat extras, unlike a row tap, which passes
                // the tapped address's values.
                Intent intent = new Intent(this, MapAddress.class);
                startActivity(intent);
                break;


        }
    }

    private void getDatas() {
        // When offline, no request is sent; the refresh header is stopped and the refresh view is
        // shown, so a pull never hangs.
        if (!ALLUtil.isNetworkConnected(this)) {
            ShowToast.showTips(this, "网络不可用");
            mPtrFrameLayout.refreshComplete();
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            ServiceLoader.getInstance().submit(mGetAddressRunnable);
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        if (position < mAddressList.size()) {
            Address address = mAddressList.get(position);
            switch (childView.getId()) {
                case R.id.tv_item_bgaswipe_delete:
                    ShowProgressBar.showDiolog(this, "正在删除...");

                    // The delete request is sent by address id, while the list position is
                    // remembered below for removing the row on success.
                    ServiceLoader.getInstance().submit(new RemoveAddressRunnable(handler, address.getId()));
                    mAdapter.closeOpenedSwipeItemLayoutWithAnim();
                    mRemoveItem = position;
                    break;


            }


        }


    }

    private void RemoveItem(int mRemoveItem) {
        mAdapter.removeItem(mRemoveItem);
    }
}
