/*
 * Shows a paged, pull-to-refresh list of Curriculum items for the current session and opens a
 * detail screen when one is tapped. Requests are submitted to ServiceLoader as LoadOrderRunnable
 * jobs, and replies reach the handler as messages whose arg1 is the action type (3 refresh, 5
 * footer load) and whose arg2 is the total item count. The handler merges the page into list
 * through handleLvData, advances page and sets the list view's tag: 1 means more can be loaded, 6
 * means the last load failed and 7 means a load is running or everything is loaded. The footer
 * starts a new load only while the tag is 1 or 6.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.AboutTheDetailssActivity;
import com.briletix.teacher.activity.TableFragmentActivity;
import com.briletix.teacher.adapter.NoMoneyAdapter;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.handler.LoadOrderRunnable;
import com.briletix.teacher.handler.OnTouchHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotMoneyFragment extends Fragment implements OnTouchHandler,
		ShowTip.ShowLoadListener {
	
	NoMoneyAdapter adapter;
	LinearLayout main_bg;
	private PullToRefreshListView hotelListView;
	/**
	 * Next page to request; it starts at 1 and the handler increments it after each non-empty
	 * reply.
	 */
	private int page = 1;
	int datetype = 6;
	int pagesize = 10;
	
	ArrayList<Curriculum> list = new ArrayList<Curriculum>();
	boolean isfirst = true;
	boolean isloading = false;
	
	TextView lvEarthers_foot_more;
	ShowTip showtip;
	ImageView lvEarthers_foot_progress;
	View lvEarthers_footer;
	/**
	 * Total from the latest successful reply's arg2; it is compared with list.size() to decide
	 * whether more pages exist, and it is shown in the tab badge.
	 */
	int count=0;
	Curriculum curriculum;
	Animation anim;
	/**
	 * Incremented on each pull-to-refresh and sent as a string with every LoadOrderRunnable
	 * request.
	 */
	int j=0;
	/**
	 * Session id captured when the view is created; an empty value means no data is requested.
	 */
	String phone="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tableall_layout, container, false);
		if (isfirst) {
			isfirst=false;
		}
		phone=XswApplication.getInstance().getSessionId();
		// Both init calls must come before initdata, because its request or replayed reply drives
		// hotelListView, the footer views and the adapter.
		initview(view);
		initListView(view);
		if(!phone.equals("")){
			initdata();
		}
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	void initview(View view){
		anim=AnimationUtils.loadAnimation(getActivity(), R.anim.loading_style);
		main_bg=(LinearLayout) view.findViewById(R.id.main_bg);
		showtip=new ShowTip(getActivity(), view.findViewById(R.id.more_tip), this);
	    showtip.showAnimation(anim);
	}
	void initdata() {
		// Only the first page with a session goes to the server; in every other case the cached
		// list is replayed through the handler.
		if (page==1&&!XswApplication.getInstance().getSessionId().equals("")) {
			getdata(3);
		}else{
			// A copy is needed because handleLvData case 3 clears list before adding, so passing
			// list itself would leave it empty.
			ArrayList<Curriculum> lists=new ArrayList<Curriculum>();
			lists.addAll(list);
			// The handler increments page after a non-empty reply, so this decrement keeps page
			// unchanged: page 3 with 20 cached items drops to 2, and the replay brings it back to
			// 3.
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
		lvEarthers_footer = getActivity().getLayoutInflater().inflate(R.layout.h_listview_footer, null);
		lvEarthers_foot_more = (TextView) lvEarthers_footer.findViewById(R.id.listview_foot_more);
		lvEarthers_foot_progress = (ImageView) lvEarthers_footer.findViewById(R.id.listview_foot_progress);
		hotelListView = (PullToRefreshListView) view.findViewById(R.id.totelListView);
		hotelListView.addFooterView(lvEarthers_footer);
		adapter = new NoMoneyAdapter(getActivity(), list,this,handler);
		hotelListView.setAdapter(adapter);
		hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps at position 0 are ignored.
				if (position == 0) {
					return;
				}
				if (hotelListView.getTag() != null) {
					// The last adapter position is the footer row; tapping it loads the next page,
					// and any other row opens its item.
					if (position == parent.getAdapter().getCount() - 1) {
						boolean isLoad = Integer.parseInt(hotelListView.getTag().toString()) == 1 | 
								Integer.parseInt(hotelListView.getTag().toString()) == 6;
						if (isLoad) {
							lvEarthers_foot_more.setText("加载数据中");
							lvEarthers_foot_progress.setAnimation(anim);
							lvEarthers_foot_progress.setVisibility(View.VISIBLE);
							// Setting tag 7 before submitting blocks repeated footer taps until a
							// reply sets the tag to 1 or 6.
							hotelListView.setTag(7);
							ServiceLoader.getInstance().submit(new LoadOrderRunnable(handler, 5, page, pagesize,String.valueOf(datetype),String.valueOf(j)));
						}
					}else{
						onCommonClick(parent.getAdapter().getItem(position));
					}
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
	
	@Override
	public void onResume() {
		// Reloads from page 1 only when the session id differs from the captured one and the
		// captured one was not empty.
		if(!phone.equals(XswApplication.getInstance().getSessionId())&&!phone.equals("")){
			page=1;
			initdata();
		}
		super.onResume();
	}
	// actiontype 3 replaces the list, 4 and 5 append to it
	private void handleLvData(List<Curriculum> ledatas, int actiontype) {
		switch (actiontype) {
		case 3:
			list.clear();
			list.addAll(ledatas);
			list_old.clear();
			list_old.addAll(list);
			break;
		case 4:
			list.addAll(ledatas);
			list_old.clear();
			list_old.addAll(list);
			break;
		case 5:
			if (list.size() > 0) {
				boolean b;
				for (Curriculum hotel : ledatas) {
					b = false;
					if (!b) {
						list.add(hotel);
					}
				}
			} else {
				list.addAll(ledatas);
			}
			list_old.clear();
			list_old.addAll(list);
			break;
		}
	}
	
	Handler handler = new Handler() {

	public void handleMessage(Message msg) {
		// what 0 is a successful reply: obj holds the page, arg1 the action type and arg2 the
		// total.
		if (msg.what == 0) {
			hotelListView.setVisibility(View.VISIBLE);
			if (msg.arg1 == 3) {
				hotelListView.onRefreshComplete("刷新" + new Date().toLocaleString());
				hotelListView.setSelection(0);
			} else if (msg.arg1 == 4) {
				hotelListView.onRefreshComplete();
				hotelListView.setSelection(0);
			}
			List<Curriculum> data = (List<Curriculum>) msg.obj;
			// Any non-empty reply advances page, a refresh included, so after a refresh page goes
			// from 1 to 2 and the next footer tap asks for page 2.
			if(data.size()>0)
				page++;
			count=msg.arg2;
			handleLvData(data, msg.arg1);
			// With a total of 25 and pagesize 10, the first reply leaves 10 items and tag 1; the
			// third leaves 25 items, so 25 <= 25 sets tag 7 and the all-loaded text. A total of 0
			// shows the no-courses text.
			if (msg.arg2<=list.size()) {
				hotelListView.setTag(7);
				if (msg.arg2== 0) {
					lvEarthers_foot_more.setText("查询不到课程");
				}else{
					lvEarthers_foot_more.setText("已加载全部");
				}
			} else {
				hotelListView.setTag(1);
				lvEarthers_foot_more.setText("点击加载更多");
			}
			lvEarthers_foot_progress.clearAnimation();
			lvEarthers_foot_progress.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			showtip.setResult(adapter.getCount(),"没有课程？\n点击刷新");
			// The static badge is updated only when it has been set.
			if(TableFragmentActivity.tab4_size!=null){
				TableFragmentActivity.tab4_size.setText("("+count+")");
			}
		}else if(msg.what==-1){
			if (msg.arg1 == 3) {
				hotelListView.onRefreshComplete("刷新" + new Date().toLocaleString());
				hotelListView.setSelection(0);
				list.clear();
			} else if (msg.arg1 == 4) {
				hotelListView.onRefreshComplete();
				hotelListView.setSelection(0);
			}
			hotelListView.setTag(6);
			lvEarthers_foot_more.setText((String)msg.obj);
			lvEarthers_foot_progress.clearAnimation();
			lvEarthers_foot_progress.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			showtip.setResult(adapter.getCount(),"没有课程？\n点击刷新");
			if(TableFragmentActivity.tab4_size!=null){
				TableFragmentActivity.tab4_size.setText("("+count+")");
			}
		}
	}
	};
	
	@Override
	public void onCommonClick(Object obj) {
		Curriculum curriculum = (Curriculum)obj;
		if(curriculum!=null){
			Intent intent=new Intent();
			intent.putExtra("Curriculum", curriculum);
			intent.setClass(getActivity(), AboutTheDetailssActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Holds a copy of list after each merge in handleLvData.
	 */
	ArrayList<Curriculum> list_old=new ArrayList<Curriculum>();
	@Override
	public void onSlideClick(Object obj) {
		
	}
	
	void getdata(int actiontype) {
		lvEarthers_foot_progress.setAnimation(anim);
		// Tag 7 marks a load as running, so footer taps do nothing until the reply arrives.
		hotelListView.setTag(7);
		ServiceLoader.getInstance().submit(new LoadOrderRunnable(handler, actiontype, page, pagesize,String.valueOf(datetype),String.valueOf(j)));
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
		// Drops messages still queued on the handler so they are not processed after the fragment
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onLoading(String key) {
		// Called by pull-to-refresh and by the ShowTip listener; it restarts at page 1 with action
		// 3, whose reply replaces the whole list.
		page=1;
		j++;
		ServiceLoader.getInstance().submit(new LoadOrderRunnable(handler, 3, page, pagesize,String.valueOf(datetype),String.valueOf(j)));
	}
}
