/*
 * Lets a teacher schedule an order's lesson hours on a month calendar and then hand the chosen
 * times to a preview screen. Opening the screen or flipping the month submits
 * GetBookingTimeListRunnable, and its per-day status list comes back through handleMessage to
 * colour the calendar. Tapping an allowed day submits GetBookingListRunnable, whose 15 hourly slot
 * statuses open a grid dialog. Confirming the dialog turns the chosen hours into SelectedTeachTime
 * runs in listData, and refreshView redraws the list, the calendar marks and the remaining-hours
 * text. listData, mSelectTimeZoneList and mInitDaysStatus are shared across these steps and must
 * be kept in step with each other.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.util.DensityUtil;
import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.adapter.TeachTimeAdapter;
import com.briletix.teacher.bean.SelectedTeachTime;
import com.briletix.teacher.handler.GetBookingListRunnable;
import com.briletix.teacher.handler.GetBookingTimeListRunnable;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.view.MonthDateView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 我的排课
 */
public class MyScheduleActivity extends BaseActivity {
	private RelativeLayout rl_left,rl_right;
	private MonthDateView monthDateView;
	private TextView tv_date,tv_right,tv_course_time,bt_fclose;
	private ListView mListView;
	private ScrollView mScrollView;
	private TeachTimeAdapter mAdapter;
	private GetBookingListRunnable mGetBookingListRunnable;
	private ImageView iv_pkyd;
	private int status = 0;
	private String orderid,studentface,classhours,Studentname,course;
	private List<SelectedTeachTime> listData = new ArrayList<SelectedTeachTime>();
	private long mTimeStampDay;
	/**
	 * Unmodified day-status list for the shown month as returned by the server; each redraw copies
	 * it and adds the 0x02 marks, so a deleted selection loses its mark.
	 */
	private List<Integer> mInitDaysStatus;
	private long mTimeStamp;// 月的时间戳
	private GetBookingTimeListRunnable mGetBookingTimeListRunnable;
	private Map<String,List<Integer>> mSelectTimeZoneList = new HashMap<String, List<Integer>>();//已选时间段，键为日期
	/**
	 * Hours still free to schedule, recomputed in refreshView as classhours minus the classHours
	 * of every entry in listData.
	 */
	int remainHours;
	/**
	 * Working copy of remainHours for one open dialog; deselecting a slot gives an hour back and
	 * selecting takes one, so the limit counts hours already chosen for that day.
	 */
	int tmpRemain;
	private SharedPreferences mSP;
	private int pkIndex=1;//判断有几张排课列表教程
	/**
	 * Both request types report back here and each clears the progress dialog shown before it was
	 * submitted; arg1 tells success from failure, and on failure obj holds the message text shown
	 * as a toast.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == GetBookingTimeListRunnable.GET_BOOK_TIME_WHAT) {// 获取老师排课时间
			ShowProgressBar.removeDiolog();
			switch (msg.arg1) {
				case GetBookingTimeListRunnable.GET_BOOK_TIME_SUCCESSED:
					mInitDaysStatus = ((List<Integer>)msg.obj);
					// Works on a copy so that mInitDaysStatus stays the clean baseline that
					// refreshView rebuilds from.
					List<Integer> OtherList = new LinkedList<Integer>(mInitDaysStatus);
					for (SelectedTeachTime time : listData) {
						if(time.timeStampOfMonth == mTimeStamp){//同一个月里才设置，避免因切换月份后该代理点击出错＋2＋2＋2
							int index = time.dayIndex;
							// dayIndex is the zero-based day of the month; the range check skips
							// entries whose day lies outside the returned list. The element is
							// replaced in place with bit 0x02 added.
							if(index>=0 && index<OtherList.size()){
								int status = OtherList.get(index);
								OtherList.remove(index);
								OtherList.add(index,status | 0x02);
							}
						}
					}
					monthDateView.addDaysStatuss(OtherList);
					break;
				case GetBookingTimeListRunnable.GET_BOOK_TIME_FAILD:
					ShowToast.showTips(MyScheduleActivity.this, (String)msg.obj);
					break;
			}
		}
		if (msg.what == GetBookingListRunnable.GET_BOOK_LIST_WHAT) {// 获取老师某天时间排课信息
			ShowProgressBar.removeDiolog();
			switch (msg.arg1) {
				case GetBookingListRunnable.GET_BOOK_LIST_SUCCEEDED:
					// The selected day's timestamp is in seconds, so it is multiplied by 1000 for
					// Date.
					Date date = new Date(monthDateView.getSelectDayTimeStamp() * 1000l);
					@SuppressWarnings("unchecked")
					List<Integer> list = ((List<Integer>)msg.obj);
					// The title string of date plus weekday also serves as the key into
					// mSelectTimeZoneList and SelectedTeachTime, so the same day must always give
					// the same string.
					alertSelectTimeZoneDialog(ALLUtil.getYMD(monthDateView.getSelectDayTimeStamp() * 1000l) + "\t\t" + ALLUtil.getWeekOfDate(date), list,date.getTime());
					break;
				case GetBookingListRunnable.GET_BOOK_LIST_FAILED:
					ShowToast.showTips(MyScheduleActivity.this, (String)msg.obj);
					break;
			}
		}
	}

	/**
	 * Order details arrive as intent extras and are passed on unchanged to the preview screen;
	 * classhours must be a decimal integer string because initData and refreshView parse it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().getExtras()!=null){
			orderid = getIntent().getExtras().getString("orderid");
			studentface= getIntent().getExtras().getString("studentface");
			classhours= getIntent().getExtras().getString("classhours");
			Studentname= getIntent().getExtras().getString("Studentname");
			course= getIntent().getExtras().getString("course");
		}
		initView();
		initData();
	}
	private void initView(){
		setContentView(R.layout.activity_schedule);
		mSP = this.getSharedPreferences("XSWteacher", MODE_PRIVATE);
		// Writes the flag back with its current value, which stores true on the first launch and
		// otherwise leaves it as it is.
		mSP.edit().putBoolean("isFirstLoadPK", mSP.getBoolean("isFirstLoadPK", true)).commit();
		monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
		iv_pkyd = (ImageView) findViewById(R.id.iv_pkyd);
		iv_pkyd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tutorial overlay: the first tap shows image 1, the second image 2, and the third
				// hides the overlay and saves false so later launches hide it at once.
				if(pkIndex == 1){
					iv_pkyd.setImageResource(R.drawable.pkyd1);
				}
				if(pkIndex == 2){
					iv_pkyd.setImageResource(R.drawable.pkyd2);
				}
				if(pkIndex == 3){
					iv_pkyd.setVisibility(View.GONE);
					mSP.edit().putBoolean("isFirstLoadPK", false).commit();
				}
				pkIndex ++;
			}
		});
		if(!mSP.getBoolean("isFirstLoadPK", true)){
			iv_pkyd.setVisibility(View.GONE);
		}
		rl_left = (RelativeLayout) findViewById(R.id.tv_left);
		rl_right = (RelativeLayout) findViewById(R.id.tv_rright);
		tv_date = (TextView) findViewById(R.id.date_text);
		monthDateView.setTextView(tv_date, null, null);
		mListView= (ListView) findViewById(R.id.lv_teacher_journal);
		tv_course_time= (TextView) findViewById(R.id.tv_course_time);
		mScrollView = (ScrollView)findViewById(R.id.scrollView);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				  Intent intent = new Intent();
		          Bundle bundle = new Bundle();
		          // listData goes to the preview as a whole Serializable list, along with the
		          // order extras received in onCreate.
		          bundle.putSerializable("SelectedTeachTime", (Serializable) listData);
		          intent.putExtras(bundle);   //发送list
		          intent.putExtra("orderid", orderid);
		          intent.putExtra("studentface", studentface);
		          intent.putExtra("classhours", classhours);
		          intent.putExtra("Studentname", Studentname);
		          intent.putExtra("course", course);
				  intent.setClass(MyScheduleActivity.this,MyCoursePreviewActivity.class);
				  startActivity(intent);
				  // Registers this screen as temporary so AppManager can finish it together with
				  // the others, as onDestroy does.
				  AppManager.getAppManager().addTempActivity(MyScheduleActivity.this);

			}
		});
		bt_fclose = (TextView) findViewById(R.id.bt_fclose);
		bt_fclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaving without saving needs confirmation only when something has been selected.
				if(listData.size()>0){
					ShowProgressBar.showTitleDialog(MyScheduleActivity.this, "本次排课记录将不保存，确认退出？", "退出", "取消", new ShowProgressBar.DialogHandler() {
						@Override
						public void confirmButton(Dialog dialog, Object obj) {
							exitacitvity();
						}
					}, null);
				}else{
					exitacitvity();
				}
			}
		});
		mAdapter = new TeachTimeAdapter(MyScheduleActivity.this, listData);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		mAdapter.setOnRightItemClickListener(new TeachTimeAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, final int position) {
				final SelectedTeachTime timeData = listData.get(position);
				ShowProgressBar.showTitleDialog(MyScheduleActivity.this, "确定要删除【" + timeData.timeStr + "】的排课时间", "确定", "取消", new ShowProgressBar.DialogHandler() {
					@Override
					public void confirmButton(Dialog dialog, Object obj) {
						// The run covers hour slots index through index + classHours - 1; for
						// example index 2 with 3 hours frees slots 2, 3 and 4, so that reopening
						// the day shows them free again.
						List<Integer> timeZoneList = mSelectTimeZoneList.get(timeData.key);
						// 按值移除已选时段
						for (int i = timeData.index; i < timeData.index + timeData.classHours; i++) {
							timeZoneList.remove(Integer.valueOf(i));
						}
						// refreshView then recomputes the remaining hours and removes the calendar
						// mark if this was the day's last run.
						listData.remove(position);
						refreshView();
					}
				}, null);
			}
		});
	}
	private void initData(){
		reLoadTime();
		// Starts the remaining hours at the full classhours total; reLoadTime above has only
		// submitted the month request, so its result arrives later.
		remainHours= Integer.valueOf(classhours);
		tv_course_time.setText("剩余"+classhours+"小时可排课");
		monthDateView.setDateClick(new MonthDateView.DateClick() {//选择某天可排时间
			@Override
			public void onClickOnDate(int index) {
				int status = monthDateView.getStatus(index);
				// Days with bit 0x04 are closed for booking and ignore taps; any other day loads
				// its hourly slots, and the reply opens the dialog in handleMessage.
				if ((status & 0x04) != 0x04) {
					ShowProgressBar.showDiolog(MyScheduleActivity.this, "正在加载数据...");
					mGetBookingListRunnable = new GetBookingListRunnable(handler,
							monthDateView.getSelectDayTimeStamp());
					ServiceLoader.getInstance().submit(mGetBookingListRunnable);
				}
			}
		});
		rl_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The calendar moves to the new month first, so reLoadTime reads that month's
				// timestamp.
				monthDateView.onLeftClick();
				reLoadTime();
			}
		});
		rl_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				monthDateView.onRightClick();
				reLoadTime();
			}
		});
	}
	//刷新可排列表
	private void refreshView() {
		// Redraws the selection list, makes the ListView tall enough to show every row inside the
		// ScrollView, remarks selected days for the shown month, and shows the preview button only
		// when listData is not empty.
		mAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnChildren(mListView);
		List<Integer> OtherList = new LinkedList<Integer>(mInitDaysStatus);
		// Starts again from the full total each time instead of adjusting the old value, so
		// additions and deletions cannot drift. Entries from any month count, while only the shown
		// month's entries are marked.
		remainHours=Integer.valueOf(classhours);//剩余可排时间
		for (SelectedTeachTime time : listData) {
			if(time.timeStampOfMonth == mTimeStamp){//同一个月里才设置，避免因切换月份后该代理点击出错＋2＋2＋2
				int index = time.dayIndex;
				if(index>=0 && index<OtherList.size()){
					int status = OtherList.get(index);
					OtherList.remove(index);
					OtherList.add(index,status | 0x02);
				}
			}
			remainHours -=time.classHours;
		}
		monthDateView.addDaysStatuss(OtherList);
		tv_right.setVisibility(listData.size() > 0 ? View.VISIBLE : View.GONE);
		tv_course_time.setText("剩余"+remainHours+"小时可排课");
	}

	private void reLoadTime() {
		ShowProgressBar.showDiolog(MyScheduleActivity.this, "正在加载数据...");
		// The month timestamp is saved before submitting, and entries are later matched against it
		// to decide which ones mark the calendar.
		mTimeStamp = monthDateView.getTimeStamp();
		handler.removeCallbacks(mGetBookingTimeListRunnable);
		mGetBookingTimeListRunnable = new GetBookingTimeListRunnable(handler,mTimeStamp);
		ServiceLoader.getInstance().submit(mGetBookingTimeListRunnable);
	}
	//获取分辨率
	private int getDisplayWidth() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
	/*****************************************下面是选择某天时间*******************************************/

	private void alertSelectTimeZoneDialog(final String time, final List<Integer> newList,final long beginTimeStamp) {
		// Builds a grid dialog of 15 one-hour slots for one day; newList holds each slot's status
		// bits, where 0x04 is closed, 0x01 is already booked and 0x02 is selected here.
		final Dialog dialog = new Dialog(MyScheduleActivity.this,R.style.theme_dialog_alert);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.setContentView(R.layout.course_arrang_view_layout);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int width = getDisplayWidth();
		// Dialog width is 90% of the screen; the same width sizes the grid cells.
		lp.width = width * 9 / 10;
		dialogWindow.setAttributes(lp);

		Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
		Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
		TextView Time = (TextView) dialog.findViewById(R.id.time);
		Time.setText(time);
		GridView gridview = (GridView) dialog.findViewById(R.id.GridView);
		//		newList --- 0x04 禁止排课
		//			1 --- 已排
		//			2 --- 已选
		//0x04|0x02，0x04|0x01
		final List<Integer> oldList = mSelectTimeZoneList.get(time);
		// Re-applies this day's earlier choices, so slots confirmed before show as selected.
		if (oldList != null) {
			for (int position : oldList) {
				int status = newList.get(position);
				newList.remove(position);
				newList.add(position, status | 0x02);// 已选择的时段
			}
		}
		// A separate copy, so Cancel leaves mSelectTimeZoneList untouched; only OK stores it.
		final List<Integer> hoursList = new LinkedList<Integer>();// 选择的时间
		if (oldList != null) {
			hoursList.addAll(oldList);
		}

		final TimeZoneAdapter timeZoneAdapter = new TimeZoneAdapter(newList, this, width * 9 / 10);
		gridview.setAdapter(timeZoneAdapter);
		tmpRemain = remainHours;
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				int status = newList.get(position);
				// Closed or already-booked slots ignore taps; any other tap toggles selection.
				if ((status & 0x04) == 0x04 || (status & 0x01) == 0x01) {
					return;
				}else {
					boolean flag = false;
					// A slot already in hoursList is deselected and one hour goes back to
					// tmpRemain.
					int size = hoursList.size();
					for (int i = 0; i < size; i++) {
						int index = hoursList.get(i);
						if (position == index) {
							hoursList.remove(i);
							flag = true;
							tmpRemain++;
							break;
						}
					}
					if (flag) {// 已选择，取消已选择
						newList.remove(position);
						newList.add(position, status & ~0x02);// 无选择
					} else {// 未选择，现选择
						// A new slot is accepted only while hours remain; at zero a toast is shown
						// and nothing changes.
						if(tmpRemain > 0){
							hoursList.add(position);
							tmpRemain--;
							newList.remove(position);
							newList.add(position, status | 0x02);
						}else{
							ShowToast.showTips(MyScheduleActivity.this,"课时已用完");
							return;
						}
					}
					timeZoneAdapter.notifyDataSetChanged();
				}
			}
		});

		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 移除之前日期所有时间
				mSelectTimeZoneList.remove(time);
				// Sorting is required because the run grouping below only joins neighbours that
				// follow each other in the list.
				Collections.sort(hoursList);
				mSelectTimeZoneList.put(time, hoursList);
				// Drops every earlier entry for this day so the runs can be rebuilt from the new
				// selection.
				Iterator<SelectedTeachTime> iterator = listData.iterator();
				while (iterator.hasNext()) {
					SelectedTeachTime next = iterator.next();
					if (next.getKey().equals(time)) {
						iterator.remove();
					}
				}
				int temp;// 存上一个值
				int continueIndex;// 存上一个连续时间值
				int count;// 存上个连续值个数
				int length = hoursList.size();
				// Splits the sorted slots into runs of consecutive hours; for [0,1,2,5], slot 0
				// absorbs 1 and 2 (count 3, 8:00, 3 lessons), then i jumps by 3 to slot 5 (13:00,
				// 1 lesson).
				for (int i = 0; i < length; i += count) {
					int index = hoursList.get(i);
					count = 1;
					temp = index;
					continueIndex = 0;
					SelectedTeachTime selectedTeachTime = new SelectedTeachTime();
					selectedTeachTime.setKey(time);
					selectedTeachTime.index = index;
					selectedTeachTime.timeStampOfMonth = mTimeStamp;
					// getmSelDay is one-based, while the status lists are zero-based.
					selectedTeachTime.dayIndex = monthDateView.getmSelDay()-1;
					// Slot position p stands for hour p + 8 of the selected day, so slot 0 is 8:00
					// and slot 14 is 22:00.
					selectedTeachTime.setTimeStamp(beginTimeStamp+(index+8)*3600*1000);
					// Advances while the next slot equals the previous one plus one; count becomes
					// both the run's lesson hours and the step for i.
					for (int j = i; j + 1 < length && hoursList.get(j + 1) == temp + 1; j++) {
						count++;
						continueIndex = hoursList.get(j + 1);
						temp = continueIndex;
					}
					selectedTeachTime.setClassHours(count);
					selectedTeachTime.setTimeStr(time + "  " + (index + 8)+ ":00" + "  " + count + "课时");
					listData.add(selectedTeachTime);
				}
				Collections.sort(listData);
				refreshView();
				dialog.dismiss();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/* 计算listview的高度 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Each row is counted as a fixed 52dp converted to pixels plus the divider height; for
		// example 3 rows at density 2 with a 1px divider give 3 × (104 + 1) = 315px.
		TeachTimeAdapter listAdapter = (TeachTimeAdapter)listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
			int totalHeight = 0; // listView实际高度
			int count = listAdapter.getCount();
			for (int i = 0; i < count; i++) { // listAdapter.getCount() 返回数据项的数目
				View listItem = mAdapter.getView(i, null, listView);
				listItem.measure(0, 0); //计算子项View 的宽高
				totalHeight += DensityUtil.dip2px(this, 52); // 统计所有子项的总高度，如果ListView的item高度不固定，在这里需要调用measure来获取
				totalHeight += listView.getDividerHeight(); // listView.getDividerHeight()获取子项间分隔符的高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// A fixed full height lets the enclosing ScrollView scroll the whole list instead of
			// the ListView scrolling by itself.
			params.height = totalHeight;
			listView.setLayoutParams(params);
	}

	/**
	 * Draws the dialog grid from the shared status list, which the click listener edits in place
	 * before calling notifyDataSetChanged.
	 */
	private class TimeZoneAdapter extends BaseAdapter {
		private List<Integer> mList;
		private Context mContext;
		private LayoutInflater mInflater;
		private AbsListView.LayoutParams mItemLayoutParams;
		private int[] IndexArray = { R.string.gridview1, R.string.gridview2, R.string.gridview3, R.string.gridview4,
				R.string.gridview5, R.string.gridview6, R.string.gridview7, R.string.gridview8, R.string.gridview9, R.string.gridview10,
				R.string.gridview11, R.string.gridview12, R.string.gridview13, R.string.gridview14, R.string.gridview15};

		public TimeZoneAdapter(List<Integer> mList, Context mContext, int screenWidth) {
			super();
			this.mList = mList;
			this.mContext = mContext;
			mInflater = LayoutInflater.from(mContext);
			setItemWidth(screenWidth);// 设置每项数据宽度
		}

		/**
		 * 设置每项数据宽度
		 */
		public void setItemWidth(int screenWidth) {
			// Five columns share the width after 4px are set aside, and cells are 1.3 times as
			// tall as wide; a 972px dialog gives (972 - 4) / 5 = 193px wide by 250px tall.
			int colWidth = (screenWidth - 4) / 5;
			mItemLayoutParams = new AbsListView.LayoutParams(colWidth, (int)(colWidth * 1.3));

		}

		@Override
		public int getCount() {
			// Fixed at 15 cells to match the 15 labels in IndexArray, so the status list must hold
			// at least 15 entries.
			return 15;// 8:00--23:00
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.course_grid_item, parent, false);
				convertView.setLayoutParams(mItemLayoutParams);
			}

			TextView tv = (TextView) convertView.findViewById(R.id.tv_time_zone);

			// Bits are tested in order: closed, then booked elsewhere, then selected, then free. A
			// slot with several bits set shows the first match.
			int status = mList.get(position);
			if ((status & 0x04) == 0x04) {// 禁止
				tv.setText(MyScheduleActivity.this.getResources().getString(IndexArray[position]));
				tv.setTextColor(MyScheduleActivity.this.getResources().getColor(R.color.color_two));
				tv.setBackgroundColor(MyScheduleActivity.this.getResources().getColor(R.color.color_bg));
			} else if ((status & 0x01) == 0x01) { // 已排课
				tv.setText("已排其\n他课程");
				tv.setTextColor(MyScheduleActivity.this.getResources().getColor(R.color.color_four));
				tv.setBackgroundColor(MyScheduleActivity.this.getResources().getColor(R.color.white));
			} else if ((status & 0x02) == 0x02) {//已选备排课
				tv.setText(MyScheduleActivity.this.getResources().getString(IndexArray[position]));
				tv.setTextColor(MyScheduleActivity.this.getResources().getColor(R.color.white));
				tv.setBackgroundColor(MyScheduleActivity.this.getResources().getColor(R.color.color_four));
			} else {//可选
				tv.setText(MyScheduleActivity.this.getResources().getString(IndexArray[position]));
				tv.setTextColor(MyScheduleActivity.this.getResources().getColor(R.color.color_two));
				tv.setBackgroundColor(MyScheduleActivity.this.getResources().getColor(R.color.white));
			}
			return convertView;
		}
	}

	//返回监听
	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		// Back is handled like the close button, and super is not called for it, so the default
		// back action does not run here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(listData.size()>0){
				ShowProgressBar.showTitleDialog(MyScheduleActivity.this, "本次排课记录将不保存，确认退出？", "退出", "取消", new ShowProgressBar.DialogHandler() {
					@Override
					public void confirmButton(Dialog dialog, Object obj) {
						exitacitvity();
					}
				}, null);
			}else{
				exitacitvity();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing this screen also finishes every activity registered as temporary, such as this
		// one after it opens the preview.
		AppManager.getAppManager().finishAllTempActivity();
	}
}
