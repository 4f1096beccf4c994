/*
 * Shows a wallet bill list with pull-to-refresh, load-more on scroll and a student filter picked
 * from a bottom dialog. Every request is a runnable submitted to ServiceLoader that replies
 * through the shared handler; msg.what selects failure (-1), success (0) or the student list (5).
 * For bill replies, arg1 carries the action type (3 replaces the list, 4 and 5 append) and arg2
 * the total count. The handler updates page, list, the footer text and the list view's tag, and
 * the scroll listener reads that tag to decide whether another page may be fetched. page, the
 * chosen student and isUpLoading are shared state that must be reset or cleared around each
 * request.
 */
package com.briletix.teacher.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.OnTimeCheck;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.utils.ShowTip.ShowLoadListener;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.adapter.MyBalanceAdapter;
import com.briletix.teacher.adapter.SelectStudentAdapter;
import com.briletix.teacher.bean.Bill;
import com.briletix.teacher.bean.SelectStudent;
import com.briletix.teacher.handler.GetBalanceRunnable;
import com.briletix.teacher.handler.GetSelectStudentRunnable;
import com.briletix.teacher.handler.GetWalletListRunnable;
import com.briletix.teacher.view.ScreenInfo;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also acts as the ShowLoadListener for ShowTip, so a tap on the empty-result tip calls onLoading
 * and reloads page 1.
 */
public class WalletBalanceFragment extends Fragment implements
		OnClickListener, ShowLoadListener {

	// 下拉刷新列表的listview
	private PullToRefreshListView hotelListView;
	private RelativeLayout rel_wallet;
	private LinearLayout main_bg;
	private RelativeLayout rel_xuesheng;
	private TextView xuesheng;

	// 标识当前加载的页数
	private int page = 1;
	int pagesize = 10;

	/**
	 * Bills shown by the adapter; the handler changes it before calling notifyDataSetChanged.
	 */
	ArrayList<Bill> list = new ArrayList<Bill>();

	int loadCount = 0;

	MyBalanceAdapter adapter;

	ShowTip showtip;
	Animation anim;

	// 底部加载更多添加的view
	TextView lv_foot_more;
	// 底部加载更多进度条
	ImageView lv_foot_progress;

	// 底部视图
	View lv_footer;

	// 看是否在底部加载更多
	protected boolean isUpLoading;

	private PtrClassicFrameLayout mPtrFrameLayout;


	/**
	 * Total bill count from the last success reply (arg2). It is replayed when local data is
	 * re-sent, so the footer state can be rebuilt.
	 */
	int count;

	SelectStudent selectStudent;
	SelectStudentAdapter selectStudentAdapter;

	/**
	 * Students from the last successful student-list reply; the filter dialog lists them.
	 */
	ArrayList<SelectStudent> wheellist = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.wallet_balance_fragment,
				container, false);

		rel_wallet = (RelativeLayout) view.findViewById(R.id.rel_wallet);
		main_bg = (LinearLayout) view.findViewById(R.id.main_bg);
		rel_xuesheng = (RelativeLayout) view.findViewById(R.id.rel_xuesheng);
		rel_xuesheng.setOnClickListener(this);
		xuesheng = (TextView) view.findViewById(R.id.xuesheng);

		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_style);
		// 显示无结果提示

		showtip = new ShowTip(getActivity(), view.findViewById(R.id.more_tip),
				this);

		mPtrFrameLayout = (PtrClassicFrameLayout) view
				.findViewById(R.id.load_more_list_view_ptr_frame);

		// 设置下拉刷新加载列表框内容
		mPtrFrameLayout.setLoadingMinTime(1000);
		// The pull gesture is allowed only when hotelListView, not the frame's content view, can
		// be pulled down, i.e. the list is scrolled to its top.
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						hotelListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				onLoading("");
			}
		});

		initListView(view);

		// Fetches the student list once per view creation; it arrives as case 5 and fills
		// wheellist before the dialog can show it.
		ServiceLoader.getInstance().submit(
				new GetSelectStudentRunnable(handler, 5));

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showtip.showAnimation(anim);
		// Each resume restarts at the first page, so returning to the screen reloads from scratch
		// when a session exists.
		page = 1;
		initdata();
	}

	void initdata() {
		// With a non-empty session id and page 1, a fresh first page (action 3) and the balance
		// are requested. Otherwise the bills already held are re-posted as a local success reply.
		if (page == 1
				&& !XswApplication.getInstance().getSessionId().equals("")) {
			getdata(3);
			ServiceLoader.getInstance().submit(
					new GetBalanceRunnable(handler, 1));
		} else {
			// 未登录或不是第一页时使用已加载的本地数据
			ArrayList<Bill> lists = new ArrayList<Bill>();
			lists.addAll(list);
			// The success handler increments page whenever the data is non-empty, so page is first
			// stepped back to keep it unchanged, e.g. 3 becomes 2, then returns to 3.
			if (lists.size() > 0 && page > 1) {
				page--;
			}
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = lists;
			msg.arg1 = 3;
			// Reusing the stored total lets the handler choose the same footer text and tag as
			// before.
			msg.arg2 = count;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 初始化列表框内容
	 * 
	 * @param view
	 */
	private void initListView(View view) {
		lv_footer = LayoutInflater.from(getActivity()).inflate(
				R.layout.h_listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ImageView) lv_footer
				.findViewById(R.id.listview_foot_progress);

		hotelListView = (PullToRefreshListView) view
				.findViewById(R.id.totelListView);

		// 设置底部视图
		hotelListView.addFooterView(lv_footer);

		// listview内容适配器
		adapter = new MyBalanceAdapter(list, getActivity());
		hotelListView.setAdapter(adapter);
		hotelListView.setOnScrollListener(new OnScrollListener() {

			private int totalItemCount;
			// 最后一个可见条目
			private int lastVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view,
					final int scrollState) {
				hotelListView.onScrollStateChanged(view, scrollState);
				// SCROLL_STATE_IDLE，表示滚动停止
				int lvDataState = Integer.parseInt(hotelListView.getTag()
						.toString());
				// lastVisibleItem equals totalItemCount only when the last row, including the
				// footer, is on screen, e.g. first 5 + visible 6 = 11 of 11 rows.
				if (totalItemCount == lastVisibleItem
						&& scrollState == SCROLL_STATE_IDLE) {
					if ((lvDataState == 1 || lvDataState == 6)
							&& !isUpLoading) {
						// Cleared when a success (case 0) or failure (case -1) reply is handled.
						isUpLoading = true;
						lv_foot_more.setText("加载数据中");
						lv_foot_progress.setAnimation(anim);
						lv_foot_progress.setVisibility(View.VISIBLE);
						// getdata sets the tag to 7, so further idle scrolls cannot trigger again
						// until a reply resets it.
						getdata(5);
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.totalItemCount = totalItemCount;
				// Kept in fields because onScrollStateChanged does not receive item positions.
				this.lastVisibleItem = firstVisibleItem + visibleItemCount;
				hotelListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);

			}

		});

		// 列表框内容添加监听
		hotelListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (position == 0 || hotelListView.getTag() == null) {
					return;
				}

				if (position == (parent.getAdapter().getCount() - 1)) {

				} else {
				}

			}

		});

		// 下拉刷新
		hotelListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						onLoading("");
					}
				});

	}

	/**
	 * Action 3 replaces the list; actions 4 and 5 append the new page after the current bills.
	 */
	private void handleLvData(List<Bill> ledatas, int action_type) {
		switch (action_type) {
		case 3:
			list.clear();
			list.addAll(ledatas);
			break;
		case 4:
			list.addAll(ledatas);
			break;

		case 5:

			if (list.size() > 0) {
				for (Bill hotel : ledatas) {
					list.add(hotel);
				}
			} else {
				list.addAll(ledatas);
			}

			break;
		}

	}


	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载失败
			case -1:
				// A failed refresh (3) drops the current bills; a failed action 4 keeps them and
				// only ends the refresh state.
				if (msg.arg1 == 3) {
					hotelListView.onRefreshComplete("刷新"
							+ new Date().toLocaleString());
					hotelListView.setSelection(0);
					list.clear();
				} else if (msg.arg1 == 4) {
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				// Tag 6 lets a later scroll to the bottom retry; the footer shows the error string
				// sent as msg.obj.
				hotelListView.setTag(6);
				lv_foot_more.setText((String) msg.obj);
				lv_foot_progress.clearAnimation();
				lv_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				// The empty wallet view replaces the list area only when nothing is left to show.
				if (list.isEmpty()) {
					rel_wallet.setVisibility(View.VISIBLE);
					main_bg.setVisibility(View.GONE);
				}
				mPtrFrameLayout.refreshComplete();
				showtip.setResult(adapter.getCount(), "没有流水账单？\n点击刷新");
				isUpLoading = false;
				break;
			// 加载成功
			case 0:

				hotelListView.setVisibility(View.VISIBLE);
				main_bg.setVisibility(View.VISIBLE);
				rel_wallet.setVisibility(View.GONE);

				if (msg.arg1 == 3) {
					hotelListView.onRefreshComplete("刷新"
							+ new Date().toLocaleString());
					hotelListView.setSelection(0);
				} else if (msg.arg1 == 4) {
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}

				count = msg.arg2;
				List<Bill> data = (List<Bill>) msg.obj;

				// An empty page never advances page. On a refresh it empties the list, which
				// covers a filter with no matching bills.
				if (data.size() > 0) {
					page++;
					handleLvData(data, msg.arg1);
				} else if (msg.arg1 == 3) {
					list.clear();
				}

				// More pages remain while the total exceeds the bills held. With a total of 25 and
				// pagesize 10, the tag stays 1 after 10 and 20 bills, then becomes 7 with "已加载全部"
				// at 25; a total of 0 shows "查询不到信息".
				if (msg.arg2 > list.size()) {
					hotelListView.setTag(1);
					lv_foot_more.setText("点击加载更多");

				} else {
					hotelListView.setTag(7);
					if (msg.arg2 == 0) {
						lv_foot_more.setText("查询不到信息");
					} else {
						lv_foot_more.setText("已加载全部");
					}
				}
				lv_foot_progress.clearAnimation();
				lv_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
				showtip.setResult(adapter.getCount(), "没有流水账单？\n点击刷新");
				// Cleared here and in the failure case so that a finished load lets the next
				// scroll fetch again.
				isUpLoading = false;
				break;
			// 学生列表
			case 5:
				// arg1 0 marks a successful student reply whose obj is the student list; other
				// values leave wheellist unchanged.
				if (msg.arg1 == 0) {
					wheellist.clear();
					wheellist.addAll((List<SelectStudent>) msg.obj);
					
				} else if (msg.arg1 == -1) {
				}
				break;
			default:
				break;
			}
		}

	};

	// 获取列表框内容
	void getdata(int action_type) {
		lv_foot_progress.setAnimation(anim);
		hotelListView.setTag(7);

		ServiceLoader.getInstance().submit(
				new GetWalletListRunnable(handler, action_type, page, pagesize,
						1, selectedUid()));
	}

	@Override
	public void onLoading(String name) {
		// A full reload always restarts at page 1 with action 3, so the reply replaces the list
		// instead of appending.
		page = 1;
		loadCount++;
		ServiceLoader.getInstance().submit(
				new GetWalletListRunnable(handler, 3, page,
						pagesize, 1, selectedUid()));
	}

	private String selectedUid() {
		// An empty uid stands for no student filter.
		return selectStudent == null ? "" : selectStudent.getStudentUid();
	}

	@Override
	public void onClick(View arg0) {
		// The click is handled only when OnTimeCheck.onclick returns true for this view.
		if (OnTimeCheck.onclick(arg0)) {
			switch (arg0.getId()) {
			case R.id.rel_xuesheng:
				alertTimePikerDialog();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Builds a bottom sheet listing wheellist under a "不限" header row. Picking a row reloads page
	 * 1 for that student, and the header clears the filter.
	 */
	private void alertTimePikerDialog() {
		View lvRootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_select_xuesheng, null);
		View headerView = getActivity().getLayoutInflater().inflate(
				R.layout.select_student_item, null);
		TextView tv = (TextView) headerView.findViewById(R.id.tv1);
		tv.setText("不限");
		final Dialog dialog = new Dialog(getActivity(),
				R.style.ActionSheetDialogStyle);

		ListView listview = (ListView) lvRootView.findViewById(R.id.listview);
		listview.addHeaderView(headerView);
		selectStudentAdapter = new SelectStudentAdapter(getActivity(), wheellist);
		listview.setAdapter(selectStudentAdapter);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list has a header row, so getItem goes through the list's own adapter to
				// account for the shifted positions; the header row has no item and means no filter.
				Object item = parent.getAdapter().getItem(position);
				if (item == null) {
					selectStudent = null;
					xuesheng.setText("不限");
					onLoading("");
				} else {
					onCommonClick(item);
				}
				dialog.dismiss();
			}

		});

		lvRootView.findViewById(R.id.tv_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

		lvRootView.findViewById(R.id.tv1).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						selectStudent = null;
						xuesheng.setText("不限");
						onLoading("");
						dialog.dismiss();
					}
				});

		ScreenInfo screenInfo = new ScreenInfo(getActivity());
		dialog.setContentView(lvRootView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Sizes the dialog from the screen width, e.g. 1080 px gives a 972 px wide dialog lifted
		// 108 px from the bottom.
		lp.y = screenInfo.getWidth() / 10;
		lp.width = screenInfo.getWidth() * 9 / 10;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	public void onCommonClick(Object object) {
		final SelectStudent selectStudent = (SelectStudent) object;
		xuesheng.setText(selectStudent.getStudentName());
		// Stored before the request so that later load-more calls send the same uid through
		// selectedUid.
		this.selectStudent = selectStudent;
		page = 1;
		// Restarts at page 1 and passes the chosen student's uid.
		ServiceLoader.getInstance().submit(
				new GetWalletListRunnable(handler, 3, page,
						pagesize, 1, selectStudent.getStudentUid()));
	}

}
