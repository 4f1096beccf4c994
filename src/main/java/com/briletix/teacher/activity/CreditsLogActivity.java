/*
 * Shows a paged list of credit log entries, refreshed by a pull gesture and extended by scrolling
 * to the bottom. getdata submits a GetCreditsLogRunnable to ServiceLoader with the action type,
 * page and pagesize, and the result comes back through handleMessage. handleMessage merges rows
 * into list via handleLvData, moves page forward, and updates the footer, the list's tag and the
 * refresh headers. The list's tag holds the load state that the scroll listener checks before it
 * asks for the next page, and isUpLoading stops bottom loads from overlapping. onLoading resets to
 * page 1 and reloads; it runs on resume and on a pull from either refresh widget.
 */
package com.briletix.teacher.activity;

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
import com.briletix.teacher.adapter.CreditsLogAdapter;
import com.briletix.teacher.bean.CreditsLogBean;
import com.briletix.teacher.handler.GetCreditsLogRunnable;
import com.briletix.teacher.handler.OnTouchHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CreditsLogActivity extends BaseActivity implements OnTouchHandler,
		View.OnClickListener, ShowTip.ShowLoadListener {
	private PullToRefreshListView tutorListView;

	CreditsLogAdapter adapter;
	private CreditsLogBean CreditsLogBean;
	int count;
	ArrayList<CreditsLogBean> list = new ArrayList<CreditsLogBean>();
	View lvEarthers_footer;
	TextView lvEarthers_foot_more;
	ImageView lvEarthers_foot_progress;
	/**
	 * Blocks a second bottom-of-list request while one is pending; a success or failure message
	 * clears it.
	 */
	protected boolean isUpLoading;
	Animation anim;
	private PtrClassicFrameLayout mPtrFrameLayout;
	/**
	 * Next page to request; onLoading resets it to 1 and only a successful, non-empty reply moves
	 * it forward.
	 */
	private int page = 1;
	RelativeLayout rel_table;
	/**
	 * Rows asked for per request, sent to the runnable together with page.
	 */
	int pagesize=10;
	SharedPreferences mSp;
	LinearLayout main_bg;


	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {// 成功
			tutorListView.setVisibility(View.VISIBLE);
			rel_table.setVisibility(View.GONE); 
			if (msg.arg1 == 3) {// 刷新
				tutorListView.onRefreshComplete("刷新"
						+ new Date().toLocaleString());
				tutorListView.setSelection(0);
			} else if (msg.arg1 == 4) {
				tutorListView.onRefreshComplete();
				tutorListView.setSelection(0);
			}
			if (msg.obj instanceof ArrayList<?>) {
				List<CreditsLogBean> data = (List<CreditsLogBean>) msg.obj;
				if(data.size()>0){
					// Example: a refresh (3) that returns rows sets page to 2, so the next bottom
					// load asks for page 2, and that load then moves it to 3; an empty reply
					// leaves page unchanged.
					page = msg.arg1 == 3 ? 2 : page + 1;
					handleLvData(data, msg.arg1);
				}
	             
				// Example: arg2 25 with 20 rows listed sets tag 1, so another bottom load is
				// allowed; arg2 20 or less sets tag 7, which blocks it, and arg2 0 shows the
				// no-records text.
				if (msg.arg2 <= list.size()) {
					tutorListView.setTag(7);
					if (msg.arg2 == 0) {
						lvEarthers_foot_more.setText("没有家教机会记录");
					} else {
						lvEarthers_foot_more.setText("已加载全部");
					}
				} else {
					tutorListView.setTag(1);
					lvEarthers_foot_more.setText("点击加载更多");
				}
				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete(); 
				
			}
			isUpLoading=false;
		} else if (msg.what == -1) {
			// On failure the existing rows stay, tag 6 lets a bottom scroll retry, and rel_table,
			// hidden on success, is shown again.
			if (msg.arg1 == 3) {// 刷新
				tutorListView.onRefreshComplete("刷新"
						+ new Date().toLocaleString());
				tutorListView.setSelection(0);
			} else if (msg.arg1 == 4) {
				tutorListView.onRefreshComplete();
				tutorListView.setSelection(0);
			}
			tutorListView.setTag(6);
			lvEarthers_foot_more.setText("点击加载更多");
			lvEarthers_foot_progress.clearAnimation();
			lvEarthers_foot_progress.setVisibility(View.GONE);
			isUpLoading=false;
			adapter.notifyDataSetChanged();
			mPtrFrameLayout.refreshComplete();
			rel_table.setVisibility(View.VISIBLE);	
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initDatas();
		settitle("助学豆明细");
		setLeft("");
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		// Each return to this screen reloads from page 1.
		onLoading("");	
	}

	/**
	 * 初始化
	 * */
	private void initView() {
		setContentView(R.layout.credits_log_layout);
		tutorListView = (PullToRefreshListView) findViewById(R.id.hotelListView);
		rel_table = (RelativeLayout) findViewById(R.id.rel_table);
		mPtrFrameLayout = (PtrClassicFrameLayout) this.findViewById(R.id.load_more_list_view_ptr_frame);
		// Keeps the pull header visible for at least 1000 ms, even when the reply arrives sooner.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() { 
					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame,
							View content, View header) {  
						// A pull starts only when the list itself is scrolled to its top.
						return PtrDefaultHandler
								.checkContentCanBePulledDown(frame, tutorListView, header);
					}

					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						onLoading("");
					} 
				});
		// Starts one refresh of the frame 150 ms after setup, with page reset to 1 first.
		mPtrFrameLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						page=1;
						mPtrFrameLayout.autoRefresh(false);
					}
				}, 150);   
	}

	
	
	
	/**
	 * 初始化列表、底部视图和监听
	 * */
	private void initDatas() {
		mSp = getSharedPreferences("XSWteacher", MODE_PRIVATE);
		adapter = new CreditsLogAdapter(this, list, handler,mSp);
		lvEarthers_footer = getLayoutInflater().inflate(
				R.layout.h_listview_footer, null);
		lvEarthers_foot_more = (TextView) lvEarthers_footer
				.findViewById(R.id.listview_foot_more);
		lvEarthers_foot_progress = (ImageView) lvEarthers_footer
				.findViewById(R.id.listview_foot_progress);
		// The footer is added before setAdapter, which older ListView versions require.
		tutorListView.addFooterView(lvEarthers_footer);
		tutorListView.setAdapter(adapter);
		tutorListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisibleItem;
			private int totalItemCount;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				tutorListView.onScrollStateChanged(view, scrollState);
				// The scroll listener reads the load state from the tag: 1 or 6 allow a bottom
				// load, and 7 blocks it once every entry is shown.
				int lvDataState = Integer.parseInt(tutorListView.getTag()
						.toString());
				// 滚动到底部且可加载时加载下一页
				if (totalItemCount == lastVisibleItem&& scrollState == SCROLL_STATE_IDLE
						&& (lvDataState == 1 || lvDataState == 6) && !isUpLoading) {

					isUpLoading = true;
					{
						lvEarthers_foot_more.setText("加载数据中");
						lvEarthers_foot_progress.setAnimation(anim);
						lvEarthers_foot_progress.setVisibility(View.VISIBLE);
						getdata(5);
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.totalItemCount = totalItemCount;
				// Example: first visible 8 plus 5 visible gives 13, which equals a total of 13
				// only when the footer row is on screen.
				lastVisibleItem = firstVisibleItem + visibleItemCount;
				tutorListView.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount); 
			}
		});
		tutorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0 && tutorListView.getTag() != null) {
					if (position != parent.getAdapter().getCount()) {
						onCommonClick(parent.getAdapter().getItem(position));
					}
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

	/**
	 * handler请求网络
	 * */
	private void getdata(int actiontype) {
		// The runnable reports back through handler, carrying the same action type, which
		// handleMessage and handleLvData branch on.
		GetCreditsLogRunnable runnable = new GetCreditsLogRunnable(handler,actiontype,
				page,pagesize);  
		ServiceLoader.getInstance().submit(runnable);
	}

	/**
	 * 对listview中数据进行处理，返回需要显示的信息
	 *** */
	void handleLvData(List<CreditsLogBean> ledatas, int actiontype) { 
		// Action 3 replaces the rows, 4 and 5 append them, and any other value leaves list
		// unchanged.
		switch (actiontype) {
		case 3:// 刷新
			list.clear();
			list.addAll(ledatas);
			break;
		case 4:
			list.addAll(ledatas);
			break;
		case 5:// 滚动到底部加载
			if (list.size() > 0) {
				for (CreditsLogBean hotel : ledatas) {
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
	public void onLoading(String name) {   
		page = 1;
		getdata(3);
		
		
	}

	@Override
	public void onCommonClick(Object object) {

	}

	@Override
	public void onSlideClick(Object object) {

	}

}
