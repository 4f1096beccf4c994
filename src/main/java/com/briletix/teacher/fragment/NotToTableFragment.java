/*
 * Shows a paged list of Curriculum orders, loaded in the background, with pull to refresh,
 * load-more on scroll and a detail screen for each order. Each load is a LoadOrderRunnable job
 * that reports back through the handler field. A what 0 message carries the rows, the action type
 * in arg1 and the server total in arg2. A what -1 message carries an error text, and
 * ABOUT_THE_DETAIL_REQUEST reports a submitted order. The list field is shared with the adapter,
 * so each handler branch changes it and then calls notifyDataSetChanged, while the list view's tag
 * records whether more rows can be loaded.
 */
package com.briletix.teacher.fragment;

import android.app.Activity;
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

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.utils.ShowToast;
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
import java.util.Iterator;
import java.util.List;

public class NotToTableFragment extends Fragment implements OnTouchHandler,
		ShowTip.ShowLoadListener {
	private TableFragmentActivity mActivity;
	private static final int ABOUT_THE_DETAIL_REQUEST = 161;

	/**
	 * Next page to request, starting at 1; the handler raises it after each non-empty result and
	 * recomputes it after a refresh.
	 */
	private int page = 1;
	int pagesize = 10;
	String datetype = "2";
	View lvEarthers_footer;
	TextView lvEarthers_foot_more;
	ImageView lvEarthers_foot_progress;
	private Curriculum curriculum; // 选中的某一个订单
	/**
	 * The adapter is built on this same list, so changes show after notifyDataSetChanged; list_old
	 * gets a copy of it after each merge in handleLvData.
	 */
	ArrayList<Curriculum> list = new ArrayList<Curriculum>();
	ArrayList<Curriculum> list_old = new ArrayList<Curriculum>();
	CurriculumAdapter adapter;
	Animation anim;

	boolean isfirst = true;
	/**
	 * Server total from the last successful load (msg.arg2), lowered by one when an order is
	 * removed and shown in the tab counter.
	 */
	int count;
	// 判断加载操作是否做完
	protected boolean isUpLoading;
	LinearLayout main_bg;
	ShowTip showtip;
	/**
	 * Session id read in onCreateView; onResume compares it with the current one to spot a changed
	 * session.
	 */
	String phone = "";

	private RelativeLayout rel_table;
	private TextView text_table;
	private Button bt_table_item;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tablefirm_layout, container,
				false);

		if (isfirst) {
			isfirst = false;
		}
		phone = XswApplication.getInstance().getSessionId();
		initview(view);
		initListView(view);
		// Without a session no load starts here, though the delayed autoRefresh in onResume still
		// starts one.
		if (!phone.equals("")) {
			initdata();
		}
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TableFragmentActivity, or this cast throws; the handler later reads
		// its parentList.
		mActivity = (TableFragmentActivity) activity;
	}

	void initview(View view) {
		anim = AnimationUtils.loadAnimation(mActivity, R.anim.loading_style);
		main_bg = (LinearLayout) view.findViewById(R.id.main_bg);
		// ShowTip gets this fragment as its ShowLoadListener, so its reload action comes back
		// through onLoading.
		showtip = new ShowTip(mActivity, view.findViewById(R.id.more_tip), this);
		showtip.showAnimation(anim);
		rel_table = (RelativeLayout) view.findViewById(R.id.rel_table);
		text_table = (TextView) view.findViewById(R.id.text_table);
		text_table.setText("暂无待上课表，\n快去寻找家教机会吧！");
		bt_table_item = (Button) view.findViewById(R.id.bt_table_item);
		bt_table_item.setOnClickListener(new View.OnClickListener() {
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
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Pulling is allowed only while hotelListView itself is scrolled to its top, not
				// the frame's content view.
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
		if (page == 1&& !XswApplication.getInstance().getSessionId().equals("")) {
			getdata(3);
		} else {
			// A copy is needed because handleLvData clears list before adding the rows back, which
			// would empty a list passed in directly.
			ArrayList<Curriculum> lists = new ArrayList<Curriculum>();
			lists.addAll(list);
			if (lists.size() > 0 && page > 1) {
				page--;
			}
			// Replays the cached rows as a type 3 result with the last known total, so the handler
			// rebuilds the list and the page just as after a fetch.
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = lists;
			msg.arg1 = 3;
			msg.arg2 = count;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onResume() {
		if (!phone.equals(XswApplication.getInstance().getSessionId())
				&& !phone.equals("")) {
			page = 1;
			initdata();
		}
		// Every resume schedules an automatic pull refresh after 150 ms, which reaches
		// onRefreshBegin and so reloads page 1.
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);
		super.onResume();
	}

	private PullToRefreshListView hotelListView;

	private PtrClassicFrameLayout mPtrFrameLayout;

	private void initListView(View view) {
		lvEarthers_footer = mActivity.getLayoutInflater().inflate(
				R.layout.h_listview_footer, null);
		lvEarthers_foot_more = (TextView) lvEarthers_footer
				.findViewById(R.id.listview_foot_more);
		lvEarthers_foot_progress = (ImageView) lvEarthers_footer
				.findViewById(R.id.listview_foot_progress);
		hotelListView = (PullToRefreshListView) view
				.findViewById(R.id.totelListView);
		// The footer becomes the last adapter row; the item click listener skips it, and its text
		// shows the load state.
		hotelListView.addFooterView(lvEarthers_footer);

		adapter = new CurriculumAdapter(list, mActivity, handler);
		hotelListView.setAdapter(adapter);
		hotelListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisibleItem;
			private int totalItemCount;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hotelListView.onScrollStateChanged(view, scrollState);
				// Tag values: 1 means more rows exist, 6 means the last load failed, and 7 (also
				// used when no tag is set yet) means busy or all loaded. Only 1 and 6 let a
				// load-more start.
				int lvDataState = hotelListView.getTag() == null ? 7 : Integer
						.parseInt(hotelListView.getTag().toString());
				// The list is at its bottom when first plus visible rows equals the total, e.g.
				// first 5, visible 6, total 11.
				if (totalItemCount == lastVisibleItem
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& (lvDataState == 1 || lvDataState == 6)
						&& !isUpLoading) {
					// Blocks repeat triggers while a page is in flight; both handler result
					// branches clear it.
					isUpLoading = true;
					lvEarthers_foot_more.setText("加载数据中");
					lvEarthers_foot_progress.setAnimation(anim);
					lvEarthers_foot_progress.setVisibility(View.VISIBLE);
					getdata(5);
				}

			}

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem,
					int visibleItemCount, int totalCount) {
				totalItemCount = totalCount;
				lastVisibleItem = firstVisibleItem + visibleItemCount;
				hotelListView.onScroll(listView, firstVisibleItem,
						visibleItemCount, totalCount);
			}
		});

		hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 and the last position, the footer, never open a detail, and nothing
				// opens before a load has set the tag.
				if (position != 0 && hotelListView.getTag() != null) {
					if (position != (parent.getAdapter().getCount() - 1)) {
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

	/**
	 * Action type 3 replaces all rows, while types 4 and 5 append to them. After each merge
	 * list_old is set to a copy of the result.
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
			list_old.clear();
			list_old.addAll(list);
			break;
		// Both branches append every new row in order, so type 5 behaves like type 4.
		case 5:
			if (list.size() > 0) {
				Iterator<Curriculum> it = ledatas.iterator();
				while (it.hasNext()) {
					Curriculum hotel = it.next();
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

	/**
	 * Runs on the thread that created the fragment, so the view updates in each branch happen
	 * there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				hotelListView.setVisibility(View.VISIBLE);
				main_bg.setVisibility(View.VISIBLE);
				rel_table.setVisibility(View.GONE);
				if (msg.arg1 == 3) {
					hotelListView.onRefreshComplete("刷新"
							+ new Date().toLocaleString());
					hotelListView.setSelection(0);
				} else if (msg.arg1 == 4) {
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				count = msg.arg2;
				List<Curriculum> data = (List<Curriculum>) msg.obj;
				if (data.size() > 0) {
					page++;
					handleLvData(data, msg.arg1);
					if (msg.arg1 == 3) {
						// After a refresh the next page follows from the rows held, rounded up: 15
						// rows with pagesize 10 gives (15 + 9) / 10 + 1 = 3.
						page = (list.size() + pagesize - 1) / pagesize + 1;
					}

				} else if (msg.arg1 == 3) {
					// An empty refresh still goes through type 3 so the old rows are cleared.
					handleLvData(data, msg.arg1);
				}
				// If the server total is above the rows held, more can be loaded; otherwise the
				// footer says all rows are loaded, or that none exist when the total is 0.
				if (msg.arg2 > list.size())// 如果等于0 或者小于 ，则全部加载完成
				{
					hotelListView.setTag(1);
					lvEarthers_foot_more.setText("点击加载更多");
				} else {
					hotelListView.setTag(7);
					// 数据为0的情况
					if (msg.arg2 == 0) {
						lvEarthers_foot_more.setText("查询不到课程");
					} else {
						lvEarthers_foot_more.setText("已加载全部");
					}

				}
				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				showtip.setResult(adapter.getCount(), "没有课程？\n点击刷新");
				// tab2_size is a static view on the activity and may be null, so the counter is
				// only set when it exists.
				if (TableFragmentActivity.tab2_size != null) {
					TableFragmentActivity.tab2_size.setText("(" + count + ")");
				}
				isUpLoading = false;
			} else if (msg.what == -1) {
				// A failed refresh drops the old rows, so the empty panel below can appear.
				if (msg.arg1 == 3) {
					hotelListView.onRefreshComplete("刷新"
							+ new Date().toLocaleString());
					hotelListView.setSelection(0);
					list.clear();
				} else if (msg.arg1 == 4) {
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				// Tag 6 lets the scroll listener try the load again when the list is next scrolled
				// to the bottom.
				hotelListView.setTag(6);
				lvEarthers_foot_more.setText((String) msg.obj);
				lvEarthers_foot_progress.clearAnimation();
				lvEarthers_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				if (list.isEmpty()) {
					rel_table.setVisibility(View.VISIBLE);
					main_bg.setVisibility(View.GONE);
				}
				showtip.setResult(adapter.getCount(), "没有课程？\n点击刷新");
				if (TableFragmentActivity.tab2_size != null) {
					TableFragmentActivity.tab2_size.setText("("
							+ adapter.getCount() + ")");
				}
				isUpLoading = false;
			} else if (msg.what == ABOUT_THE_DETAIL_REQUEST) {
				ShowProgressBar.removeDiolog();
				if (msg.arg1 == 0) {
					Curriculum curriculum = (Curriculum) msg.obj;
					if (curriculum.getCredits() != 0) {
						ShowToast.showTipsViews(mActivity, "提交成功\n获得"
								+ curriculum.getCredits() + "助学豆");
					} else {
						ShowToast.showTipsViews(mActivity, "提交成功");
					}
					// List.remove uses equals, so this removes the matching row if one is present.
					list.remove(curriculum);
					TableFragmentActivity activity = ((TableFragmentActivity) getActivity());
					TextView textSize = (TextView) activity.parentList.get(2)
							.findViewById(R.id.tab0_size);
					count--;
					textSize.setText("(" + count + ")");
					adapter.notifyDataSetChanged();
					mPtrFrameLayout.refreshComplete();
					// Calling onResume directly schedules another auto refresh, which reloads page
					// 1 from the server.
					onResume();
				} else {

					ShowProgressBar.showTitleDialog(getActivity(),
							(String) msg.obj, "确定", null, null);
				}
			}
		};
	};

	@Override
	public void onCommonClick(Object object) {
		// Kept so onActivityResult knows which row was opened.
		curriculum = (Curriculum) object;
		if (curriculum != null) {
			Intent intent = new Intent();
			intent.putExtra("booking_id", curriculum.getId());
			intent.putExtra("testIntent", "1");
			intent.setClass(mActivity, AboutDetailsActivity.class);
			startActivityForResult(intent, ABOUT_THE_DETAIL_REQUEST);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the opened order is removed, and the total count is decremented.
		if (resultCode == Activity.RESULT_OK) {
			// curriculum is cleared after the removal, so a later result removes nothing.
			list.remove(curriculum);

			TextView textSize = (TextView) mActivity.parentList.get(1)
					.findViewById(R.id.tab0_size);
			count--;
			textSize.setText("(" + count + ")");
			adapter.notifyDataSetChanged();
			curriculum = null;

		}

	}

	void getdata(int actiontype) {
		lvEarthers_foot_progress.setAnimation(anim);
		// Tag 7 stops the scroll listener from starting another load until the handler sets a new
		// tag.
		hotelListView.setTag(7);
		ServiceLoader.getInstance().submit(
				new LoadOrderRunnable(handler, actiontype, this.page,
						this.pagesize, this.datetype, ""));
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

	boolean isloading = false;

	@Override
	public void onDestroy() {
		// Drops messages already queued for the handler, so their view updates do not run after
		// destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onLoading(String name) {
		// Always starts over at page 1 as a type 3 load, so the result replaces every row.
		page = 1;
		ServiceLoader.getInstance().submit(
				new LoadOrderRunnable(handler, 3, page, pagesize, datetype, ""));
	}

}
