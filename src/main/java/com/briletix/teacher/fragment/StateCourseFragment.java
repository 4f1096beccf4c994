/*
 * Shows a pull-to-refresh, paged list of Curriculum rows for the signed-in session and reacts to
 * accept and reject results posted by its adapter. Loads run in a LoadOrderRunnable submitted to
 * ServiceLoader, and each result returns through the single handler field: what picks the branch,
 * arg1 carries the action type (3 replaces the list, 4 and 5 append) and arg2 the server's total
 * count. The list view's tag holds the paging state that the scroll listener checks before loading
 * another page, and page holds the next page number between calls. Removing a row updates list,
 * count and a tab label in the parent activity.
 */
package com.briletix.teacher.fragment;

import android.app.Activity;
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

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.AboutDetailsActivity;
import com.briletix.teacher.activity.MainActivity;
import com.briletix.teacher.activity.TableFragmentActivity;
import com.briletix.teacher.adapter.CurriculumAdapter;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.handler.LoadOrderRunnable;
import com.briletix.teacher.handler.OnTouchHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The ShowTip built in initview takes this fragment as its listener, so its reload request reaches
 * onLoading.
 */
public class StateCourseFragment extends Fragment implements OnTouchHandler,
		ShowTip.ShowLoadListener {
	/**
	 * Request code passed to startActivityForResult when a row's detail screen is opened.
	 */
	private static final int ABOUT_THE_DETAIL_REQUEST = 0xa1;
	TextView lvEarthers_foot_more;
	View lvEarthers_footer;
	private PullToRefreshListView hotelListView;
	ImageView lvEarthers_foot_progress;
	CurriculumAdapter adapter;
	/**
	 * Next page number to request; the handler advances it after each non-empty result.
	 */
	private int page = 1;
	int pagesize = 10;
	String datetype = "7";
	/**
	 * list is only cleared and refilled, never reassigned, so the adapter built from it in
	 * initListView keeps seeing the same object; list_old is rebuilt to mirror it after every
	 * handleLvData call.
	 */
	ArrayList<Curriculum> list = new ArrayList<Curriculum>();
	ArrayList<Curriculum> list_old = new ArrayList<Curriculum>();
	boolean isfirst = true;
	Animation anim;
	boolean isloading = false;
	String phone = "";
	/**
	 * Total reported by the last load (msg.arg2), then decremented locally when rows are removed.
	 */
	int count;
	private Button bt_table_item;
	private TableFragmentActivity mActivity;
	private RelativeLayout rel_table;
	private TextView text_table;
	ShowTip showtip;
	private PtrClassicFrameLayout mPtrFrameLayout;
	LinearLayout main_bg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// phone snapshots the session id here, and onResume later compares it with the current
		// one; with an empty id no load starts.
		View view = inflater.inflate(R.layout.tableall_layout, container, false);
		if (isfirst){
			isfirst=false;
		}
		phone = XswApplication.getInstance().getSessionId();
		initview(view);
		initListView(view);

		if (!phone.equals("")) {
			initdata();
		}
		return view;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TableFragmentActivity, otherwise this cast throws ClassCastException.
		mActivity = (TableFragmentActivity) activity;
	}

	void initview(View view) {
		anim = AnimationUtils.loadAnimation(mActivity, R.anim.loading_style);
		main_bg=(LinearLayout) view.findViewById(R.id.main_bg);
		showtip = new ShowTip(mActivity, view.findViewById(R.id.more_tip), this);
		showtip.showAnimation(anim);
		rel_table=(RelativeLayout) view.findViewById(R.id.rel_table);
		text_table=(TextView) view.findViewById(R.id.text_table);
		text_table.setText("暂无申诉课表，\n快去寻找家教机会吧！");
		bt_table_item=(Button) view.findViewById(R.id.bt_table_item);
		bt_table_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("currentItem",MainActivity.TAB_TUTOR);
				intent.setClass(v.getContext(), MainActivity.class);
				startActivity(intent);
			}
		});
		mPtrFrameLayout = (PtrClassicFrameLayout) view
				.findViewById(R.id.load_more_list_view_ptr_frame);
		// Keeps the refresh header visible for at least 1000 ms even if the load finishes sooner.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						hotelListView, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				onLoading("");
			}
		});
	}

	void initdata() {
		// The first page is fetched from the server; otherwise the cached rows are replayed
		// through the handler as a refresh (arg1 3) with the last known count.
		if (page == 1 && !XswApplication.getInstance().getSessionId().equals("")) {
			getdata(3);
		} else {
			// A copy is needed because handleLvData case 3 clears list before adding the message's
			// rows; passing list itself would leave it empty.
			ArrayList<Curriculum> lists = new ArrayList<Curriculum>();
			lists.addAll(list);
			if (lists.size() > 0 && page > 1) {
				// The handler adds one to page on non-empty data, so this step back offsets it
				// before the refresh branch recomputes page from the list size.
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
		lvEarthers_footer = mActivity.getLayoutInflater().inflate(
				R.layout.h_listview_footer, null);
		lvEarthers_foot_more = (TextView) lvEarthers_footer
				.findViewById(R.id.listview_foot_more);
		lvEarthers_foot_progress = (ImageView) lvEarthers_footer
				.findViewById(R.id.listview_foot_progress);
		hotelListView = (PullToRefreshListView) view
				.findViewById(R.id.totelListView);

		// The footer is added before setAdapter, which older Android versions require.
		hotelListView.addFooterView(lvEarthers_footer);
		adapter = new CurriculumAdapter(list, mActivity,
				handler);
		hotelListView.setAdapter(adapter);

		hotelListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int lastVisibleItem;
			private int totalItemCount;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hotelListView.onScrollStateChanged(view, scrollState);
				// A tag not yet set by a load counts as 7.
				int lvDataState = hotelListView.getTag() == null ? 7 : Integer.parseInt(hotelListView.getTag()
						.toString());
				// Bottom reached when the index past the last visible row equals the total, e.g.
				// first 5 plus 6 visible gives 11 of 11 rows.
				if (totalItemCount == lastVisibleItem
						&& scrollState == SCROLL_STATE_IDLE) {
					// Tag 1 means more pages remain and 6 means the last load failed, so either
					// allows a load; isUpLoading stops a second one until the handler clears it.
					if ((lvDataState == 1 || lvDataState == 6)
							&& isUpLoading == false) {
							isUpLoading = true;
							lvEarthers_foot_more.setText("加载数据中");
							lvEarthers_foot_progress.setAnimation(anim);
							lvEarthers_foot_progress
									.setVisibility(View.VISIBLE);
							// Action 5 appends the next page, using the current value of page.
							getdata(5);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.totalItemCount = totalItemCount;
				this.lastVisibleItem = firstVisibleItem + visibleItemCount;

				hotelListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}

		});

		hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// skip the header and footer rows
				if (position == 0
						|| hotelListView.getTag() == null
						|| position == parent.getAdapter().getCount() - 1) {
				} else {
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

	@Override
	public void onResume() {
		// A session id that changed since onCreateView (and was not empty then) restarts paging
		// from page 1.
		if (!phone.equals(XswApplication.getInstance().getSessionId())&&!phone.equals("")) {
			page = 1;
			initdata();
		}
		 // Every resume triggers a pull refresh 150 ms later, which reaches onRefreshBegin and so
		 // onLoading.
		 mPtrFrameLayout.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                mPtrFrameLayout.autoRefresh(false);
	            }
	        }, 150);
		super.onResume();
	}
	/**
	 * Action 3 replaces the rows; 4 and 5 append them; any other value leaves both lists
	 * unchanged.
	 */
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
			// 往集合里添加新的数据

			list_old.clear();
			list_old.addAll(list);
			break;
		case 5:
			// Both branches append every row in order, so an empty list gives the same result.
			if (list.size() > 0) {
				for (Curriculum hotel : ledatas) {
					list.add(hotel);
				}
			} else {
				list.addAll(ledatas);
			}
			list_old.clear();
			list_old.addAll(list);
			break;
		}
	}

	protected boolean isUpLoading;
	private Curriculum curriculum;
	

	public void onCommonClick(Object object) { 
		// Kept in a field so onActivityResult can remove this row after the detail screen returns.
		curriculum = (Curriculum) object;
		Log.d("onCommonClick", "onCommonClick");
		if (curriculum != null) {
			Intent intent = new Intent();
			intent.putExtra("booking_id",
					curriculum.getId());
			intent.putExtra("testIntent", "2");
			intent.setClass(mActivity, AboutDetailsActivity.class);
			startActivityForResult(intent, ABOUT_THE_DETAIL_REQUEST);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The curriculum saved on click identifies which row to drop,
		// and it is cleared afterwards.
		if(resultCode==Activity.RESULT_OK){
			// Removes by object equality; tab 3's size label shows the pre-decremented count.
			list.remove(curriculum);
			TextView textSize = (TextView) mActivity.parentList.get(3).findViewById(
					R.id.tab0_size);
			textSize.setText("(" + --count + ")");
			if (count==0) {
				TableFragmentActivity.iv_unpaid_order_point2.setVisibility(View.GONE);
			}else {
				TableFragmentActivity.iv_unpaid_order_point2.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			curriculum=null;
		}
	}

	public void onSlideClick(Object object) {

	}

	/**
	 * A no-argument Handler binds to the looper of the thread constructing the fragment, so
	 * handleMessage runs there and may touch views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				hotelListView.setVisibility(View.VISIBLE);
				main_bg.setVisibility(View.VISIBLE);
				rel_table.setVisibility(View.GONE);
				if (msg.arg1 == 3) {
					hotelListView.onRefreshComplete("刷新"+ new Date().toLocaleString());
					hotelListView.setSelection(0);
				} else if (msg.arg1 == 4) {
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				// Loads must post a List<Curriculum> in obj; any other type fails at data.size()
				// below.
				List<Curriculum> data = (List<Curriculum>) msg.obj;
				count = msg.arg2;
				if (data.size() > 0) {
					// page for appends simply advances; for a refresh it is recomputed as
					// ceil(size / pagesize) + 1, e.g. 23 rows with pagesize 10 gives (23 + 9) / 10
					// + 1 = 4.
					page = page + 1;
					handleLvData(data, msg.arg1);
					if (msg.arg1 == 3) {
						page = (list.size() + pagesize - 1) / pagesize + 1;
					}
				} else if (msg.arg1 == 3) {
					handleLvData(data, msg.arg1);
				}

				// Paging stops when the loaded rows cover the total, e.g. total 23 with 23 rows
				// sets tag 7; with 20 rows it sets tag 1 so scrolling to the bottom loads more.
				if (msg.arg2 <= list.size()) {
					hotelListView.setTag(7);
					if (msg.arg2 == 0) {
						lvEarthers_foot_more.setText("查询不到课程");
					} else {
						lvEarthers_foot_more.setText("已加载全部");
					}
				} else {
					hotelListView.setTag(1);
					lvEarthers_foot_more.setText("点击加载更多");
				}
				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				// The tip gets the adapter's row count along with the text to show when there are
				// no courses.
				showtip.setResult(adapter.getCount(),"没有课程？\n点击刷新");
				if (TableFragmentActivity.tab4_size != null) {
					TableFragmentActivity.tab4_size.setText("(" + count + ")");
				}
				if (TableFragmentActivity.iv_unpaid_order_point2 != null) {
					if (count ==0) {
						TableFragmentActivity.iv_unpaid_order_point2.setVisibility(View.GONE);
					}else {
						TableFragmentActivity.iv_unpaid_order_point2.setVisibility(View.GONE);
					}
				}
				isUpLoading = false;
			} else if (msg.what == -1) {
				if (msg.arg1 == 3) {
					hotelListView.onRefreshComplete("刷新"+ new Date().toLocaleString());
					hotelListView.setSelection(0);
					list.clear();
				} else if (msg.arg1 == 4) {
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}

					// Tag 6 lets the scroll listener retry the next time the list rests at the
					// bottom.
					hotelListView.setTag(6);
					lvEarthers_foot_more.setText((String) msg.obj);
				isUpLoading = false;
				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				// With no rows left, the empty-state panel replaces the list background.
				if (list.isEmpty()) {
					rel_table.setVisibility(View.VISIBLE);
					main_bg.setVisibility(View.GONE);
				}
				showtip.setResult(adapter.getCount(),"没有课程？\n点击刷新");
				if (TableFragmentActivity.tab4_size != null) {
					TableFragmentActivity.tab4_size.setText("(" + count + ")");
				}
				if (TableFragmentActivity.iv_unpaid_order_point2 != null) {
					if (count ==0) {
						TableFragmentActivity.iv_unpaid_order_point2.setVisibility(View.GONE);
					}else {
						TableFragmentActivity.iv_unpaid_order_point2.setVisibility(View.GONE);
					}
				}
				
			} else if (msg.what == CurriculumAdapter.STATE_WHAT) {
				if (msg.arg1 == 0) {
					ShowProgressBar.showTitleDialog(mActivity, "已成功接受申诉",
							"确定", null, null);
					// arg2 is an int, so this calls remove(int) and drops the row at that index;
					// the adapter must post the row's position in list.
					list.remove(msg.arg2);
					TableFragmentActivity activity = (TableFragmentActivity) getActivity();
					TextView textSize = (TextView) activity.parentList.get(3).findViewById(
							R.id.tab0_size);
					// Accepting lowers the count on the tab label, then a refresh is scheduled to
					// resync with the server.
					textSize.setText("(" + --count + ")");
					adapter.notifyDataSetChanged();
					mPtrFrameLayout.refreshComplete();
					mPtrFrameLayout.postDelayed(new Runnable() {
			            @Override
			            public void run() {
			                mPtrFrameLayout.autoRefresh(false);
			            }
			        }, 150);
				} else {
					ShowProgressBar.showTitleDialog(mActivity, (String) msg.obj,
							"确定", null, null);
				}
			}else if (msg.what == 164) {
				if (msg.arg1 == 0) {
					ShowProgressBar.showTitleDialog(mActivity, "拒绝申诉，已提交人工处理",
							"确定", null, null);
					// Unlike the accept branch, a successful reject leaves count and the tab label
					// unchanged.
					list.remove(msg.arg2);
					adapter.notifyDataSetChanged();
					mPtrFrameLayout.refreshComplete();
					mPtrFrameLayout.postDelayed(new Runnable() {
			            @Override
			            public void run() {
			                mPtrFrameLayout.autoRefresh(false);
			            }
			        }, 150);
				} else {
					ShowProgressBar.showTitleDialog(mActivity, (String) msg.obj,
							"确定", null, null);
				}
			}
		}
	};

	void getdata(int actiontype) {
		lvEarthers_foot_progress.setAnimation(anim);
		// Tag 7 makes the scroll listener ignore the bottom while this load is in flight; the
		// handler sets the final tag.
		hotelListView.setTag(7);
		ServiceLoader.getInstance().submit(
				new LoadOrderRunnable(handler, actiontype, page, pagesize,
						datetype, ""));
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

		// Drops queued results so none are handled against destroyed views after the fragment is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onLoading(String name) {
		// Any refresh restarts from page 1 as action 3, so the handler replaces the list rather
		// than appending.
		page = 1;
		ServiceLoader.getInstance().submit(
				new LoadOrderRunnable(handler, 3, page, pagesize,
						datetype, ""));

	}


}
