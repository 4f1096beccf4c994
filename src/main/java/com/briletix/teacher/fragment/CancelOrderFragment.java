/*
 * Shows a paged, pull-to-refresh list of orders fetched with the type filter "3,6", with an
 * empty-state panel and a footer that loads further pages. Requests run on ServiceLoader as
 * GetOrderListRunnable or TeacherInfoRunnable jobs that reply through the shared handler, and the
 * message's what code picks the branch: 0 for a page of orders, -1 for a failed load, 2 for
 * teacher info, plus the adapter's contact message. Only the handler increments page, writes list
 * and clears isUpLoading, so every load path ends there. The handler uses view fields without null
 * checks, so replies expect onCreateView to have run.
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
import com.briletix.teacher.handler.TeacherInfoRunnable;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CancelOrderFragment extends Fragment implements OnTouchHandler,ShowTip.ShowLoadListener {
	private PullToRefreshListView hotelListView;
	
	OrderAdapter adapter;
	
	Animation anim;
	
	int count;
	
	TextView lvEarthers_foot_more;
	ImageView lvEarthers_foot_progress;
	
	LinearLayout main_bg;
	
	private RelativeLayout rel_order;
	TextView text_order;
	private Button bt_order_item;
	
	ShowTip showtip;
	
	View lvEarthers_footer;
    protected boolean isUpLoading;
    
    /**
     * Next page number sent to the server. It starts at 1 and is reset to 1 by onResume and
     * onLoading, and the handler increments it after each non-empty page, so after two pages of 10
     * it is 3.
     */
    private int page = 1;
    int pagesize = 10;
    /**
     * Passed unchanged as the type filter of every GetOrderListRunnable.
     */
    String datetype = "3,6";
	
    /**
     * Backing data handed to OrderAdapter; the handler and handleLvData change it and then call
     * notifyDataSetChanged.
     */
    ArrayList<Order> list = new ArrayList<Order>();
    boolean isfirst = true;
    boolean isloading = false;
    
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private PtrClassicFrameLayout mPtrFrameLayout ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, container, false);
		if(isfirst){
			isfirst = false;
		}
		// Session id at view creation; onResume compares against it so it reloads only while the
		// same non-empty session is active.
		phone = XswApplication.getInstance().getSessionId();
		initview(view);
		initListView(view);
		return view;
	}

	@Override
	public void onResume() {
		// A changed or empty session id skips the reload and leaves the shown list as it was.
		if(phone.equals(XswApplication.getInstance().getSessionId()) 
				&& !phone.equals("")){
			page = 1;
			initdata();
		}
		super.onResume();
	}
	
	int loadCount=0;
	void initview(View view){
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_style);
		
		main_bg = (LinearLayout) view.findViewById(R.id.main_bg);
		rel_order = (RelativeLayout)view.findViewById(R.id.rel_order);
		text_order = (TextView)view.findViewById(R.id.text_order);
		text_order.setText("暂无已取消订单，\n快去寻找家教机会吧！");
		
		showtip = new ShowTip(getActivity(), view.findViewById(R.id.more_tip), this);
		showtip.showAnimation(anim);

		bt_order_item = (Button)view.findViewById(R.id.bt_order_item);
		bt_order_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("currentItem", MainActivity.TAB_TUTOR);
				intent.setClass(v.getContext(), MainActivity.class);
				startActivity(intent);
			}
			
		});
		 mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
        	
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, hotelListView, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				onLoading("");
			}

		});
	}
	
	/**
	 * On page 1 with a session it fetches afresh with action 3; otherwise it replays the cached
	 * orders through the handler as if a refresh had returned them.
	 */
	void initdata(){
		if(page == 1 && !XswApplication.getInstance().getSessionId().equals("")){
			getdata(3);
		}else{
			// re-post the cached list instead of reloading
			ArrayList<Order> lists = new ArrayList<Order>();
			lists.addAll(list);
			// The handler increments page for non-empty data, so this step back keeps it steady:
			// page 3 with 20 cached orders becomes 2 here and 3 again after the replay.
			if(lists.size() > 0 && page > 1){
				page--;
			}
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = lists;
			msg.arg1 = 3;
			// arg2 carries the last known total so the footer and tab badge are rebuilt as before.
			msg.arg2 = count;
			handler.sendMessage(msg);
		}
	}
	
	private void initListView(View v) {
		// The footer shows load-more text and a spinner; as the list's last adapter position it is
		// excluded by the item click listener.
		lvEarthers_footer = getActivity().getLayoutInflater().inflate(R.layout.h_listview_footer, null);
		lvEarthers_foot_more = (TextView) lvEarthers_footer.findViewById(R.id.listview_foot_more);
		lvEarthers_foot_progress = (ImageView) lvEarthers_footer.findViewById(R.id.listview_foot_progress);

		hotelListView = (PullToRefreshListView) v.findViewById(R.id.totelListView);
		hotelListView.addFooterView(lvEarthers_footer);
		adapter = new OrderAdapter(getActivity(), list, this,handler);
		hotelListView.setAdapter(adapter);

		hotelListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int totalItemCount;
			private int lastVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				hotelListView.onScrollStateChanged(view, scrollState);

				// The tag holds the load state: 7 means loading or fully loaded, 1 means more
				// pages exist, 6 means the last load failed. Only 1 or 6 allow loading the next
				// page. A tag still null counts as 7.
				int lvDataState = hotelListView.getTag() == null ? 7 : Integer.parseInt(hotelListView.getTag().toString());
				// lastVisibleItem equals totalItemCount only when the final row, the footer, is on
				// screen.
				if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
					if (lvDataState == 1 || lvDataState == 6) {
						// Blocks repeat submits while a next-page request is pending.
						if (!isUpLoading) {
							isUpLoading = true;
							lvEarthers_foot_more.setText("加载数据中");
							lvEarthers_foot_progress.setAnimation(anim);
							lvEarthers_foot_progress.setVisibility(View.VISIBLE);
							getdata(5);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.totalItemCount = totalItemCount;
				lastVisibleItem = firstVisibleItem + visibleItemCount;

				hotelListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

		});
		hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and the footer are not treated as orders, and a null tag means no
				// load has run yet, so these clicks are ignored.
				if (position != 0 && hotelListView.getTag() != null && position != parent.getAdapter().getCount() - 1) {
					onCommonClick(parent.getAdapter().getItem(position));
				}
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
	 * Action 3 replaces the cached orders, 4 appends, and 5 appends every incoming order in both
	 * of its branches; other codes leave list untouched.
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
					boolean b = false;
					if (!b) {
						list.add(hotel);
					}
				}
			} else {
				list.addAll(ledatas);
			}
			break;
		}
	}
	
	
	@Override
	public void onCommonClick(Object object) {
		Order order = (Order) object;
		if(order != null){
			Intent intent = new Intent();
			intent.putExtra("orderid", order.getOrderId());
			intent.setClass(getActivity(), MyOrdersDetailActivity.class);
			startActivity(intent);
		}
	}

	void getdata(int actiontype) {
		lvEarthers_foot_progress.setAnimation(anim);
		// Tag 7 is set before submitting so the scroll listener starts no second load until the
		// handler sets 1 or 6.
		hotelListView.setTag(7);
		ServiceLoader.getInstance().submit(new GetOrderListRunnable(handler, actiontype, page, pagesize,datetype));
	}

	int hours_remain = 0;
	String order_id = "";
	@Override
	public void onSlideClick(Object object) {
		if(object instanceof Order){
			Order order = (Order) object;
			// getClassRemain must parse as an int, or Integer.parseInt throws
			// NumberFormatException.
			hours_remain = Integer.parseInt(order.getClassRemain());
			if(hours_remain > 0){
				// order_id and hours_remain are kept in fields because the teacher-info reply
				// (what 2) reads them to fill the TeachTimeAcitvity intent.
				order_id = order.getOrderId();
				getcoursedata(order.getTeacherUid());
			}else{
				ShowProgressBar.showTitleDialog(getActivity(), "剩余课时不足", "确定", null, null);
			}
		}
		
	}
	
	void getcoursedata(String teacher_uid){
		ShowProgressBar.showDiolog(getActivity(), "获取老师信息");
		// Reply code 2 routes the result to the handler's teacher-info branch, which also removes
		// the progress dialog opened here.
		TeacherInfoRunnable runnable = new TeacherInfoRunnable(handler, 2,teacher_uid);
		ServiceLoader.getInstance().submit(runnable);
	}
	
	String phone = "";
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so every
	 * background reply is handled, and every view updated, on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				hotelListView.setVisibility(View.VISIBLE);
				main_bg.setVisibility(View.VISIBLE);
				rel_order.setVisibility(View.GONE);
				
				if(msg.arg1 == 3){
					hotelListView.onRefreshComplete("刷新"+new Date().toLocaleString());
					hotelListView.setSelection(0);
				
				} else if(msg.arg1 == 4){
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				// arg2 is the total number of matching orders, not the page size; it drives the
				// tab badge and the end-of-list test below.
				count = msg.arg2;
				 setTabNumber(count);
				List<Order> data = (List<Order>) msg.obj;
				// Page advances only when orders arrived; an empty refresh (action 3) clears the
				// cache instead so stale rows vanish.
				if (data.size() > 0) {
					page++;
					handleLvData(data,msg.arg1);
				} else if (msg.arg1 == 3) {
					list.clear();
				}
				// Everything is loaded once the cache holds at least the total: total 25 with 20
				// cached sets tag 1, with 25 cached sets tag 7, and a total of 0 shows the
				// no-orders text.
				if(msg.arg2 <= list.size()){
					hotelListView.setTag(7);
					if(msg.arg2 == 0){
						lvEarthers_foot_more.setText("查询不到订单");
					}else{
						lvEarthers_foot_more.setText("已加载全部");
					}
				}else{
					hotelListView.setTag(1);
					lvEarthers_foot_more.setText("点击加载更多");
				}
				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				
				mPtrFrameLayout.refreshComplete();
				showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
				// isUpLoading is cleared once a reply is handled, on success or failure.
				isUpLoading = false;
			}else if(msg.what == -1){
				
				if(msg.arg1 == 3){
					hotelListView.onRefreshComplete("刷新" + new Date().toLocaleString());
					hotelListView.setSelection(0);
				
					list.clear();
				} else if(msg.arg1 == 4){
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				// Tag 6 lets the next scroll to the footer retry the same page, since page was not
				// advanced.
				hotelListView.setTag(6);
				isUpLoading = false;
				 // The badge falls back to 0 when nothing is cached, otherwise keeps the last
				 // known total.
				 setTabNumber(list.isEmpty() ? 0 : count);
				// On failure obj carries the error text, shown in the footer.
				lvEarthers_foot_more.setText((String) msg.obj);
				
				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				
				// An empty cache after failure swaps the list area for the empty-state panel,
				// whose button opens MainActivity on the tutor tab.
				if (list.isEmpty()) {
					rel_order.setVisibility(View.VISIBLE);
					main_bg.setVisibility(View.GONE);
				}
				showtip.setResult(adapter.getCount(), "没有订单？\n点击刷新");
			} else if(msg.what == 2){
				ShowProgressBar.removeDiolog();
				
				// arg1 0 means success with a Teacher in obj; any other value carries an error
				// message in obj.
				if(msg.arg1 == 0){
					Teacher teacher = (Teacher) msg.obj;
					if(teacher != null){
						Intent intent = new Intent();
						intent.putExtra("order_id", order_id);
						intent.putExtra("hours_remain", hours_remain);
						intent.putExtra("teach_time", teacher.getTeachTime());
						intent.setClass(getActivity(), TeachTimeAcitvity.class);
						startActivity(intent);
					}else{
						ShowProgressBar.showTitleDialog(getActivity(), "获取信息失败", "确定", null, null);
					}
				}else{
					ShowProgressBar.showTitleDialog(getActivity(), (String) msg.obj, "确定", null, null);
				}
				
			}
			
			// chat request for the order's student
			if(msg.what == OrderAdapter.CONTACTBUTTON_WHAT && msg.obj != null){
				Order order = (Order) msg.obj;
				// The chat SDK's login state decides between opening ChatActivity with the
				// student's details and sending the user to LoginActivity with isclose 1.
				if(HXSDKHelper.getInstance().isLogined()){
					Intent intent = new Intent();
					intent.putExtra("chatType", 1);
					intent.putExtra("userId", order.getStudentUid());
					intent.putExtra("username", order.getPayerName());
					intent.putExtra("hearimage", order.getStudentFace());
					intent.putExtra("phone", order.getPayerPhone());
					intent.setClass(getActivity(), ChatActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("isclose", 1);
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
			
			
		}

	
		// Writes the total as "( n )", e.g. "( 5 )", into the tab0_size view of entry 4 in the
		// parent fragment's parentListViews; with no parent fragment nothing is written, and a
		// parent of another type makes the cast throw ClassCastException.
		private void setTabNumber(int count) {
			MyCourseOrderFragment activity = ((MyCourseOrderFragment)getParentFragment());
			
			if(activity != null){
				TextView tv = ((TextView)activity.parentListViews.get(4).findViewById(R.id.tab0_size));
				StringBuffer str= new StringBuffer();
				str.append("(");
				str.append(" ");
				str.append(count);
				str.append(" )");
				tv.setText(str.toString());
			}
		}
	};
	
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
		// Drops replies already queued so the handler does not touch this fragment's views after
		// it is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	@Override
	public void onLoading(String name) {
		page = 1;
		hotelListView.setTag(7);
		loadCount ++;
		ServiceLoader.getInstance().submit(new GetOrderListRunnable(handler, 3, page, pagesize,datetype));
	}

}
