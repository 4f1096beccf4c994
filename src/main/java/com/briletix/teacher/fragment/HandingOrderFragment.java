/*
 * Shows orders of datetype "2" in a paged pull-to-refresh list, with a footer for loading further
 * pages. Work runs on ServiceLoader: GetOrderListRunnable and TeacherInfoRunnable post Messages
 * back to the single handler. That handler merges each page into list, which is the same instance
 * the adapter displays, and advances page. It also sets the list view's tag to 7 (a request is
 * running or everything is loaded), 1 (more pages remain) or 6 (the last load failed). Refreshes
 * from onResume, both pull gestures and the ShowTip retry restart at page 1, while the scroll
 * listener asks for the next page only when the tag is 1 or 6.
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

public class HandingOrderFragment extends Fragment implements OnTouchHandler,ShowTip.ShowLoadListener {
	
	private Button bt_order_item;
	
	private PullToRefreshListView hotelListView;
	private PtrClassicFrameLayout mPtrFrameLayout;
	/**
	 * Next page number to request: refreshes reset it to 1 and the handler increments it after
	 * every non-empty successful page.
	 */
	private int page=1;
	int pagesize=10;
	OrderAdapter adapter;
	View lvEarthers_footer;
	String datetype="2";
	/**
	 * Shared with OrderAdapter, so it must be changed in place and followed by
	 * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
	 */
	ArrayList<Order> list=new ArrayList<Order>();
	boolean isfirst=true;
	TextView lvEarthers_foot_more;
	Animation anim;
	boolean isloading=false;
	int loadRequestCount=0;
	private RelativeLayout rel_order;
	
	TextView text_order;
	
	LinearLayout  main_bg;
	/**
	 * Total order count reported by the last successful load in msg.arg2, compared with
	 * list.size() to decide whether more pages exist.
	 */
	int count;
	
	/**
	 * Set by onSlideClick before the teacher request, then read when the handler's what 2 reply
	 * arrives.
	 */
	int hours_remain=0;
	String order_id="";
	
	/**
	 * Session id captured when the view is built; onResume reloads only while the session is
	 * unchanged and non-empty.
	 */
	String phone="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View host_view= inflater.inflate(R.layout.fragment_order, container, false);
		if(isfirst){
			isfirst=false;
		}
		phone=XswApplication.getInstance().getSessionId();
		initview(host_view);
		initListView(host_view);
		return host_view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		// A changed or empty session skips the reload, so orders of another login are not fetched
		// into this view.
		if(phone.equals(XswApplication.getInstance().getSessionId())&&!phone.equals("")){
			page=1;
			initdata();
		}
		super.onResume();
	}
	void  initview(View host_view){
		anim=AnimationUtils.loadAnimation(this.getActivity(),R.anim.loading_style);
		
		main_bg=(LinearLayout) host_view.findViewById(R.id.main_bg);

		rel_order=(RelativeLayout) host_view.findViewById(R.id.rel_order);
		
		text_order=(TextView) host_view.findViewById(R.id.text_order);
		text_order.setText("暂无进行中订单，\n快去寻找家教机会吧！");
		
		showtip=new ShowTip(getActivity(), host_view.findViewById(R.id.more_tip),this);
		
		showtip.showAnimation(anim);
		
		bt_order_item=(Button) host_view.findViewById(R.id.bt_order_item);
		bt_order_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("currentItem", MainActivity.TAB_TUTOR);
				intent.setClass(v.getContext(), MainActivity.class);
				startActivity(intent);
			}
		});
		
		mPtrFrameLayout = (PtrClassicFrameLayout) host_view.findViewById(R.id.load_more_list_view_ptr_frame);

		// The refresh header stays at least 1000 ms, and horizontal drags do not start a pull.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.disableWhenHorizontalMove(true);
	    mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when hotelListView is scrolled to its top, so normal
                // upward scrolling is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, hotelListView, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                       onLoading("");
            }
        });
		
		
	}

	void initdata(){
		// Page 1 with a session fetches from the network as a replacing load (type 3); otherwise
		// the cached list is replayed through the handler.
		if(page==1&&!XswApplication.getInstance().getSessionId().equals("")){//page=1的时候从网络获取才用加载动画，否则用之前从网络获得的list
			
			
		
		getdata(3);
		}else{
		ArrayList<Order> lists=new ArrayList<Order>();
		lists.addAll(list);
		// The handler increments page whenever the replayed list is non-empty, so it is stepped
		// back first; e.g. page 3 becomes 2 here and 3 again after handling.
		if(lists.size()>0&&page>1)page--;
		// Replay uses the success message shape: what 0, arg1 3 (replace), arg2 the last known
		// total.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = lists;
		msg.arg1 = 3;
		msg.arg2 = count;
		handler.sendMessage(msg);
		}
	}
	
	private void initListView(View host_view) {
		lvEarthers_footer = getActivity().getLayoutInflater().inflate(
				R.layout.h_listview_footer, null);
		lvEarthers_foot_more = (TextView) lvEarthers_footer
				.findViewById(R.id.listview_foot_more);
		lvEarthers_foot_progress = (ImageView) lvEarthers_footer
				.findViewById(R.id.listview_foot_progress);
		
		
		
		hotelListView =(PullToRefreshListView) host_view.findViewById(R.id.totelListView);
		// The footer is the last adapter row, which the item click listener relies on to ignore
		// taps on it.
		hotelListView.addFooterView(lvEarthers_footer);
		
		adapter=new OrderAdapter(getActivity(), list,this,handler);
		hotelListView.setAdapter(adapter);
		
		hotelListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int lastVisibleItem;
			private int totalItemCount;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hotelListView.onScrollStateChanged(view, scrollState);
				// A missing tag counts as 7, so no page is requested before the first load sets
				// the state.
				int lvDataState = hotelListView.getTag() == null ? 7 : Integer.parseInt(hotelListView
						.getTag().toString());
				// Loads the next page only when the last row is visible, scrolling has stopped,
				// the tag is 1 or 6 and no page load is already running.
				if(totalItemCount == lastVisibleItem&& scrollState == SCROLL_STATE_IDLE
						&&(lvDataState == 1 || lvDataState == 6)&&!isUpLoading){
					isUpLoading=true;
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
				lastVisibleItem = firstVisibleItem + visibleItemCount;
				hotelListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Ignores position 0, the footer row and any tap before a load has set the tag.
				if (position == 0 || hotelListView.getTag() == null||position==parent.getAdapter().getCount()-1)
					return ;
				onCommonClick(parent.getAdapter().getItem(position) );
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
 * Type 3 replaces the list, type 4 appends, and type 5 appends every order in both of its
 * branches.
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
				if (!b)
					list.add(hotel);
			}
			break;
		} else// new data source
		{
			list.addAll(ledatas);
		}
		break;
	}
}
	@Override
	public void onCommonClick(Object obj) {
		Order order=(Order)obj;
		if(order!=null){
			Intent intent=new Intent();
			intent.putExtra("orderid", order.getOrderId());
			intent.setClass(getActivity(), MyOrdersDetailActivity.class);
			startActivity(intent);
		}
		
	}
	ImageView lvEarthers_foot_progress;
	/**
	 * 刷新
	 */
	void getdata(int refreshType){
		// Tag 7 blocks the scroll listener from starting a second request until the handler sets a
		// new state.
		lvEarthers_foot_progress.setAnimation(anim);
		hotelListView.setTag(7);
		ServiceLoader.getInstance().submit(
				new GetOrderListRunnable(handler, refreshType, page, pagesize,datetype));
	
	}
protected boolean isUpLoading;
ShowTip showtip;
@SuppressLint("HandlerLeak")
Handler handler = new Handler() {
		// Writes "( n )" into the tab0_size view of the parent's third tab view; nothing happens
		// when the fragment has no parent.
		private void setTabNumber(int count) {
			MyCourseOrderFragment parentFragment=(MyCourseOrderFragment) HandingOrderFragment.this.getParentFragment();
			if(parentFragment!=null){
			TextView tab0_size= (TextView) parentFragment.parentListViews.get(2)
					.findViewById(R.id.tab0_size);
			String cu="( "+count+" )";
			tab0_size.setText(cu);
			}
		}
		@Override
		public void handleMessage(Message msg) {
			// Success: data is merged, then the tag and footer text are set from the reported
			// total.
			if (msg.what == 0) {
				hotelListView.setVisibility(View.VISIBLE);
				main_bg.setVisibility(View.VISIBLE);
				rel_order.setVisibility(View.GONE);
				// Type 3 stamps the refresh header with the current time; type 4 completes without
				// a label.
				if (msg.arg1 == 3) {
					
					hotelListView.onRefreshComplete("刷新"
							+ new Date().toLocaleString());
					hotelListView.setSelection(0);
					
				} else if (msg.arg1 == 4) {
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				count=msg.arg2;
				setTabNumber(count);
				
				@SuppressWarnings("unchecked")
				List<Order> data=(List<Order>) msg.obj;
				// An empty page leaves page unchanged; an empty replacing load empties the list.
				if(data.size()>0){
					page++;					
					handleLvData(data, msg.arg1);
				} else if (msg.arg1 == 3) {
					list.clear();
				}
				// With 10 per page and a total of 23, loads of 10 and 10 give 20 < 23 (tag 1),
				// then 3 more give 23 <= 23 (tag 7, "all loaded" text).
				if (msg.arg2 <= list.size()) {
					hotelListView.setTag(7);
					if(msg.arg2==0)
					lvEarthers_foot_more.setText("查询不到订单");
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
				showtip.setResult(adapter.getCount(),"没有订单？\n点击刷新");
				isUpLoading = false;
			} else if (msg.what == -1) {
				
				// Failure: a replacing load empties the list, and tag 6 lets scrolling to the
				// bottom retry.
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
				// The tab shows 0 once the list is empty, otherwise the total from the last
				// success.
				setTabNumber(list.isEmpty() ? 0 : count);
				// msg.obj carries the error text, shown in the footer.
				lvEarthers_foot_more.setText((String)msg.obj);
				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				// Swaps in the empty-state layout only when nothing is left to show.
				if (list.isEmpty()) {
					rel_order.setVisibility(View.VISIBLE);
					main_bg.setVisibility(View.GONE);
				}
				isUpLoading = false;
				showtip.setResult(adapter.getCount(),"没有订单？\n点击刷新");
			}else if(msg.what==2){
				ShowProgressBar.removeDiolog();
				if(msg.arg1==0){
				Teacher  teacher=(Teacher) msg.obj;
				if(teacher!=null){
				Intent intent=new Intent();
				intent.putExtra("order_id", order_id);
				intent.putExtra("hours_remain", hours_remain);
				intent.putExtra("teach_time", teacher.getTeachTime());
				intent.setClass(getActivity(), TeachTimeAcitvity.class);
				startActivity(intent);
				}else{
					ShowProgressBar.showTitleDialog(getActivity(), "获取信息失败", "确定", null, null);
				}
				}
				else
					ShowProgressBar.showTitleDialog(getActivity(), (String)msg.obj, "确定", null, null);
			}
			// A separate if rather than else-if, so adapter button messages are checked
			// independently of the load replies.
			if(msg.what==OrderAdapter.CONTACTBUTTON_WHAT&&msg.obj!=null){
				Order booking=(Order) msg.obj;
				// Opens the chat with the student only while the chat SDK is logged in; otherwise
				// it sends the user to LoginActivity.
				if(HXSDKHelper.getInstance().isLogined()){	
					Intent intent=new Intent();
					intent.putExtra("chatType", 1);
					intent.putExtra("userId", booking.getStudentUid());
					intent.putExtra("username",booking.getPayerName());
					intent.putExtra("hearimage", booking.getStudentFace());
					intent.putExtra("phone", booking.getPayerPhone());
					intent.setClass(getActivity(), ChatActivity.class);
					startActivity(intent);
				}else{
					Intent intent=new Intent();
					intent.putExtra("isclose", 1);
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
		}
	};

	@Override
	public void onSlideClick(Object obj) {
		
		if(obj instanceof Order){
			Order order=(Order) obj;
			// Integer.parseInt throws NumberFormatException when classRemain is not a decimal
			// integer; 0 or less shows the not-enough-hours dialog instead.
			hours_remain=Integer.parseInt(order.getClassRemain());
			if(hours_remain>0){
			order_id=order.getOrderId();
			getcoursedata(order.getTeacherUid());
			}else
				ShowProgressBar.showTitleDialog(getActivity(), "剩余课时不足", "确定", null, null);
		}
	}
	

	
	/**
	 * Shows a progress dialog that the handler's what 2 branch removes, then requests the
	 * teacher's info with reply code 2.
	 */
	void getcoursedata(String teacher_uid){
		ShowProgressBar.showDiolog(getActivity(), "获取老师信息");
		TeacherInfoRunnable runnable = new TeacherInfoRunnable(handler,2,teacher_uid);
		ServiceLoader.getInstance().submit(runnable);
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
		// Drops queued replies so no message reaches views of a destroyed fragment.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onLoading(String data) {
		// Every manual refresh restarts at page 1 as a replacing load, and loadRequestCount is
		// incremented for each one.
		page=1;
		loadRequestCount++;
	
		ServiceLoader.getInstance().submit(
				new GetOrderListRunnable(handler, 3, page, pagesize,datetype));
	
	}
}
