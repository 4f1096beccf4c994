/*
 * Shows a paged list of commodity orders, fetched in the background by
 * GetCommodityOrderListRunnable, which reports back through the fragment's Handler. A
 * pull-to-refresh gesture calls onLoading, which restarts at page 1 with action type 3 (replace
 * the list). Tapping the list footer asks for the next page with action type 5 (append). On
 * success the Handler merges rows into the list the adapter reads, moves the page counter forward,
 * sets the footer text and state tag, and writes the total into the parent's tab. The isloading
 * flag blocks overlapping refreshes and is cleared only when a type 3 reply arrives.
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

public class CommodityCancelFragment extends Fragment implements OnTouchHandler, ShowTip.ShowLoadListener{
	/**
	 * The next page to request; it starts at 1 and goes up by one after each reply that carries
	 * rows.
	 */
	private int page=1;
	int pagesize = 10;
	/**
	 * Sent unchanged with every list request.
	 */
	String datetype = "3";
	/**
	 * The adapter holds this same list, so changes show only after notifyDataSetChanged.
	 */
	ArrayList<CommodityOrder> list = new ArrayList<CommodityOrder>();

	boolean isloading = false;
	int intFlag = 0;

	View lvEarthers_footer;
	TextView lvEarthers_foot_more;
	ImageView lvEarthers_foot_progress;
	/**
	 * Extras passed on to TeachTimeAcitvity when a teacher reply arrives.
	 */
	int hours_remain=0;
	String order_id = "";
	/**
	 * The total order count from the last successful reply; it is compared with list.size() to
	 * decide whether more pages remain.
	 */
	int count;

	private PullToRefreshListView totalListView;
	LinearLayout main_bg;

	private RelativeLayout rel_order;
	CommodityOrderAdapter adapter;
	private PtrClassicFrameLayout mPtrFrameLayout;
	ShowTip showtip;
	Animation anim;
	private Button bt_order_item;
	String mSessionID = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_commodity_order, container, false);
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
		// Reloads from page 1 only when a session exists and matches the id captured in
		// onCreateView.
		if (!XswApplication.getInstance().getSessionId().equals("")) {
			if (mSessionID.equals((XswApplication.getInstance().getSessionId()))) {
				page=1;
				mSessionID = XswApplication.getInstance().getSessionId();
				initdata();
			}
		}

		super.onResume();
	}

	void initView(View view){
		anim =  AnimationUtils.loadAnimation(getActivity(),
				R.anim.loading_style);
		rel_order = (RelativeLayout) view.findViewById(R.id.rel_order);

		main_bg =(LinearLayout)view.findViewById(R.id.main_bg);
		showtip = new ShowTip(getActivity(),
				view.findViewById(R.id.more_tip), this);
		showtip.showAnimation(anim);

		mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
		// Keeps the refresh header visible for at least 1000 ms, even for fast replies.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, totalListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				onLoading("");
			}
		});
		// Starts a refresh 150 ms after setup, which reaches onLoading through onRefreshBegin.
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);
	}

	/**
	 * Page 1 fetches fresh data; any other page replays the current rows to the Handler as a type
	 * 3 result.
	 */
	void initdata(){
		if (page == 1) {
			getdata(3);
		} else {
			// A copy is needed because a type 3 result clears list before adding the payload,
			// which would empty list if it were the payload.
			ArrayList<CommodityOrder> lists = new ArrayList<CommodityOrder>();
			lists.addAll(list);
			// Steps back one page because the Handler adds one for a non-empty result; for
			// example, page 3 with 20 rows becomes 2, then returns to 3.
			if (lists.size() > 0 && page > 1) {
				page = page - 1;
			}
			android.os.Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = lists;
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

		totalListView.addFooterView(lvEarthers_footer);

		adapter = new CommodityOrderAdapter(getActivity(), list, this,handler);

		totalListView.setAdapter(adapter);

		totalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// Row 0 and clicks made before any load has set a tag do nothing; the last row is
				// the footer.
				if (position == 0 || totalListView.getTag() == null) {
				} else if (position == adapterView.getAdapter().getCount() - 1) {
					//点击底部加载下一页
					int lvDataState = Integer.parseInt(totalListView.getTag()
							.toString());
					// Tag 1 (more pages) or 6 (last load failed) allows a footer load; tag 7 then
					// blocks repeat taps until the reply arrives.
					if (lvDataState == 1 | lvDataState == 6) {
						lvEarthers_foot_more.setText("加载数据中");
						lvEarthers_foot_progress.setAnimation(anim);
						lvEarthers_foot_progress.setVisibility(View.VISIBLE);
						totalListView.setTag(7);
						ServiceLoader.getInstance().submit(
								new GetCommodityOrderListRunnable(handler, 5,
										page, pagesize, datetype));
					}

				} else {
					// Any other row opens that order's details.
					onCommonClick(adapterView.getAdapter().getItem(position));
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
	 * Type 3 replaces the rows, types 4 and 5 append, and any other type leaves the list
	 * unchanged.
	 */
	private void handleLvData( List<CommodityOrder> ledatas,
			int actiontype) {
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
		}

	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// On success, arg1 holds the action type, arg2 the server's total count and obj the
			// rows.
			if (msg.what == 0) {
				totalListView.setVisibility(View.VISIBLE);
				main_bg.setVisibility(View.VISIBLE);
				rel_order.setVisibility(View.GONE);
				// Only a type 3 reply clears isloading.
				if (msg.arg1 == 3) {
					isloading = false;
					totalListView.onRefreshComplete("刷新"
							+ new Date().toLocaleString());
					totalListView.setSelection(0);
				} else if (msg.arg1 == 4) {
					totalListView.onRefreshComplete();
					totalListView.setSelection(0);
				}
				count = msg.arg2;

				setTabNumber(count);
				List<CommodityOrder> data = (List<CommodityOrder>) msg.obj;

				// An empty page leaves page unchanged; an empty refresh also clears the old rows.
				if (data.size() > 0) {
					page++;
					handleLvData(
							data, msg.arg1);
				} else if (msg.arg1 == 3) {
					list.clear();
				}
				// With a total of 25 and a page size of 10, after two pages 20 < 25 gives tag 1
				// and "click to load more"; after the third, 25 <= 25 gives tag 7 and "all
				// loaded"; a total of 0 reports that no orders were found.
				if (msg.arg2 <= list.size()) {
					totalListView.setTag(7);
					if(msg.arg2==0){
						lvEarthers_foot_more.setText("查询不到订单");
					}else {
						lvEarthers_foot_more.setText("已加载全部");
					}

				} else {
					totalListView.setTag(1);
					lvEarthers_foot_more.setText("点击加载更多");
				}
				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
			} else if (msg.what == -1) {
				if (msg.arg1 == 3) {
					isloading = false;
					totalListView.onRefreshComplete("刷新"
							+ new Date().toLocaleString());
					totalListView.setSelection(0);
					// A failed refresh drops the old rows, and the tab shows 0.
					list.clear();
				} else if (msg.arg1 == 4) {
					totalListView.onRefreshComplete();
					totalListView.setSelection(0);
				}

				totalListView.setTag(6);
				setTabNumber(msg.arg1 == 3 ? 0 : count);
				lvEarthers_foot_more.setText((String)msg.obj);
				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				// The placeholder layout replaces the list only when no rows remain.
				if (list.isEmpty()) {
					rel_order.setVisibility(View.VISIBLE);
					main_bg.setVisibility(View.GONE);
				}
				showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
			}else if (msg.what == 2) {
				// Closes the dialog opened by getcoursedata.
				ShowProgressBar.removeDiolog();
				if (msg.arg1==0) {
					Teacher teacher = (Teacher) msg.obj;
					if (teacher != null) {
						Intent intent = new Intent();// 创建Intent对象
						intent.putExtra("order_id",order_id);
						intent.putExtra("hours_remain",hours_remain);
						intent.putExtra("teach_time", teacher.getTeachTime());
						intent.setClass(getActivity(), TeachTimeAcitvity.class);
						startActivity(intent);// 启动新的Activity
					} else {
						ShowProgressBar.showTitleDialog(getActivity(),
								"获取信息失败", "确定", null, null);
					}
				} else {
					ShowProgressBar.showTitleDialog(getActivity(),
							(String)msg.obj, "确定", null, null);
				}
			}
		}

		// Writes "( n )" into the fourth tab view of the parent MyCommodityOrderFragment; this is
		// skipped when the fragment has no parent.
		private void setTabNumber(int number) {
			MyCommodityOrderFragment fragment = (MyCommodityOrderFragment) getParentFragment();
			if (fragment != null) {
				TextView textTabNumber = (TextView) fragment.parentListViews.get(3).findViewById(R.id.tab0_size);
				String str= "( "+number+" )";
				textTabNumber.setText(str);
			}
		}
	};
 
 
	/**
	 * Shows the progress dialog that the what == 2 reply later closes.
	 */
	void getcoursedata(final String teacher_uid){
		ShowProgressBar.showDiolog(getActivity(),
				"获取老师信息");
	}

	@Override
	public void onCommonClick(Object object) {
		// Opens the order details screen, passing the order id and status; null items are ignored.
		CommodityOrder commodityOrder = (CommodityOrder)object;
		if (commodityOrder != null) {

			Intent intent = new Intent();
			intent.putExtra("orderId",commodityOrder.getOrderId());
			intent.putExtra("status", commodityOrder.getStatus());
			intent.setClass(getActivity(),MyCommodityOrderDetailsActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onSlideClick(Object object) {
	}

	void getdata(int actiontype) {
		// Shares the isloading guard with onLoading, so only one first-page load runs at a time.
		if (isloading) {
			return;
		}
		isloading = true;
		lvEarthers_foot_progress.setAnimation(anim);
		// Tag 7 makes footer taps do nothing while this request is pending.
		totalListView.setTag(7);
		ServiceLoader.getInstance().submit(
				new GetCommodityOrderListRunnable(handler, actiontype,
						page, pagesize,datetype));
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
		// Drops queued replies so none are handled against views after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onLoading(String cellid) {
		if (isloading) {
			return;
		}
		isloading = true;
		// Resetting to page 1 makes the type 3 reply replace the list rather than extend it.
		page=1;
		intFlag++;
		ServiceLoader.getInstance().submit(
				new GetCommodityOrderListRunnable(handler,3,
						page, pagesize, datetype));
	}
}
