/*
 * Shows the tutoring opportunities the user signed up for as a paged pull-to-refresh list. Page
 * loads go through getdata, which submits a GetMyTutorRunnable carrying the shared handler, an
 * action code, page and pagesize. Replies are read back in handleMessage, which merges rows
 * through handleLvData, advances page and stores a load state in the list view's tag. The scroll
 * and click listeners read that tag. A first-page load (action 3) is started by onResume, by
 * pull-to-refresh and by the delayed auto refresh after setup; reaching the bottom of the list
 * starts an append (action 5).
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.adapter.MyTutorAdapter;
import com.briletix.teacher.bean.MyTutorBean;
import com.briletix.teacher.handler.GetMyTutorRunnable;
import com.briletix.teacher.handler.OnTouchHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyTutorActivity extends BaseActivity implements OnTouchHandler, View.OnClickListener, ShowTip.ShowLoadListener {
	private PullToRefreshListView tutorListView;
	View lvEarthers_footer;
	MyTutorAdapter adapter;
	ImageView lvEarthers_foot_progress;
	TextView lvEarthers_foot_more;
	Animation anim;
	ArrayList<MyTutorBean> list = new ArrayList<MyTutorBean>();
	/**
	 * One-based page number sent with the next request; onLoading resets it to 1 and handleMessage
	 * advances it after a non-empty reply.
	 */
	private int page=1;
	/**
	 * Set only by the bottom-scroll load-more path and cleared when any reply arrives, so a second
	 * scroll to the bottom cannot start a duplicate load-more.
	 */
	protected boolean isUpLoading;
	int pagesize=10;
	int count;
	SharedPreferences mSp;
	private PtrClassicFrameLayout mPtrFrameLayout;
	private TextView pipei_count;
	LinearLayout main_bg;
	RelativeLayout rel_tutor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initDatas();
		settitle("我报名的");
		setLeft("");
	}
	
	protected void onResume() {
		super.onResume();
		// Each return to the foreground reloads page 1, and the reply replaces the whole list.
		onLoading("");
	}
	
	private void initView(){
		setContentView(R.layout.my_tutor_layout);
		pipei_count = (TextView) findViewById(R.id.pipei_count);
		tutorListView = (PullToRefreshListView) findViewById(R.id.tutorListView);
		main_bg=(LinearLayout)findViewById(R.id.main_bg);
		rel_tutor=(RelativeLayout)findViewById(R.id.rel_tutor);
		/////////////////////////////////////PtrFrameLayout
		mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		// Keeps the refresh header showing for at least 1000 ms, even when the reply comes back
		// sooner.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull-down refresh may start only while the list itself is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, tutorListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				onLoading("");
			}
		});
		
		// Runs 150 ms after setup; autoRefresh opens the header and fires onRefreshBegin, which
		// requests page 1 through onLoading.
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
					page=1;
					mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);
	}
	
	private void initDatas(){
		mSp=getSharedPreferences("XSWteacher",MODE_PRIVATE);
		adapter=new MyTutorAdapter(this, list, handler, mSp);
		lvEarthers_footer = getLayoutInflater().inflate(R.layout.h_listview_footer, null);
		lvEarthers_foot_more = (TextView) lvEarthers_footer.findViewById(R.id.listview_foot_more);
		lvEarthers_foot_progress = (ImageView) lvEarthers_footer.findViewById(R.id.listview_foot_progress);
		tutorListView.addFooterView(lvEarthers_footer);
		tutorListView.setAdapter(adapter);
		tutorListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisibleItem;
			private int totalItemCount;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				tutorListView.onScrollStateChanged(view, scrollState);
				// The tag stays null until the first reply reaches handleMessage, so scrolling
				// before then never starts a load-more.
				if (tutorListView.getTag() == null) {
					return;
				}
				// handleMessage sets the tag to 1 when more rows remain, 6 after a failed request
				// and 7 when all rows are loaded; only 1 and 6 allow a load-more.
				int lvDataState = Integer.parseInt(tutorListView.getTag().toString()); // tag表示状态
				// lastVisibleItem comes from onScroll as first plus visible count, e.g. first 12
				// and visible 8 give 20, which equals a total of 20 only when the last row,
				// including the footer, is on screen.
				if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
					if ((lvDataState == 1) || (lvDataState == 6)) {
						if (isUpLoading) { // 不处理正在加载中时的数据
							return;
						}
						isUpLoading = true;
						lvEarthers_foot_more.setText("加载数据中");
						lvEarthers_foot_progress.setAnimation(anim);
						lvEarthers_foot_progress.setVisibility(ImageView.VISIBLE);
						// Action 5 asks for the current page value and appends the reply to the
						// list.
						getdata(5);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.totalItemCount = totalItemCount;
				lastVisibleItem = firstVisibleItem + visibleItemCount;
				tutorListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});	
		
		tutorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks before the first reply and on position 0 are ignored, as is a position
				// equal to the adapter count; any other item goes to onCommonClick.
				if ((position == 0) || (tutorListView.getTag() == null)) {
					return;
				}
				if (position != parent.getAdapter().getCount()) {
					onCommonClick(parent.getAdapter().getItem(position));
				}
			}
		});
		
		tutorListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				onLoading("");
			}
		});
		
		anim = AnimationUtils.loadAnimation(this, R.anim.loading_style);
	}
	
	private void  getdata(int actiontype){
		// The action code travels with the request, and handleMessage later compares msg.arg1
		// against the same codes 3, 4 and 5.
		GetMyTutorRunnable runnable=new GetMyTutorRunnable(handler, actiontype,page,pagesize);
		ServiceLoader.getInstance().submit(runnable);
	}

	/**
	 * listview 对加载的数据处理
	 * 
	 * @param ledatas
	 * @param actiontype
	 */
	void handleLvData(List<MyTutorBean> ledatas, int actiontype) {
		// Action 3 replaces the list with the first page; 4 and 5 append, and both branches of 5
		// end up appending in the same way.
		if (3 == actiontype) {
			list.clear();
			list.addAll(ledatas);
		} else if (4 == actiontype) {
			list.addAll(ledatas);
		} else if (5 == actiontype) {
			if (list.size() > 0) {
				for (MyTutorBean hotel : ledatas) {
					list.add(hotel);
				}
			} else {
				list.addAll(ledatas);
			}

		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		// what 0 means success and -1 failure; arg1 is the action code and arg2 is the total
		// number of records.
		if (msg.what == 0) {
			tutorListView.setVisibility(View.VISIBLE);
			main_bg.setVisibility(View.VISIBLE);
			rel_tutor.setVisibility(View.GONE);
			if (msg.arg1 == 3) {
				tutorListView.onRefreshComplete("刷新" + new Date().toLocaleString());
				tutorListView.setSelection(0);
			} else if (msg.arg1 == 4) {
				tutorListView.onRefreshComplete();
				tutorListView.setSelection(0);
			}

			// Only a list payload updates the rows and the footer; without one, a success reply
			// just clears isUpLoading.
			if (msg.obj instanceof ArrayList) {
				pipei_count.setVisibility(View.VISIBLE);
				List<MyTutorBean> data = (List<MyTutorBean>) msg.obj;
				if (data.size() > 0) {
					// The page advances only on a non-empty result, so an empty page is requested
					// again next time. A fresh first page always leaves page at 2.
					page = (msg.arg1 == 3) ? 2 : page + 1;
				}
				handleLvData(data, msg.arg1);
				// Example with pagesize 10 and arg2 25: after page 1 the list holds 10, so the tag
				// is 1; when page 3 brings it to 25 the tag becomes 7. An arg2 of 0 shows the
				// no-records text instead.
				if (msg.arg2 <= list.size()) {
					tutorListView.setTag(7);// 全部加载完了
					if(msg.arg2 ==0){
						lvEarthers_foot_more.setText("没有家教机会记录");
					}else{
						lvEarthers_foot_more.setText("已加载全部");
					}
				} else {
					tutorListView.setTag(1);
					lvEarthers_foot_more.setText("点击加载更多");
					lvEarthers_foot_more.setTextColor(getResources().getColor(R.color.app_color_three));
				}
				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				
			}
			
			// isUpLoading is cleared here and in the failure branch.
			isUpLoading = false;
		}else if (msg.what == -1) {
			isUpLoading = false;
			if (msg.arg1 == 3) {
				tutorListView.onRefreshComplete("刷新" + new Date().toLocaleString());
				tutorListView.setSelection(0);
			} else if (msg.arg1 == 4) {
				tutorListView.onRefreshComplete();
				tutorListView.setSelection(0);
			}
			// Tag 6 keeps load-more enabled, so the next scroll to the bottom retries, while the
			// error layout replaces the list.
			tutorListView.setTag(6);
			adapter.notifyDataSetChanged();
			mPtrFrameLayout.refreshComplete();
			rel_tutor.setVisibility(View.VISIBLE);
			main_bg.setVisibility(View.GONE);
		}
			
	}

	@Override
	public void onLoading(String name) {
		// page is reset to 1 before the request, and action 3 makes the reply replace the list
		// rather than append to it.
		page=1;
		getdata(3);
	}

	@Override
	public void onCommonClick(Object object) {
		// 进入家教详情
		mytutorbean = (MyTutorBean) object;
		if(mytutorbean!=null){
			Intent intent = new Intent();
			intent.putExtra("id", mytutorbean.getOppId());
			intent.setClass(this, TutorDetailsActivity.class);
			startActivity(intent);
		}
	}
	private MyTutorBean mytutorbean;
	@Override
	public void onSlideClick(Object object) {
		
	}

}
