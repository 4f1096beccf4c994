/*
 * Shows orders in a paged list with pull-to-refresh at the top and load-more at the bottom. Each
 * fetch submits a GetOrderListRunnable to ServiceLoader with an action type, page, page size and
 * datetype. The result comes back to the one Handler, which merges it into the shared list through
 * handleLvData, sorts it newest first, moves page forward and sets the list tag that decides
 * whether the next page may load. Tag 7 means nothing more or busy, 1 means the next page is
 * available and 6 means an error; the scroll listener and getdata coordinate through these values.
 * The same handler also opens chat, login or TeachTimeAcitvity in response to adapter events and
 * teacher lookups.
 */
package com.briletix.teacher.fragment;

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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TotalOrderFragment extends Fragment implements  OnTouchHandler,
		ShowTip.ShowLoadListener {
	

	
	private PullToRefreshListView totalListView;// 订单列表
	/**
	 * Next page number to request; refresh resets it to 1 and the handler recomputes it after each
	 * successful load.
	 */
	private int page=1;
	int pagesize=10;
	String datetype="0,1,2,3,4,5,6";
	/**
	 * Backing list shared with OrderAdapter; handleLvData changes it in place, and the adapter
	 * shows the change after notifyDataSetChanged.
	 */
	ArrayList<Order> list = new ArrayList<Order>();// 往上下滑动的List
	
	TextView lvEarthers_foot_more;// 加载更多
	ImageView lvEarthers_foot_progress;
	View lvEarthers_footer;
	/**
	 * Set while a load-more request is in flight so the scroll listener does not submit a second
	 * one; both the success and error branches of the handler clear it.
	 */
	protected boolean isUpLoading;
	
	/**
	 * Compared with the list size to decide whether more pages remain.
	 */
	int count;// 订单总数
	boolean isloading=false;
	int intFlag=0;
	private PtrClassicFrameLayout mPtrFrameLayout;
	Animation anim;// 加载动画
	ShowTip showtip;
	private RelativeLayout rel_order;
	LinearLayout main_bg;
	private Button bt_order_item;
	
	// 剩余课时
	int hours_remain = 0;
	/**
	 * Stored by onSlideClick so the what == 2 branch can pass them to TeachTimeAcitvity.
	 */
	String order_id = "";

	String mSessionID="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_order, container, false);
		initView(view);
		initListView(view);
		mSessionID=XswApplication.getInstance().getSessionId();
		return view;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	@Override
	public void onResume() {

		// Reloads only when a session exists and still matches the one captured in onCreateView;
		// if either check fails, the list is left as it is.
		if(!XswApplication.getInstance().getSessionId().equals("")&&
				mSessionID.equals(XswApplication.getInstance().getSessionId())){
			page=1;	
			mSessionID=XswApplication.getInstance().getSessionId();
		    initdata();
		}
		super.onResume();
	}
	
	void initView(View view){
		
		
		anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.loading_style);
		
		
		rel_order=(RelativeLayout) view.findViewById(R.id.rel_order);
		main_bg=(LinearLayout) view.findViewById(R.id.main_bg);
		showtip = new ShowTip(getActivity(), view.findViewById(R.id.more_tip),
				this);
		showtip.showAnimation(anim);
		
		bt_order_item=(Button) view.findViewById(R.id.bt_order_item);
		bt_order_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("currentItem", MainActivity.TAB_TUTOR);
				intent.setClass(v.getContext(), MainActivity.class);
				startActivity(intent);
				
			}
		});
		mPtrFrameLayout = (PtrClassicFrameLayout) view
				.findViewById(R.id.load_more_list_view_ptr_frame);

		// Keeps the refresh header visible for at least 1000 ms, even when the response arrives
		// sooner.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);

		mPtrFrameLayout.disableWhenHorizontalMove(true);

		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Tests the list itself rather than the content view passed in, so a pull only
				// starts when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						totalListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				onLoading("");
			}
		});
		
		// Starts the first load 150 ms after setup; autoRefresh fires onRefreshBegin, which calls
		// onLoading.
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);
		
		
		
	}
	
	// 刷新数据
	void initdata(){
		
		// Page 1 means nothing beyond the first page is held, so it fetches fresh data with action
		// 3.
		if (page == 1) {
			getdata(3);
		} else {
			// Otherwise replays the orders already held as a refresh. The copy is needed because
			// case 3 of handleLvData clears list before adding, which would empty the very object
			// being added.
			ArrayList<Order> lists = new ArrayList<Order>();
			lists.addAll(list);
			// Decremented because the handler increments page for non-empty data; for action 3 it
			// then recomputes page anyway, e.g. 23 held orders with pagesize 10 end at page
			// (23+9)/10+1 = 4.
			if(lists.size()>0&&page>1){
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
		
		lvEarthers_footer = this.getActivity().getLayoutInflater().inflate(R.layout.h_listview_footer, null);
		lvEarthers_foot_more = (TextView) lvEarthers_footer.findViewById(R.id.listview_foot_more);
		lvEarthers_foot_progress = (ImageView) lvEarthers_footer.findViewById(R.id.listview_foot_progress);
	
		totalListView = (PullToRefreshListView) view.findViewById(R.id.totelListView);
		
		totalListView.addFooterView(lvEarthers_footer);
		adapter = new OrderAdapter(getActivity(), list, this, handler);
		totalListView.setAdapter(adapter);
		
		totalListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisibleItem,totalItemCount;// 可见页面最后一个的页数
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				totalListView.onScrollStateChanged(view, scrollState);// 通知隐藏列表头
				
				// A missing tag counts as 7, so no load-more can start before the first response
				// sets a tag.
				int lvDataState = totalListView.getTag() == null ? 7 : Integer.parseInt(totalListView.getTag().toString());//判断更多数据加载状态
				// The bottom is reached when the last visible position equals the item count,
				// which includes the footer, e.g. first 15 + 8 visible = 23 of 23.
				if (totalItemCount == lastVisibleItem&& scrollState == SCROLL_STATE_IDLE){//判断页面是否滚到底部 点击获取
						// 1: 可以加载下一页, 6: 加载出错
						if ((lvDataState == 1
								|| lvDataState == 6)&& !isUpLoading) {
									
									isUpLoading = true;
									lvEarthers_foot_more.setText("加载数据中");// 显示更多
									lvEarthers_foot_progress.setAnimation(anim);// 显示滚动进度条
									lvEarthers_foot_progress.setVisibility(View.VISIBLE);
									
									getdata(5);// 加载下一页数据
								}
						}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.totalItemCount = totalItemCount;
				lastVisibleItem = firstVisibleItem + visibleItemCount;// firstVisibleItem:当前顶部能看到第一个数量
																		// visibleItemCount:当前看到的数量号
				totalListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);// 通知列表头当前的状态
			}
		});

		totalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Skips position 0 and the last position, which is the added footer, and ignores
				// clicks until a response has set a tag.
				if (position != 0&&totalListView
						.getTag() != null 
						&&position != parent.getAdapter().getCount() - 1) {
				
					onCommonClick(parent.getAdapter().getItem(position));// 点击事件

				}
			}
		});
		
		totalListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				onLoading("");
			}});
		
	}
	
	
	OrderAdapter adapter;
	/**
	 * Receives results posted by GetOrderListRunnable and click events posted by OrderAdapter.
	 */
	Handler handler = new Handler() {

		

		private void setTabNumber(int count) {

			// Null when the fragment is not nested; then the tab count is not updated.
			MyCourseOrderFragment fragment = (MyCourseOrderFragment) getParentFragment();
			if (fragment != null) {

				TextView tab0_size = (TextView) fragment.parentListViews.get(0)
						.findViewById(R.id.tab0_size);
				String total_count = "( " + count + " )";
				tab0_size.setText(total_count);

			}

		}

		public void handleMessage(android.os.Message msg) {

			// Success: obj holds the page of orders, arg1 the action type and arg2 the total order
			// count.
			if (msg.what == 0) {
				Log.d("0", "0");
			

				totalListView.setVisibility(View.VISIBLE);
				main_bg.setVisibility(View.VISIBLE);
				rel_order.setVisibility(View.GONE);
				// Action 3 stamps the refresh time and action 4 only finishes the refresh; both
				// scroll to the top, while load-more (5) keeps the position.
				if (msg.arg1 == 3) {
					totalListView.onRefreshComplete("刷新"
							+ new java.util.Date().toLocaleString());
					totalListView.setSelection(0);
				} else if (msg.arg1 == 4) {
					totalListView.onRefreshComplete();
					totalListView.setSelection(0);
				}
				count = msg.arg2;
				
				setTabNumber(count);
				
				List<Order> data = (List<Order>) msg.obj;

				if (data.size() > 0) {
					// For a refresh, page is then recomputed from the list size: 10 orders with
					// pagesize 10 give (10+9)/10+1 = 2.
					page++;				
					handleLvData(data, msg.arg1);
					if (msg.arg1 == 3) {
						page = (list.size() + pagesize - 1) / pagesize + 1;
					}
				} else if (msg.arg1 == 3) {
					list.clear();
				}

				// A total no greater than the loaded count means nothing remains (tag 7), and a
				// total of zero shows a no-orders text; otherwise tag 1 lets the next scroll to
				// the bottom load another page.
				if (msg.arg2 <= list.size()) {
					totalListView.setTag(7);// 设置listview标记(已加载全部)
					if(msg.arg2==0){
						lvEarthers_foot_more.setText("查询不到订单");
					}else{
						lvEarthers_foot_more.setText("已加载全部");
					}
				} else {
					totalListView
							.setTag(1);// 设置listview标记(可以加载下一页)
					lvEarthers_foot_more.setText("点击加载更多");// 显示更多
				}

				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				// Gives ShowTip the adapter count together with the empty-state text.
				showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
				isUpLoading = false;
				
			} else if (msg.what == -1) {
				Log.d("-1", "-1");

				if (msg.arg1 == 3) {
					totalListView.onRefreshComplete("刷新"
							+ new java.util.Date().toLocaleString());
					totalListView.setSelection(0);
					list.clear();
				} else if (msg.arg1 == 4) {
					totalListView.onRefreshComplete();
					totalListView.setSelection(0);
				}
				totalListView.setTag(6);
				isUpLoading = false;
				lvEarthers_foot_more.setText((String) msg.obj);// 显示错误
				lvEarthers_foot_progress.clearAnimation();

				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				// On page 1 the error panel replaces the list; on later pages the list stays and
				// the footer text is replaced.
				if (page == 1) {
					rel_order.setVisibility(View.VISIBLE);

				}
				if (page > 1) {
					
					main_bg.setVisibility(View.VISIBLE);
					lvEarthers_foot_more.setText("已加载全部");
				} else {
					
					main_bg.setVisibility(View.GONE);
					showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
				}
				
			}
			else if(msg.what==2){
				
				ShowProgressBar.removeDiolog();
				if (msg.arg1 == 0) {
					
					
					Teacher teacher = (Teacher) msg.obj;
					if (teacher != null) {
						Intent intent=new Intent();
						intent.putExtra("order_id", order_id);
						intent.putExtra("hours_remain", hours_remain);
						intent.putExtra("teach_time", teacher.getTeachTime());
						intent.setClass(getActivity(),TeachTimeAcitvity.class);
						startActivity(intent);
						
					} else {
						ShowProgressBar.showTitleDialog(getActivity(), "获取信息失败", "确定", null, null);
					}
					
				} else {
					ShowProgressBar.showTitleDialog(getActivity(), (String)msg.obj, "确定", null, null);
				}
				
			}
			
			// A separate if, not else, so this check runs for every message.
			if (msg.what == OrderAdapter.CONTACTBUTTON_WHAT&&msg.obj != null) {// 跳转到聊天
				
				Order order = (Order) msg.obj;
				// Opens chat only when HXSDKHelper reports a login; otherwise opens LoginActivity
				// with isclose set to 1.
				if (HXSDKHelper.getInstance()
						.isLogined()) {
					// 进入聊天页面
					Intent intent = new Intent();
					intent.putExtra("chatType",
							1);
					intent.putExtra("userId",
							order.getStudentUid());
					intent.putExtra("username",
							order.getPayerName());
					intent.putExtra("hearimage",
							order.getStudentFace());
					intent.putExtra("phone",
							order.getPayerPhone());
					
					intent.setClass(getActivity(),ChatActivity.class);

					startActivity(intent);

				} else {// 去登录

					Intent intent = new Intent();
					intent.putExtra("isclose", 1);
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);

				}
			}

		};
	};
	
	
	

	/**
	 * State 3 replaces the list and states 4 and 5 append to it; the final sort puts the newest
	 * order first whatever the server order.
	 */
	private void handleLvData(List<Order> ledatas, int state) {
		switch (state) {
		case 3:
			list.clear();
			list.addAll(ledatas);
			break;
		case 4:
			list.addAll(ledatas);
			break;
		case 5:
			if(list.size()>0){
    			for(Order hotel:ledatas){
    				list.add(hotel);
    			}
    		}else{
    			list.addAll(ledatas);
    		}
			Collections.sort(list, orderComparator);
			break;
		}
		Collections.sort(list, orderComparator);
	}
	
	private OrderComparator orderComparator = new OrderComparator();
	/**
	 * Parses getOrderTime as a long; a non-numeric time throws NumberFormatException out of the
	 * sort.
	 */
	private class OrderComparator implements Comparator<Order>{

		@Override
		public int compare(Order lhs, Order rhs) {

			long l = Long.parseLong(lhs.getOrderTime());
			long r = Long.parseLong(rhs.getOrderTime());
			// Descending order: times 200 and 100 give -1, so 200 comes first.
			return l > r ? -1 : (l < r ? 1 : 0);
		}		
	}
	
	// 点击事件
	@Override
	public void onCommonClick(Object object) {

		// Opens the detail screen keyed by the order id.
		Order order = (Order) object;
		if (order != null) {
			Intent intent = new Intent();
			intent.putExtra("orderid", order.getOrderId());//订单号
			intent.setClass(getActivity(), MyOrdersDetailActivity.class);
			startActivity(intent);

		}

	}

	/**
	 * Sets tag 7 before submitting, so the scroll listener cannot start another load until the
	 * handler sets 1 or 6; the request uses the current page.
	 */
	void getdata(int actiontype){
		
		lvEarthers_foot_progress.setAnimation(anim);// 显示滚动进度条
		totalListView.setTag(7);
	
		ServiceLoader.getInstance().submit(
				new GetOrderListRunnable(handler, actiontype, page, pagesize,datetype));

		
	}
	
	@Override
	public void onSlideClick(Object object) {
		
		
		if(object instanceof Order){
			Order order=(Order) object;
			// Parsed as an int; a non-numeric value throws.
			hours_remain=Integer.parseInt(order.getClassRemain());
			order_id=order.getOrderId();
			
			// Only a positive number of remaining hours leads to the teacher lookup; zero or less
			// shows a dialog.
			if(hours_remain>0){
				
				getcoursedata(order.getTeacherUid());
				
			}else{
				
				ShowProgressBar.showTitleDialog(getActivity(), "剩余课时不足", "确定", null, null);
			}
			
		
		}
		
	}
	
	void getcoursedata(String teacher_uid){
		
		// The what == 2 branch of the handler removes this dialog.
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
		// Drops pending messages so no handler code touches the views after the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	

	@Override
	public void onLoading(String name) {
		// A full reload from page 1 with action 3. The pull frame, the list's refresh listener and
		// ShowTip call it; intFlag counts the calls.
		page=1;
		intFlag++;
		ServiceLoader.getInstance().submit(
				new GetOrderListRunnable(handler, 3, page, pagesize,datetype));
		
	}


}
