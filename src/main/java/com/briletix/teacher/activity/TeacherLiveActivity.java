/*
 * Shows a teacher's teaching-experience entries in a pull-to-refresh list, fetched one page at a
 * time by GetLiveRunnable tasks submitted to ServiceLoader. Results come back through the shared
 * handler: what 0 carries a list of entries in obj, an action code in arg1 (3 refresh, 4, 5 load
 * more) and a total in arg2, while what -1 carries an error text. The list view's tag holds the
 * paging state: 7 while busy or finished, 1 when more can be loaded, 6 after an error. The list
 * field is shared by reference with TeacherLiveAdapter, so handleLvData edits it and
 * notifyDataSetChanged redraws the rows.
 */
package com.briletix.teacher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.adapter.TeacherLiveAdapter;
import com.briletix.teacher.bean.TeacherLive;
import com.briletix.teacher.handler.GetLiveRunnable;
import com.briletix.teacher.handler.OnTouchHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeacherLiveActivity extends BaseActivity implements
		OnTouchHandler {
	/**
	 * Full-screen loading overlay added to main_bg while nothing is loaded. It is removed on the
	 * first successful result.
	 */
	View LoadingView;
	TextView foot_more;
	Animation anim;
	ImageView progress;
	private PullToRefreshListView hotelListView;// 名师授课lv
	TeacherLiveAdapter adapter; // 授课数据适配器
	/**
	 * Next page to request. It starts at 1, grows only after a non-empty result, and is reset to 1
	 * by pull-to-refresh.
	 */
	private int page = 1;
	int pagesize = 10;
	View lv_footer;// 底部布局
	TextView lv_foot_more; // 加载更多对象
	ImageView lv_foot_progress; // 加载更多进度
	LinearLayout main_bg;
	String teacher_uid = "";
	ArrayList<TeacherLive> list = new ArrayList<TeacherLive>();
	boolean isfirst = true;
	boolean isloading = false;
	int refreshCount = 0;
	/**
	 * Passed as arg2 when initdata replays the current list without making a request.
	 */
	int count;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherlive_layout);
		if (getIntent().getExtras() != null) {
			teacher_uid = getIntent().getExtras().getString("teacher_uid");
		}
		// initListView must run before initdata, because getdata uses the footer progress view and
		// hotelListView that it creates.
		initview();
		initListView();
		initdata();
		settitle("授课经历");
		setLeft("详情");
	}

	/**
	 * 界面初始化
	 */
	void initview() {
		anim = AnimationUtils.loadAnimation(this,
				R.anim.loading_style);
		main_bg = (LinearLayout) this.findViewById(R.id.main_bg);

		this.findViewById(R.id.bt_fclose).setOnClickListener(this);
		// On a fresh instance the list is still empty, so the overlay is added.
		if (list.size() == 0) {
			LoadingView = getLayoutInflater().inflate(
					R.layout.h_listview_footer, null);
			progress = (ImageView) LoadingView
					.findViewById(R.id.listview_foot_progress);
			foot_more = (TextView) LoadingView
					.findViewById(R.id.listview_foot_more);
			progress.setAnimation(anim);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			main_bg.addView(LoadingView, params);
		}

	}

	void initdata() {
		// Fetches page 1 from the network only when a session id is present. Otherwise the current
		// list is replayed through the handler.
		if (page == 1
				&& !XswApplication.getInstance()
						.getSessionId().equals("")) {
			getdata(3);
		} else {
			ArrayList<TeacherLive> lists = new ArrayList<TeacherLive>();
			lists.addAll(list);
			// Offsets the handler's page++ on non-empty data so a replay does not advance paging.
			// For example, page 3 with 20 items becomes 2 here and returns to 3 in the handler.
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

	/**
	 * ListView初始化
	 */
	private void initListView() {
		lv_footer = getLayoutInflater()
				.inflate(R.layout.h_listview_footer, null);
		lv_foot_more = (TextView) lv_footer
				.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ImageView) lv_footer
				.findViewById(R.id.listview_foot_progress);
		hotelListView = (PullToRefreshListView) findViewById(R.id.totelListView);
		hotelListView.addFooterView(lv_footer);
		adapter = new TeacherLiveAdapter(this, list, handler);
		hotelListView.setAdapter(adapter);
		hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored, and taps do nothing until a state tag exists. The last
				// position is the footer added above.
				if (position != 0 && hotelListView.getTag() != null) {
					if (position == parent.getAdapter().getCount() - 1) {
						int lvDataState = Integer.parseInt(hotelListView
								.getTag().toString());
						// A new load starts only after an error (6) or when more is available (1).
						// Setting 7 blocks repeat taps until the handler sets a new state.
						if ((lvDataState == 6) | (lvDataState == 1)) {
							// 开始执行异步线程加载数据
							lv_foot_more.setText("加载数据中");
							lv_foot_progress.setAnimation(anim);
							lv_foot_progress.setVisibility(View.VISIBLE);
							hotelListView.setTag(7);
							ServiceLoader.getInstance()
									.submit(new GetLiveRunnable(handler,
											5, page,
											pagesize, teacher_uid));
						}
					} else {
						onCommonClick(parent.getAdapter().getItem(position));
					}
				}
			}
		});

		hotelListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// A refresh always restarts from page 1, and the handler replaces the list
						// because the action is 3.
						page = 1;
						refreshCount++;
						ServiceLoader.getInstance()
								.submit(new GetLiveRunnable(handler,
										3, page,
										pagesize, teacher_uid));
					}
				});

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (LoadingView != null
						&& main_bg.indexOfChild(LoadingView) > -1) {
					main_bg.removeView(LoadingView);
				}
				hotelListView.setVisibility(View.VISIBLE);
				// 正常状态
				if (msg.arg1 == 3) {
					// Action 3 closes the refresh header with a timestamp label. Action 4 closes
					// it without one.
					hotelListView.onRefreshComplete(
							"刷新" + new Date().toLocaleString());
					hotelListView.setSelection(0);
				} else if (msg.arg1 == 4) {
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				List<TeacherLive> data = (List<TeacherLive>) msg.obj;
				// An empty page leaves both page and list unchanged.
				if (data.size() > 0) {
					page++;
					handleLvData(data, msg.arg1);
				}
				// arg2 is the total, compared with the loaded count. With a total of 25 and 20
				// loaded, the tag becomes 1 and the footer reads 点击加载更多. After 5 more arrive, 25 ≤
				// 25 gives tag 7 and 已加载全部. A total of 0 shows 查询不到经历.
				if (msg.arg2 <= list.size()) {
					// 数据加载完
					hotelListView.setTag(7);
					if (msg.arg2 == 0) {
						lv_foot_more.setText("查询不到经历");
					} else {
						lv_foot_more.setText("已加载全部");
					}
				} else {
					hotelListView.setTag(1);
					lv_foot_more.setText("点击加载更多");
				}
				lv_foot_progress.clearAnimation();
				lv_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			} else if (msg.what == -1) {
				if (LoadingView != null
						&& main_bg.indexOfChild(LoadingView) > -1) {
					// On an error with nothing loaded, the overlay stays up with its spinner
					// stopped and a message shown. Otherwise the overlay is removed.
					if (list.size() == 0) {
						progress.setVisibility(View.GONE);
						progress.clearAnimation();
						foot_more.setText("查询不到经历");
					} else {
						main_bg.removeView(LoadingView);
					}

				}
				// 错误状态
				if (msg.arg1 == 3) {
					hotelListView.onRefreshComplete(
							"刷新" + new Date().toLocaleString());
					hotelListView.setSelection(0);
				} else if (msg.arg1 == 4) {
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				// Tag 6 lets a footer tap retry the same page.
				hotelListView.setTag(6);
				lv_foot_more.setText((String) msg.obj);
				lv_foot_progress.clearAnimation();
				lv_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		}

	};

	/**
	 * Applies a fetched page to the shared list. Action 3 replaces the contents, 4 appends, and 5
	 * appends each incoming item. Any other code leaves the list unchanged.
	 */
	private void handleLvData(List<TeacherLive> liveDatas, int actiontype) {
		switch (actiontype) {
		case 3:
			list.clear();
			list.addAll(liveDatas);
			break;
		case 4:
			list.addAll(liveDatas);
			break;
		case 5:
			if (list.size() > 0) {
				for (TeacherLive live : liveDatas) {
					boolean isexits = false;

					if (!isexits) {
						list.add(live);
					}
				}

			} else {
				list.addAll(liveDatas);
			}

			break;
		default:
			break;

		}
	}

	@Override
	public void onCommonClick(Object object) {


	}

	/**
	 * Sets tag 7 so footer taps are ignored until the handler reports a result.
	 */
	void getdata(int actiontype) {
		lv_foot_progress.setAnimation(anim);
		hotelListView.setTag(7);
		ServiceLoader.getInstance().submit(
				new GetLiveRunnable(handler, actiontype, page, pagesize,
						teacher_uid));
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

	public boolean isIsloading() {
		return isloading;
	}


	@Override
	public void onDestroy() {
		// Drops messages already queued, so they are not handled against views of a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
