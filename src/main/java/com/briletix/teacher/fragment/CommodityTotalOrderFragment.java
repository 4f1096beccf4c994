/*
 * Shows the signed-in user's commodity orders in a pull-to-refresh list that loads ten orders per
 * page and opens an order's details when tapped. Each request is a GetCommodityOrderListRunnable
 * submitted to ServiceLoader, and the result comes back as a Message to the shared handler, which
 * updates the list, the footer text and the parent's tab count. The message's arg1 carries the
 * action type: 3 means refresh and replaces the list, 4 and 5 append to it. The list view's tag
 * holds the footer state: 1 means more can be loaded, 6 means the last load failed, and 7 means
 * busy or all loaded.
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

public class CommodityTotalOrderFragment extends Fragment implements
		OnTouchHandler, ShowTip.ShowLoadListener {

	private PullToRefreshListView totalListView;
	private Button bt_order_item;
	private RelativeLayout rel_order;
	private PtrClassicFrameLayout mPtrFrameLayout;
	/**
	 * The page number sent with the next request; the handler recomputes it after each load that
	 * returns data.
	 */
	private int page = 1;// 页数
	int pagesize = 10;// 每页10条
	/**
	 * Sent unchanged as the last argument of every order-list request.
	 */
	String datetype = "0,1,2,3";
	CommodityOrderAdapter adapter;
	ArrayList<CommodityOrder> list = new ArrayList<CommodityOrder>();
	boolean isloading = false;
	int intFlag = 0;
	int hours_remain = 0;
	String order_id = "";
	Animation anim;
	LinearLayout main_bg;
	View lvEarthers_footer;
	TextView lvEarthers_foot_more;
	ImageView lvEarthers_foot_progress;// 进度条
	ShowTip showtip;
	/**
	 * The total order count reported by the last successful load, from arg2; it decides whether
	 * the footer offers more.
	 */
	int count;
	// 获取SessionID
	String mSessionID = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_commodity_order,
				container, false);
		initView(view);
		initListView(view);

		// Taken after the views are built; onResume reloads only while the app's session id is
		// non-empty and still equals this value.
		mSessionID = XswApplication.getInstance().getSessionId();
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		// Resetting page to 1 makes initdata start a fresh refresh request of type 3.
		if (!XswApplication.getInstance().getSessionId().equals("") && mSessionID.equals(XswApplication.getInstance().getSessionId())) {
			page = 1;
			mSessionID = XswApplication.getInstance().getSessionId();
			initdata();
		}
		super.onResume();
	}

	void initView(View view) {
		anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.loading_style);
		rel_order = (RelativeLayout) view.findViewById(R.id.rel_order);
		main_bg = (LinearLayout) view.findViewById(R.id.main_bg);
		showtip = new ShowTip(getActivity(), view.findViewById(R.id.more_tip),
				this);
		showtip.showAnimation(anim);
		mPtrFrameLayout = (PtrClassicFrameLayout) view
				.findViewById(R.id.load_more_list_view_ptr_frame);
		// 设置最短下拉刷新时间
		mPtrFrameLayout.setLoadingMinTime(1000);
		// Passing this fragment lets the header show the last-update time for this screen.
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Pulling is allowed only when the list is scrolled to its top, not when the
				// frame's own content view is.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						totalListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				onLoading("");
			}
		});

		// The 150 ms delay lets the layout finish before the automatic refresh starts; that
		// refresh reaches onLoading through onRefreshBegin.
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);
	}

	/**
	 * With page 1 it requests a fresh first page; otherwise it re-posts a copy of the current list
	 * as a type-3 success message with the last known count.
	 */
	void initdata() {
		if (page == 1) {
			getdata(3);
		} else {
			ArrayList<CommodityOrder> lists = new ArrayList<CommodityOrder>();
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

	/***
	 * 初始化ListView控件
	 */
	private void initListView(View rootView) {
		// 加载ListView底部布局
		lvEarthers_footer = getActivity().getLayoutInflater().inflate(
				R.layout.h_listview_footer, null);
		lvEarthers_foot_more = (TextView) lvEarthers_footer
				.findViewById(R.id.listview_foot_more);
		lvEarthers_foot_progress = (ImageView) lvEarthers_footer
				.findViewById(R.id.listview_foot_progress);
		totalListView = (PullToRefreshListView) rootView
				.findViewById(R.id.totelListView);
		// The footer is added before setAdapter, so it becomes the last row and is counted in the
		// list's count.
		totalListView.addFooterView(lvEarthers_footer);
		adapter = new CommodityOrderAdapter(getActivity(), list, this, handler);
		totalListView.setAdapter(adapter);
		// 设置监听器
		totalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0 && totalListView.getTag() != null) { // 跳过列表头，且需已设置加载状态
					// The last row is the footer, so tapping it asks for the next page instead of
					// opening an order.
					if (position == parent.getAdapter().getCount() - 1) { // 判断是否是最后一条，如果是最后一条则加载更多。
						int lvDataState = Integer.parseInt(totalListView
								.getTag().toString());
						// Only state 1 (more available) or 6 (failed) starts a load. Setting the
						// tag to 7 first means repeated taps are ignored until the handler sets a
						// new state.
						if (lvDataState == 6
								| lvDataState == 1) {
							totalListView.setTag(7);
							lvEarthers_foot_more
									.setText("加载数据中");
							lvEarthers_foot_progress.setAnimation(anim);
							lvEarthers_foot_progress.setVisibility(View.VISIBLE);
							ServiceLoader
									.getInstance()
									.submit(new GetCommodityOrderListRunnable(
											handler,
											5,
											page, pagesize, datetype));
						}
					} else {// 正常点击不加载状态
						onCommonClick(parent.getAdapter().getItem(position));
					}
				}

			}
		});
		// 设置刷新监听器
		totalListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				onLoading("");
			}
		});
	}

	/***
	 * 处理Listview数据
	 * 
	 * @param ledatas
	 */
	private void handleLvData(List<CommodityOrder> ledatas, int actiontype) {

		// Type 3 replaces the whole list; types 4 and 5 append after the current orders. Any other
		// type leaves the list unchanged.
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
			} else {
				list.addAll(ledatas);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCommonClick(Object object) {
		// Casts without a type check, so every item the adapter returns must be a CommodityOrder.
		CommodityOrder order = (CommodityOrder) object;
		if (order != null) {
			Intent intent = new Intent();
			intent.putExtra("orderId",order.getOrderId());
			intent.putExtra("status", order.getStatus());
			intent.setClass(getActivity(), MyCommodityOrderDetailsActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onSlideClick(Object object) {
		
	}

	// 统一处理handler消息
	Handler handler = new Handler() {
		private void setTabNumber(int size){
			// The count is written only when this fragment is nested in a
			// MyCommodityOrderFragment. It goes into the tab0_size view of the parent's first list
			// page, for example "( 12 )".
			MyCommodityOrderFragment parent = (MyCommodityOrderFragment) getParentFragment();
			if(parent!=null){
				TextView tab0_size = (TextView) parent.parentListViews.get(0)
				.findViewById(R.id.tab0_size);
				String tab0 = "( "+size+" )";
				tab0_size.setText(tab0);
			}
		}
		public void handleMessage(Message msg) {

			// 加载适配器
			if (msg.what == 0) {
				totalListView.setVisibility(View.VISIBLE);
				main_bg.setVisibility(View.VISIBLE);
				rel_order.setVisibility(View.GONE);
				if (msg.arg1 == 3) {
					// 刷新最后更新时间
					totalListView.onRefreshComplete("刷新"
							+ new Date().toLocaleString());
					totalListView.setSelection(0);
				} else if (msg.arg1 == 4) {
					totalListView.onRefreshComplete();
					totalListView.setSelection(0);// 刷新完成后，跳回一开始的地方
				}
				// The tab shows the server's total count, not the number of rows loaded so far.
				count = msg.arg2;
				setTabNumber(count);
				List<CommodityOrder> data = (List<CommodityOrder>) msg.obj;
				if (data.size() > 0) {// 有数据，加载数据
					if (msg.arg1 == 3) {
						// After a refresh, page is set to the number of full or partial pages
						// held. With 25 orders and pagesize 10, (25+9)/10 = 3, and the increment
						// below makes the next request ask for page 4. Loads of type 4 or 5 only
						// add one.
						page = (data.size() + pagesize - 1) / pagesize;
					}
					page++;
				}
				handleLvData(data, msg.arg1);
				// If the server total is at most the rows held, nothing more can be fetched, so
				// the tag becomes 7 and footer taps do nothing. A total of 0 shows the no-orders
				// text instead of the all-loaded text.
				if (msg.arg2 <= list.size()) {// 数据全部加载完毕
					totalListView.setTag(7);
					if (msg.arg2 == 0) {
						lvEarthers_foot_more
								.setText("查询不到订单");
					} else {
						lvEarthers_foot_more
								.setText("已加载全部");
					}
				} else {// 显示加载更多
					totalListView.setTag(1);
					lvEarthers_foot_more
							.setText("点击加载更多");
				}
				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
			} else if (msg.what == -1) {// 加载失败
				// 刷新完成，变回刷新状态
				
				if(msg.arg1 == 3){
					totalListView.onRefreshComplete("刷新"+ new Date().toLocaleString());
					totalListView.setSelection(0);
					// A failed refresh empties the list. A failed load-more keeps the rows already
					// shown.
					list.clear();
				}else if(msg.arg1 == 4){
					totalListView.onRefreshComplete();
					totalListView.setSelection(0);// 刷新完成后，跳回一开始的地方
				}
				// State 6 lets a tap on the footer retry the same page, because page was not
				// advanced.
				totalListView.setTag(6);
				setTabNumber(list.isEmpty() ? 0 : count);
				lvEarthers_foot_more.setText((String) msg.obj);
				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				// When nothing is left to show, the empty layout replaces the list background.
				if (list.isEmpty()) {
					rel_order.setVisibility(View.VISIBLE);
					main_bg.setVisibility(View.GONE);
				}
				showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
			}else if (msg.what == 2) {
				// 取消进度条
				ShowProgressBar.removeDiolog();
				// arg1 0 means the teacher lookup succeeded. order_id and hours_remain are passed
				// with their current field values, next to the teacher's teach time.
				if(msg.arg1 == 0){
					Teacher teacher = (Teacher) msg.obj;
					if (teacher != null) {
						Intent intent = new Intent();
						intent.putExtra("order_id", order_id);
						intent.putExtra("hours_remain", hours_remain);
						intent.putExtra("teach_time",
								teacher.getTeachTime());
						intent.setClass(getActivity(),
								TeachTimeAcitvity.class);
						startActivity(intent);
					} else {
						ShowProgressBar.showTitleDialog(getActivity(),
								"获取信息失败", "确定", null, null);
					}
				}else{
					ShowProgressBar.showTitleDialog(getActivity(),
							(String) msg.obj, "确定", null, null);
				}
				

			}
		}
	};

	/***
	 * 数据请求
	 * 
	 * @param actiontype
	 */
	void getdata(int actiontype) {
		lvEarthers_foot_progress.setAnimation(anim);
		// Tag 7 blocks footer taps while this request is running.
		totalListView.setTag(7);
		ServiceLoader.getInstance().submit(
				new GetCommodityOrderListRunnable(handler, actiontype, page,
						pagesize, datetype));
	}

	/*
	 * 老师日程：仅显示进度框
	 */
	void getcoursedata(String teacher_uid) {
		// Only opens the progress dialog; the what == 2 branch of the handler closes it.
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
		// Drops queued results so that a request finishing after destroy does not touch released
		// views.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onLoading(String name) {
		page = 1;
		intFlag++;
		ServiceLoader.getInstance()
				.submit(new GetCommodityOrderListRunnable(handler,
						3, page, pagesize, datetype));
	}
	
}
