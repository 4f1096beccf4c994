/*
 * Shows a paged, pull-to-refresh list of orders and opens order details or a chat with the
 * student. Requests go through ServiceLoader to GetOrderListRunnable, which reports to the
 * handler: what 0 carries a page of orders in obj, the action type in arg1 (3 refresh, 4, 5 load
 * more) and the total in arg2, while what -1 carries an error text. The handler fills the list
 * that OrderAdapter displays and advances page after each non-empty result. It also tags the list
 * view 1 (more available), 6 (failed) or 7 (busy or complete); the scroll listener uses this tag
 * to decide when to load more.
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

/**
 * 预约课程
 * 
 * 
 */
public class AppointmentFragment extends Fragment implements
		OnTouchHandler, ShowTip.ShowLoadListener {

	private PullToRefreshListView hotelListView;
	/**
	 * The page number of the next request; it is reset to 1 for a refresh and raised by the
	 * handler only when a page returns data.
	 */
	private int page = 1;// 页码
	int pagesize = 10;// 每页条数
	ArrayList<Order> list = new ArrayList<Order>();
	// 加载更多视图
	View lvEarthers_footer;
	TextView lvEarthers_foot_more;
	/**
	 * The total order count reported in arg2; the footer compares it with list.size() to decide
	 * whether more pages exist.
	 */
	int count;// 数据总数
	ImageView lvEarthers_foot_progress;
	Animation anim;
	/**
	 * Blocks a second load-more while one is running; the handler clears it after either result.
	 */
	protected boolean isUpLoading;// 正在上拉标志
	OrderAdapter adapter;
	/**
	 * Sent unchanged with every order-list request.
	 */
	String datetype = "4";
	private Button bt_order_item;
	int refreshCount = 0;

	ShowTip showtip;

	LinearLayout main_bg;
	private RelativeLayout rel_order;
	TextView text_order;

	/**
	 * The session id captured when the view was built, compared again in onResume.
	 */
	String phone = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, container, false);
		phone = XswApplication.getInstance().getSessionId();
		initview(view);
		initListView(view);
		return view;
	}

	@Override
	public void onResume() {

		// The list is refetched from page 1 only when the session is unchanged and not empty;
		// otherwise page keeps its value and initdata may replay the cached list.
		if (phone.equals(XswApplication.getInstance().getSessionId())
				&& !phone.equals("")) {
			page = 1;
		}
		super.onResume();
		initdata();
	}

	private PtrClassicFrameLayout mPtrFrameLayout;

	/**
	 * 订单界面相关界面元素
	 */
	void initview(View view) {
		anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.loading_style);

		main_bg = (LinearLayout) view.findViewById(R.id.main_bg);
		rel_order = (RelativeLayout) view.findViewById(R.id.rel_order);
		text_order = (TextView) view.findViewById(R.id.text_order);
		text_order.setText("暂无待支付订单，\n快去寻找家教机会吧!");
		showtip = new ShowTip(getActivity(), view.findViewById(R.id.more_tip),
				this);
		showtip.showAnimation(anim);

		// 转向约课流程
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
		mPtrFrameLayout = (PtrClassicFrameLayout) view
				.findViewById(R.id.load_more_list_view_ptr_frame);
		// Pull-to-refresh shows its header for at least 1000 ms and ignores horizontal drags.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull starts a refresh only when the list is already scrolled to the top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						hotelListView, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				onLoading("");
			}
		});
	}

	@Override
	public void onLoading(String key) {
		// A refresh always asks for page 1 with action type 3, so the handler replaces the list
		// instead of appending to it.
		page = 1;
		refreshCount++;
		ServiceLoader.getInstance().submit(
				new GetOrderListRunnable(handler, 3, page, pagesize, datetype));
	}

	void initdata() {
		// With page 1 and a session, the first page is fetched. Otherwise the cached orders are
		// replayed through the handler as a refresh, so the view redraws without a request.
		if (page == 1 && !XswApplication.getInstance().getSessionId().equals("")) {
			getdata(3);
		} else {
			// A copy is needed because handleLvData case 3 clears list before adding, which would
			// empty the data if list itself were sent.
			ArrayList<Order> lists = new ArrayList<Order>();
			lists.addAll(list);
			// The handler raises page again for non-empty data, so page is lowered first to keep
			// it unchanged; for example, page 3 becomes 2 here and 3 again after the message.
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

	private void initListView(View view) {
		lvEarthers_footer = getActivity().getLayoutInflater().inflate(
				R.layout.h_listview_footer, null);
		lvEarthers_foot_more = (TextView) lvEarthers_footer
				.findViewById(R.id.listview_foot_more);
		lvEarthers_foot_progress = (ImageView) lvEarthers_footer
				.findViewById(R.id.listview_foot_progress);

		hotelListView = (PullToRefreshListView) view
				.findViewById(R.id.totelListView);
		// The footer is added before setAdapter, which older Android versions require.
		hotelListView.addFooterView(lvEarthers_footer);
		adapter = new OrderAdapter(getActivity(),
				list, this, handler);
		hotelListView.setAdapter(adapter);

		hotelListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int totalItemCount;
			private int lastVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hotelListView.onScrollStateChanged(view, scrollState);
				int lvDataState = Integer.parseInt(hotelListView.getTag()
						.toString());
				// Loads the next page only when the last item is on screen, scrolling has stopped,
				// the tag says more data or a failure, and no load is running.
				if (totalItemCount == lastVisibleItem
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& (lvDataState == 1 || lvDataState == 6)
						&& !isUpLoading) {
					isUpLoading = true;
					lvEarthers_foot_more.setText("加载数据中");
					lvEarthers_foot_progress.setAnimation(anim);
					lvEarthers_foot_progress.setVisibility(View.VISIBLE);
					getdata(5);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.totalItemCount = totalItemCount;
				// The sum counts items up to the last visible one, so it equals totalItemCount
				// once the footer is showing.
				this.lastVisibleItem = firstVisibleItem + visibleItemCount;
				hotelListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks on position 0 and on the last position, which is the footer, are ignored,
				// as are clicks before the list has a tag.
				if (position == 0 || hotelListView.getTag() == null
						|| (position == parent.getAdapter().getCount() - 1))
					return;
				onCommonClick(parent.getAdapter().getItem(position));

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
	 * Created on the main thread, so each list and view change below runs on the UI thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				hotelListView.setVisibility(View.VISIBLE);
				main_bg.setVisibility(View.VISIBLE);
				rel_order.setVisibility(View.GONE);

				// Only type 3 stamps the refresh time; types 3 and 4 both scroll back to the top.
				if (msg.arg1 == 3) {
					hotelListView.onRefreshComplete("刷新"
							+ new Date().toLocaleString());
					hotelListView.setSelection(0);
				} else if (msg.arg1 == 4) {
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				count = msg.arg2;
				setTabNumbers(count);
				@SuppressWarnings("unchecked")
				final List<Order> data = (List<Order>) msg.obj;
				// An empty page leaves page unchanged; on a refresh it also clears the old orders.
				if (data.size() > 0) {
					page++;
					handleLvData(data, msg.arg1);
				} else if (msg.arg1 == 3) {
					list.clear();
				}
				// Once every order is loaded, tag 7 stops further loads and the footer shows the
				// end text. That text differs when the total is 0.
				if (count <= list.size()) {
					hotelListView.setTag(7);
					if (msg.arg2 == 0)
						lvEarthers_foot_more.setText("查询不到信息");
					else
						lvEarthers_foot_more.setText("已加载全部");
				} else {
					hotelListView.setTag(1);
					lvEarthers_foot_more.setText("点击加载更多");
				}
				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
				isUpLoading = false;
			} else if (msg.what == -1) {
				// A failed refresh drops the old orders; tag 6 lets a later scroll retry the load.
				if (msg.arg1 == 3) {
					hotelListView.onRefreshComplete("刷新"
							+ new Date().toLocaleString());
					hotelListView.setSelection(0);
					list.clear();
				} else if (msg.arg1 == 4) {
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				hotelListView.setTag(6);
				setTabNumbers(list.isEmpty() ? 0 : count);
				lvEarthers_foot_more.setText((String) msg.obj);
				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				// With nothing to show, the empty-order panel replaces the list area.
				if (list.isEmpty()) {
					rel_order.setVisibility(View.VISIBLE);
					main_bg.setVisibility(View.GONE);
				}

				mPtrFrameLayout.refreshComplete();
				showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
				isUpLoading = false;
			}

			// Separate from the branches above; the adapter sends this message with the tapped
			// Order in obj.
			if (msg.what == OrderAdapter.CONTACTBUTTON_WHAT && msg.obj != null) {
				Order orders = (Order) msg.obj;
				// 跳转聊天界面
				if (HXSDKHelper.getInstance().isLogined()) {
					Intent intent1 = new Intent();
					intent1.putExtra("chatType", 1);
					intent1.putExtra("userId", orders.getStudentUid());
					intent1.putExtra("username", orders.getPayerName());
					intent1.putExtra("hearimage", orders.getStudentFace());
					intent1.putExtra("phone", orders.getPayerPhone());
					intent1.setClass(getActivity(),
							ChatActivity.class);
					startActivity(intent1);
				} else {
					Intent intent4 = new Intent();
					intent4.putExtra("isclose", 1);
					intent4.setClass(getActivity(),
							LoginActivity.class);
					startActivity(intent4);
				}
			}

		};

		// Writes "( n )" into the tab at index 1 of the parent MyCourseOrderFragment; it does
		// nothing when the fragment has no such parent.
		private void setTabNumbers(int count2) {
			MyCourseOrderFragment ParentFragment = ((MyCourseOrderFragment) getParentFragment());
			if (ParentFragment != null) {
				TextView tabSize = (TextView) ParentFragment.parentListViews
						.get(1).findViewById(R.id.tab0_size);
				String s = "( " + count2 + " )";
				tabSize.setText(s);
			}
		}

	};

	/**
	 * Type 3 replaces the list, while types 4 and 5 append; both branches of case 5 append the
	 * same way.
	 */
	private void handleLvData(List<Order> ledatas, int actiontype) {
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

	// 点击某个item的回调
	@Override
	public void onCommonClick(Object object) {
		Order order = (Order) object;

		if (order != null) {
			Intent intent = new Intent();
			intent.putExtra("orderid", order.getOrderId());
			intent.setClass(getActivity(),
					MyOrdersDetailActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Setting tag 7 before submitting keeps the scroll listener from starting a second request
	 * while this one runs; the request uses the current page.
	 */
	void getdata(int actiontype) {
		lvEarthers_foot_progress.setAnimation(anim);
		hotelListView.setTag(7);
		ServiceLoader.getInstance().submit(
				new GetOrderListRunnable(handler, actiontype, page, pagesize,
						datetype));

	}

	@Override
	public void onSlideClick(Object object) {
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public void onDestroy() {
		// Pending messages are dropped, so the handler cannot touch views after the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
