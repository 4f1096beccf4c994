/*
 * Shows a teacher's comments under a rating summary made of an average score, stars and five
 * percentage bars. Data is fetched by submitting GetCommentRunnable jobs to ServiceLoader, and
 * their replies come back through the Handler. On success the Handler fills the summary once,
 * merges the returned comments into the list, re-sorts it and updates the footer. On failure it
 * shows an empty state. The list view's tag holds a load state (1 or 6 let a scroll to the end
 * fetch more, 7 blocks it), and every request reads teacher.getUid(), so teacher must be set in
 * onCreate before any fetch.
 */
package com.briletix.teacher.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.view.ScorelineView;
import com.support.serviceloader.view.Stars;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.adapter.TeacherCommentAdapter;
import com.briletix.teacher.bean.Comment;
import com.briletix.teacher.bean.ScoreBean;
import com.briletix.teacher.bean.Teacher;
import com.briletix.teacher.handler.GetCommentRunnable;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.utils.StringUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TeacherCommentActivity extends BaseActivity implements ShowTip.ShowLoadListener {
	TextView tv_sum;
	Animation anim;
	LinearLayout main_bg;
	View LoadingView;
	private ShowTip showtip;
	RelativeLayout rel_table;
	LinearLayout lin_table;
	TextView foot_more;
	ImageView progress;
	private PtrClassicFrameLayout mPtrFrameLayout;
	private TextView tv_score;
	Stars iv_score;
	private ScorelineView scorelineView;
	private PullToRefreshListView hotelListView;
	float score = 1;
	/**
	 * Backing list shared with the adapter; handleLvData changes it and the Handler then calls
	 * notifyDataSetChanged.
	 */
	ArrayList<Comment> list = new ArrayList<Comment>();
	TeacherCommentAdapter adapter;
	/**
	 * Next page to request: a refresh resets it to 1, and a non-empty reply moves it to 2 after a
	 * refresh or adds one otherwise.
	 */
	private int page = 1;
	int pagesize = 10;
	int datetype = 0;
	/**
	 * True while a scroll-triggered load is pending; cleared by either reply branch of the
	 * Handler.
	 */
	private boolean isUpLoading;
	View lv_footer;
	TextView lv_foot_more;
	ImageView lv_foot_progress;
	Teacher teacher;
	private CommentComparator mComparator = new CommentComparator();
	private ScoreBean mScoreBean = new ScoreBean();
	/**
	 * Reply payload: on success element 0 is a ScoreBean and later elements are comment lists; on
	 * failure element 1 is the footer message.
	 */
	private List<Object> mListObject = new ArrayList<Object>();
	private List<Comment> data = new ArrayList<Comment>();
	/**
	 * Per-star rating counts (1 to 5) read from the ScoreBean; they drive both the average and the
	 * bars.
	 */
	private int total_score1;
	private int total_score2;
	private int total_score3;
	private int total_score4;
	private int total_score5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_comment_layout);
		if (getIntent().getExtras() != null) {
			// Coming from home only the uid is passed, so a bare Teacher is built to carry it.
			if (getIntent().getExtras().getBoolean("isfromhome")) {
				teacher = new Teacher();
				teacher.setUid(getIntent().getExtras().getString("teacheruid"));
			} else {
				teacher = (Teacher) getIntent().getExtras().getSerializable(
						"teacher");
			}
		}
		tv_score = (TextView) findViewById(R.id.tv_score);
		iv_score = (Stars) findViewById(R.id.iv_score);
		setLeft("");
		settitle("评价");
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		tv_score.setTextColor(Color.rgb(255, 149, 0));
		scorelineView = (ScorelineView) findViewById(R.id.scorelineView);
		scorelineView.invalidate();
		iv_score.invalidate();
		initview();
		initListView();
		initdata();
	}

	/**
	 * Builds the loading footer and the pull-to-refresh frame, then schedules an automatic
	 * refresh.
	 */
	void initview() {
		anim = AnimationUtils.loadAnimation(this, R.anim.loading_style);
		main_bg = (LinearLayout) findViewById(R.id.main_bg);
		lin_table = (LinearLayout) findViewById(R.id.lin_table);
		showtip = new ShowTip(this, findViewById(R.id.more_tip), this);
		showtip.showAnimation(anim);
		if (list.size() == 0) {
			LoadingView = getLayoutInflater().inflate(R.layout.h_listview_footer,
					null);
			progress = (ImageView) LoadingView
					.findViewById(R.id.listview_foot_progress);
			foot_more = (TextView) LoadingView
					.findViewById(R.id.listview_foot_more);
			progress.setAnimation(anim);
		}
		rel_table = (RelativeLayout) findViewById(R.id.rel_table);
		mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		// Keeps the refresh header shown for at least 1000 ms even when the reply is faster.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull starts a refresh only when hotelListView is already scrolled to its top.
				return PtrDefaultHandler
						.checkContentCanBePulledDown(frame, hotelListView,
								header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Page is reset first so the refresh reloads from the first page.
				page = 1;
				getdata(3);
			}
		});
		// The auto refresh runs onRefreshBegin, so a second page-1 request follows the one made by
		// initdata.
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);
	}

	@SuppressWarnings("deprecation")
	private void initListView() {
		lv_footer = getLayoutInflater().inflate(R.layout.h_listview_footer,
				null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ImageView) lv_footer.findViewById(R.id.listview_foot_progress);
		hotelListView = (PullToRefreshListView) findViewById(R.id.totelListView);
		hotelListView.addFooterView(lv_footer);
		adapter = new TeacherCommentAdapter(this, list, handler);
		hotelListView.setAdapter(adapter);
		hotelListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisibleItem;
			private int totalItemCount;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hotelListView.onScrollStateChanged(view, scrollState);
				// The tag is an Integer first set by getdata during onCreate, so it exists before
				// any scroll event reaches this line.
				int lvDataState = Integer.parseInt(hotelListView.getTag()
						.toString());
				// load the next page when scrolled to the end and more data may exist
				if (totalItemCount == lastVisibleItem
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& (lvDataState == 1 || lvDataState == 6)
						&& !isUpLoading) {
					// Keeps repeated idle events at the end from submitting the same page twice; a
					// reply, success or failure, clears it.
					isUpLoading = true;
					lv_foot_more.setText("加载数据中");
					lv_foot_progress.setAnimation(anim);
					lv_foot_progress.setVisibility(View.VISIBLE);
					// Action type 5 marks this as a load-more request for the current page.
					ServiceLoader.getInstance().submit(
							new GetCommentRunnable(handler,
									5, page,
									pagesize, datetype, teacher.getUid()));
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Stored because onScrollStateChanged receives no counts; e.g. first item 5 with 6
				// visible gives 11, which equals a total of 11 only when the last row is on
				// screen.
				this.totalItemCount = totalItemCount;
				lastVisibleItem = firstVisibleItem + visibleItemCount;
				hotelListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		hotelListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling the list itself also restarts from page 1 with action type 3.
				page = 1;
				ServiceLoader.getInstance().submit(
						new GetCommentRunnable(handler,
								3, page, pagesize,
								datetype, teacher.getUid()));
			}
		});
	}

	void initdata() {
		getdata(3);
	}

	/**
	 * Tag 7 blocks scroll loading until a reply sets it to 1 or 6.
	 */
	void getdata(int actiontype) {
		lv_foot_progress.setAnimation(anim);
		hotelListView.setTag(7);
		ServiceLoader.getInstance().submit(
				new GetCommentRunnable(handler, actiontype, page, pagesize,
						datetype, teacher.getUid()));
	}

	/**
	 * what 0 is success and -1 failure; arg1 is treated as the action type and, on success, arg2
	 * as the total number of comments.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				lin_table.setVisibility(View.VISIBLE);
				rel_table.setVisibility(View.GONE);
				main_bg.setVisibility(View.VISIBLE);
				showtip.setVisibility(View.GONE);
				if (msg.obj instanceof ArrayList) {
					mListObject = (List<Object>) msg.obj;
					// The summary is computed only from the first successful reply; later replies
					// leave the bars and score unchanged.
					if (isFirst) {
						mScoreBean = (ScoreBean) mListObject.get(0);
						Log.d("sss", mScoreBean.getTotalScore1().toString());
						total_score1 = Integer.parseInt(mScoreBean
								.getTotalScore1());
						total_score2 = Integer.parseInt(mScoreBean
								.getTotalScore2());
						total_score3 = Integer.parseInt(mScoreBean
								.getTotalScore3());
						total_score4 = Integer.parseInt(mScoreBean
								.getTotalScore4());
						total_score5 = Integer.parseInt(mScoreBean
								.getTotalScore5());
						Log.d("s", total_score1 + "" + total_score2
								+ total_score3 + total_score4 + total_score5);
						// number1 counts all ratings and sumscore weights each count by its star
						// level.
						int number1 = total_score1 + total_score2 + total_score3
								+ total_score4 + total_score5;
						int sumscore = total_score1 + total_score2 * 2
								+ total_score3 * 3 + total_score4 * 4
								+ total_score5 * 5;
						// With no ratings the bars are zero but a full 5.0 is shown.
						if(number1<=0){
							listvalue.add(0);
							listvalue.add(0);
							listvalue.add(0);
							listvalue.add(0);
							listvalue.add(0);
							tv_score.setText("5.0");
							iv_score.setScore(5);
						}else{
							// Percentages are truncated, e.g. counts 1,0,0,1,1 give 33,0,0,33,33,
							// summing to 99.
							listvalue.add((int) ((double) total_score1 / number1 * 100));
							listvalue.add((int) ((double) total_score2 / number1 * 100));
							listvalue.add((int) ((double) total_score3 / number1 * 100));
							listvalue.add((int) ((double) total_score4 / number1 * 100));
							listvalue.add((int) ((double) total_score5 / number1 * 100));
							// For those counts sumscore is 10 and the average 3.33;
							// (int)(0.5+score) rounds half up, giving 3 stars, and the text keeps
							// only the first three characters of StringUtils' result.
							double score = ((double)sumscore/number1);
							if(score>=1){
								iv_score.invalidate();
								iv_score.setScore((int)(0.5+score));
								String scoretemp = StringUtils.getString(score, 2);
								tv_score.setText(scoretemp.substring(0,3));
							}else{
								iv_score.setScore(5);
								tv_score.setText("5.0");
							}
						}
						scorelineView.invalidate();
						scorelineView.setListvalue(listvalue);
						isFirst = false;
					}
					// Index 0 is always skipped, and if several lists follow only the last one
					// stays in data.
					for (int i = 0; i < mListObject.size(); i++) {
						if (i != 0) {
							data = (List<Comment>) mListObject.get(i);
						}
					}

				}
				if (LoadingView != null
						&& main_bg.indexOfChild(LoadingView) > -1)
					main_bg.removeView(LoadingView);
				hotelListView.setVisibility(View.VISIBLE);
				if (msg.arg1 == 3) {
					hotelListView.onRefreshComplete("刷新"
							+ new Date().toLocaleString());
					hotelListView.setSelection(0);
				} else if (msg.arg1 == 4) {
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				if (msg.obj instanceof ArrayList) {
					// Page advances only when comments arrived, so an empty page is requested
					// again next time.
					if (data.size() > 0) {
						if (msg.arg1 == 3) {
							page = 2;
						} else {
							page++;
						}
						handleLvData(data, msg.arg1);
					}
					// Once the list holds at least arg2 items, tag 7 stops further loads; e.g.
					// arg2 25 with 20 loaded keeps tag 1 and the tap-to-load text.
					if (msg.arg2 <= list.size()) {
						hotelListView
								.setTag(7);
						if (msg.arg2 == 0) {
							lv_foot_more.setText("没有评价记录");
						} else {
							lv_foot_more.setText("已加载全部");
						}
					} else {
						hotelListView
								.setTag(1);
						lv_foot_more.setText("点击加载更多");
					}
					lv_foot_progress.clearAnimation();
					lv_foot_progress.setVisibility(View.GONE);

					adapter.notifyDataSetChanged();
					mPtrFrameLayout.refreshComplete();
				}
				// Cleared on every success reply, even one without a list payload.
				isUpLoading = false;
			} else if (msg.what == -1) {
				lin_table.setVisibility(View.GONE);
				rel_table.setVisibility(View.VISIBLE);
				showtip.setVisibility(View.GONE);
				main_bg.setVisibility(View.GONE);
				mListObject = (List<Object>) msg.obj;
				if (LoadingView != null
						&& main_bg.indexOfChild(LoadingView) > -1) {
					// With nothing loaded the failure also zeroes the score text, stars and bars.
					if (list.size() == 0) {
						progress.setVisibility(View.GONE);
						progress.clearAnimation();
						foot_more.setText("暂无数据");
						tv_score.setText("0.0");
						iv_score.setScore(0);
						scorelineView.invalidate();
						listvalue.add(0);
						listvalue.add(0);
						listvalue.add(0);
						listvalue.add(0);
						listvalue.add(0);
						scorelineView.setListvalue(listvalue);
					} else
						main_bg.removeView(LoadingView);
				}
				if (msg.arg1 == 3) {
					hotelListView.onRefreshComplete("刷新"
							+ new Date().toLocaleString());
					hotelListView.setSelection(0);
				} else if (msg.arg1 == 4) {
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				// Tag 6 still lets a later scroll to the end retry the same page.
				hotelListView.setTag(6);
				isUpLoading = false;
				lv_foot_more.setText((String) mListObject.get(1));
				lv_foot_progress.clearAnimation();
				lv_foot_progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
			}
		}
	};

	@Override
	public void onLoading(String name) {

	}

	/**
	 * Action 3 replaces the list, while 4 and 5 append to it.
	 */
	void handleLvData(List<Comment> ledatas, int actiontype) { // 处理listview数据
		switch (actiontype) {
		case 3: // 刷新数据
			list.clear();
			list.addAll(ledatas);
			break;
		case 4:
			list.addAll(ledatas);
			break;
		case 5: // 加载数据
			if (list.size() > 0) {
				for (Comment hotel : ledatas) {
					list.add(hotel);
				}
			} else {
				list.addAll(ledatas);
			}
			break;
		default:
			break;
		}
		// The whole list is re-sorted after every merge, so display order does not depend on the
		// order in which pages arrive.
		Collections.sort(list, mComparator);
	}

	private boolean isFirst = true;
	/**
	 * Orders comments by booking time, newest first; bookingTime must parse as a long or sorting
	 * throws NumberFormatException.
	 */
	private class CommentComparator implements Comparator<Comment> {
		@Override
		public int compare(Comment lhs, Comment rhs) {
			// newest booking time first
			return Long.compare(Long.parseLong(rhs.getBookingTime()), Long.parseLong(lhs.getBookingTime()));
		}
	}
	/**
	 * Bar percentages handed to scorelineView, ordered from 1 star to 5 stars.
	 */
	ArrayList<Integer> listvalue = new ArrayList<Integer>();
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops pending replies so none touch views after the activity is gone.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		int id = arg0.getId();
		switch (id) {
		case R.id.bt_fclose:
			// The close button finishes this activity through AppManager.
			AppManager.getAppManager().finishActivity(this);
			break;
		default:
			break;
		}
	}
}
