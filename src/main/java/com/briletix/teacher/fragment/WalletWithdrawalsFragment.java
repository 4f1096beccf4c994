/*
 * Shows a paged list of Bill records with two pull-to-refresh controls, loading each page through
 * runnables submitted to ServiceLoader. Every result returns through handler: what 0 carries a
 * List of Bill in obj, the action type in arg1 and the total bill count in arg2, while what -1
 * carries an error text in obj. The handler merges data into list through handleLvData, advances
 * page, and writes a load state into the list view's tag. The scroll listener reads that tag
 * before requesting the next page. onResume restarts from page 1.
 */
package com.briletix.teacher.fragment;

import android.annotation.SuppressLint;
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
import com.briletix.teacher.activity.MainActivity;
import com.briletix.teacher.adapter.MyWalletAdapter;
import com.briletix.teacher.bean.Bill;
import com.briletix.teacher.handler.GetBalanceRunnable;
import com.briletix.teacher.handler.GetWalletListRunnable;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WalletWithdrawalsFragment extends Fragment implements
		View.OnClickListener, ShowTip.ShowLoadListener {

	private PullToRefreshListView hotelListView;
	private RelativeLayout rel_wallet;
	/**
	 * 数据的页数
	 */
	private int page = 1;
	int pagesize = 10;
	/**
	 * One loading animation shared by showtip's indicator and the footer progress image.
	 */
	Animation anim;
	ArrayList<Bill> list = new ArrayList<Bill>();
	MyWalletAdapter adapter;
	/**
	 * Total bill count from the last successful load; the handler compares it with list.size() to
	 * decide whether more pages remain.
	 */
	int count;
	ShowTip showtip;
	protected boolean isUpLoading;
	int loadCount = 0;
	TextView lv_foot_more;
	private LinearLayout main_bg;

	ImageView lv_foot_progress;

	View lv_footer;
	private PtrClassicFrameLayout mPtrFrameLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.wallet_withdrawals_fragment,
				container, false);
		rel_wallet=(RelativeLayout) v.findViewById(R.id.rel_wallet);
		Button bt_table_item=(Button) v.findViewById(R.id.bt_table_item);
		
		// Opens MainActivity and asks for its TAB_TUTOR tab through the currentItem extra.
		bt_table_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("currentItem", MainActivity.TAB_TUTOR);
				intent.setClass(v.getContext(), MainActivity.class);
				startActivity(intent);
			}
		});
		
		main_bg = (LinearLayout) v.findViewById(R.id.main_bg);
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_style);
		// 初始化界面
		showtip=new ShowTip(getActivity(), v.findViewById(R.id.more_tip), this);

		// ptr
		mPtrFrameLayout = (PtrClassicFrameLayout) v.findViewById(R.id.load_more_list_view_ptr_frame);
		// Keeps the refresh header visible for at least 1000 ms even when the load answers sooner.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Checks hotelListView rather than the passed content view, so a pull starts only
				// when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, hotelListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The header is closed later by mPtrFrameLayout.refreshComplete() in either
				// handler branch.
				onLoading("");
			}
		});
		initListView(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	    showtip.showAnimation(anim);
		// Because page is reset here, initdata takes its network branch whenever a session id is
		// present.
		page = 1;
		initdata();
	}

	// 加载数据
	void initdata() {
		if (page == 1&&!XswApplication.getInstance().getSessionId().equals("")) {
			// 第一次加载
			getdata(3);
			// 开启异步任务获取余额
			ServiceLoader.getInstance().submit(
					new GetBalanceRunnable(handler, 1));
		} else {
			// Replays the current rows through the handler as a refresh. A copy is needed because
			// handleLvData case 3 clears list before adding, which would empty the data being
			// added if list itself were passed. Decrementing page cancels the handler's page += 1,
			// so with page 3 and 20 rows page goes to 2 and returns to 3.
			ArrayList<Bill> lists = new ArrayList<Bill>();
			lists.addAll(list);
			if (lists.size() > 0 && page > 1) {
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

	private void initListView(View v) {
		lv_footer = LayoutInflater.from(getActivity()).inflate(
				R.layout.h_listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ImageView) lv_footer.findViewById(R.id.listview_foot_progress);
		hotelListView = (PullToRefreshListView) v.findViewById(R.id.totelListView);
		hotelListView.addFooterView(lv_footer);
		adapter = new MyWalletAdapter(list, getActivity());
		hotelListView.setAdapter(adapter);
		hotelListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// 滚动的时候执行的方法
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hotelListView.onScrollStateChanged(view, scrollState);
				// 滚动到底部
				// 获取数据的设置方式
				int lvDataState = Integer.parseInt(hotelListView.getTag().toString());
				// lastVisibleItem is one past the last visible index, so first 15 plus 5 visible
				// gives 20, which equals a total of 20 only when the final row, the footer, is on
				// screen.
				if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
					// 上拉时加载数据
					if (lvDataState == 1
							|| lvDataState == 6) {

						// Blocks a second bottom load until the handler reports a result.
						if (!isUpLoading) {
							isUpLoading = true;
							lv_foot_more.setText("加载数据中");
							lv_foot_progress.setAnimation(anim);
							lv_foot_progress.setVisibility(View.VISIBLE);
							// Action type 5 appends the returned page to the end of list.
							getdata(5);
						}
					}
				}

			}

			// 记录滚动位置
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.totalItemCount = totalItemCount;
				lastVisibleItem = firstVisibleItem + visibleItemCount;
				hotelListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}

			private int lastVisibleItem;
			private int totalItemCount;
		});
		hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				if (position != 0 && hotelListView.getTag() != null
						&& position == (parent.getAdapter().getCount() - 1)) {
				}

			}

		});

		hotelListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			// 下拉刷新的方法
			@Override
			public void onRefresh() {
				onLoading("");
			 }
		 });
	}

	/**
	 * Merges a returned page into list: 3 replaces the contents, and 4 and 5 both append in order.
	 * Any other action type leaves list unchanged.
	 */
	private void handleLvData(List<Bill> ledatas, int actiontype) {

		switch (actiontype) {
		// 刷新把数据清空
		case 3:
			list.clear();
			list.addAll(ledatas);
			break;
		// 追加到末尾
		case 4:
			list.addAll(ledatas);
			break;
		case 5:
			if (list.size() > 0) {

				for (Bill hotel : ledatas) {
					list.add(hotel);
				}
			} else {
				list.addAll(ledatas);
			}
			break;
		}
	}

	/*
	 * 主线程与子线程通信时更新ui
	 */
	@SuppressLint("HandlerLeak")
	@SuppressWarnings("unchecked")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Success always shows the list and hides rel_wallet, undoing the empty layout a
				// failed load may have shown.
				hotelListView.setVisibility(View.VISIBLE);
				main_bg.setVisibility(View.VISIBLE);
				rel_wallet.setVisibility(View.GONE);

				if (msg.arg1 == 3) {
					hotelListView.onRefreshComplete("刷新" + new Date().toLocaleString());
					hotelListView.setSelection(0);
				} else if (msg.arg1 == 4) {
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				count = msg.arg2;
				List<Bill> data = (List<Bill>) msg.obj;
				// page advances only on a non-empty result. With pagesize 10 and a total of 25,
				// pages of 10, 10 and 5 move page from 1 to 4 while list reaches 25.
				if (data.size() > 0) {
					page += 1;
					handleLvData(data, msg.arg1);
				} else if (msg.arg1 == 3) {
					list.clear();
				}
				// In the same example, 10 and 20 rows are below 25, so the tag is 1. At 25 rows
				// the tag becomes 7 and bottom loading stops. A total of 0 gets its own "nothing
				// found" footer text.
				if (msg.arg2 <= list.size()) {
					hotelListView.setTag(7);
					if(msg.arg2==0){
						lv_foot_more.setText("查询不到信息");
					}else{
						lv_foot_more.setText("已加载全部");
						}
				} else {
					hotelListView.setTag(1);
					lv_foot_more.setText("点击加载更多");
				}

				lv_foot_progress.clearAnimation();
				lv_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				showtip.setResult(adapter.getCount(),"没有流水账单？\n点击刷新");
				// Reopens bottom loading, which the scroll listener blocked while this request
				// ran.
				isUpLoading = false;
				break;
			case -1:// 加载失败
				// A failed refresh drops the old rows, while a failed append keeps them.
				if (msg.arg1 == 3) {
					hotelListView.onRefreshComplete("刷新" + new Date().toLocaleString());
					hotelListView.setSelection(0);
					list.clear();
				} else if (msg.arg1 == 4) {
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				// Tag 6 lets the next scroll to the bottom retry, and the footer shows the error
				// text from obj.
				hotelListView.setTag(6);
				lv_foot_more.setText((String) msg.obj);
				lv_foot_progress.clearAnimation();
				lv_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				// The rel_wallet layout replaces the list only when no rows remain after the
				// failure.
				if (list.isEmpty()) {
					rel_wallet.setVisibility(View.VISIBLE);
					main_bg.setVisibility(View.GONE);
				}
				mPtrFrameLayout.refreshComplete();
				showtip.setResult(adapter.getCount(), "没有流水账单？\n点击刷新");
				isUpLoading = false;
				break;
			}
		};
	};

	void getdata(int actiontype) {

		// ***************联网获取数据**********************************
		lv_foot_progress.setAnimation(anim);

		// Setting tag 7 before submitting stops the scroll listener from requesting the same page
		// again until the handler writes a new state.
		hotelListView.setTag(7);
		ServiceLoader.getInstance().submit(
				new GetWalletListRunnable(handler, actiontype, page, pagesize,
						2, ""));

	}

	@Override
	public void onLoading(String name) {
		//下拉刷新
		page = 1;
		loadCount++;
		// Always requests page 1 as action type 3 and shows no footer progress, so it serves both
		// refresh controls and the showtip load callback.
		ServiceLoader.getInstance().submit(
				new GetWalletListRunnable(handler, 3,
						page, pagesize, 2, ""));
	}

	@Override
	public void onClick(View v) {
		
		
		
	}

}
