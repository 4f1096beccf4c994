/*
 * Lets a teacher add or edit one teaching-experience record: a start and end month, a grade and
 * subject picked from a three-column popup filled from a local database, and a detail text of up
 * to 200 characters. initDatas either copies a TeacherLive passed in the intent into the fields or
 * creates an empty one. onClick then runs the month pickers, the subject popup and the save
 * checks, writing the results into shared fields (begin, end, the two DateBeans, chooseid and
 * suject0 to suject2) and finally into mTearcherExpInfo. Saving runs SaveExpRunnable on a
 * background pool, and its outcome comes back through handleMessage with what 0. A background task
 * started in onCreate loads the first subject column and the column width, and the subject popup
 * does nothing until that task has set listview_with.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.adapter.SubjectListAdapter;
import com.briletix.teacher.bean.DateBean;
import com.briletix.teacher.bean.Suject;
import com.briletix.teacher.bean.TeacherLive;
import com.briletix.teacher.db.SujectCourseHelper;
import com.briletix.teacher.handler.SaveExpRunnable;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.utils.StatusHelper;
import com.briletix.teacher.view.ScreenInfo;
import com.briletix.teacher.view.WheelMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The handler, tv_right and the title helpers (settitle, setRight, setLeft) used here come from
 * BaseActivity, which also routes view clicks to onClick and handler messages to handleMessage.
 */
public class AddExpAcitvity extends BaseActivity {

	TextView mTvTimeBegin, mTvTimeEnd, mTvNumbersLimit;
	EditText mEtExpDetail;
	TeacherLive mTearcherExpInfo;
	private SharedPreferences mSP;
	/**
	 * Months in these beans are 0-based, like Calendar.MONTH; every place that formats them as
	 * text adds 1, and initDatas subtracts 1 when parsing.
	 */
	DateBean mBeginDateBean, mEndDateBean;
	LayoutInflater mInflater;
	ScreenInfo screenInfo;
	private View mRlReviewItem, mIvReviewArrow; //审核状态布局、审核状态右箭头
	private TextView mTvReviewStr;//审核状态文字



	/**
	 * 科目
	 */
	RelativeLayout experience_choose;
	/**
	 * 浮窗
	 */
	PopupWindow popupWindow;
	/**
	 * 科目下拉算的箭头
	 */
	ImageView iv_subject_arrow;
	/**
	 * 科目名
	 */
	TextView tv_suject_name;

	/**
	 * 科目数据库操作
	 */
	SujectCourseHelper sujectCourseHelper;


	SubjectListAdapter listadapter = null;

	/**
	 * First popup column; the background task in onCreate replaces this list before the popup can
	 * be opened.
	 */
	ArrayList<Suject> list0 = new ArrayList<Suject>();

	/**
	 * Second and third columns; they are cleared and refilled in place so the adapters built on
	 * them keep showing the current contents after notifyDataSetChanged.
	 */
	ArrayList<Suject> list1 = new ArrayList<Suject>();

	ArrayList<Suject> list2 = new ArrayList<Suject>();

	/**
	 * begin and end hold "yyyy-MM" text as shown on screen; end may also be "至今" for an ongoing
	 * experience, and an empty begin blocks saving.
	 */
	String begin = "";
	String end = "";

	ListView listView0 = null;
	ListView listView1 = null;
	ListView listView2 = null;

	/**
	 * Id of the item picked in the first column; the ids "3", "42" and "94" switch both later
	 * columns to the branch that adds a "全部" row.
	 */
	String chooseid = "";

	/**
	 * Passed to the first adapter as its initially highlighted id; it is not reassigned in this
	 * class, so it stays empty.
	 */
	String item = "";

	String tagCode = "";

	Suject suject0;
	Suject suject1;
	Suject suject2;

	/**
	 * Written by the pool thread and read on the UI thread, hence volatile; 0 means the task has
	 * not finished yet, so the subject popup cannot open.
	 */
	volatile int listview_with = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

		settitle("添加授课经历");
		setRight("保存");
		setLeft("");
		initDatas();
		// The database helper, the first column and the column width are prepared off the UI
		// thread; the list listeners later reuse sujectCourseHelper, so they depend on this task
		// having run.
		ServiceLoader.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				sujectCourseHelper = new SujectCourseHelper(XswApplication.getInstance());
				list0 = sujectCourseHelper.SelectcodeMessage("'A'");
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				// Each of the three columns gets a third of the screen; e.g. 1080 px wide gives
				// 360 px per column.
				listview_with = metric.widthPixels / 3;
			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		mSP = getSharedPreferences("XSWteacher", MODE_PRIVATE);

		// Extras mean an existing record is being edited; without them a new record is created
		// below.
		if (getIntent().getExtras() != null) {//修改经历
			mTearcherExpInfo = (TeacherLive) getIntent().getExtras().get("teacherLive");
		}
		mInflater = LayoutInflater.from(this);
		screenInfo = new ScreenInfo(this);


		if (mTearcherExpInfo != null) {
			begin = mTearcherExpInfo.getDate();
			end = mTearcherExpInfo.getDate2();
			mTvTimeBegin.setText(begin);
			// A stored end of "0000-00" marks an ongoing experience and is shown as "至今".
			if (end.contains("0000-00")) {
				mTvTimeEnd.setText("至今");
			} else {
				mTvTimeEnd.setText(end);
			}


			mEtExpDetail.setText(mTearcherExpInfo.getDetail());
			//科目显示
			if (!mTearcherExpInfo.getGradeCourse().equals("")) {
				tv_suject_name.setText(mTearcherExpInfo.getGradeCourse());

			}

			// Dates are "yyyy-MM": chars 0–4 are the year and 5–7 the month, so "2015-03" gives
			// year 2015 and month 2.
			int beginYear = Integer.parseInt(mTearcherExpInfo.getDate().substring(0, 4));
			int beginMonth = Integer.parseInt(mTearcherExpInfo.getDate().substring(5, 7)) - 1;
			mBeginDateBean = new DateBean();
			mBeginDateBean.setYear(beginYear);
			mBeginDateBean.setMonth(beginMonth);

			// A stored "0000-00" does not contain "至今", so it parses to year 0 and month -1; the
			// save check treats year 0 as having no end date.
			if (!mTearcherExpInfo.getDate2().contains("至今")) {
				int endYear = Integer.parseInt(mTearcherExpInfo.getDate2().substring(0, 4));
				int endMonth = Integer.parseInt(mTearcherExpInfo.getDate2().substring(5, 7)) - 1;
				mEndDateBean = new DateBean();
				mEndDateBean.setYear(endYear);
				mEndDateBean.setMonth(endMonth);
			}

			setLimitNumber(mTearcherExpInfo.getDetail());
		} else {
			// A new record starts empty, so the counter shows 200 remaining.
			mTearcherExpInfo = new TeacherLive();
			setLimitNumber("");
		}
		// Must run after mTearcherExpInfo is set, because both branches above leave it non-null.
		initReviewState();


	}

	/**
	 * 加载布局
	 */
	private void initView() {
		setContentView(R.layout.activity_add_experience);
		mTvTimeBegin = (TextView) findViewById(R.id.tv_experience_time_begin);
		mTvTimeEnd = (TextView) findViewById(R.id.tv_experience_time_end);
		mTvNumbersLimit = (TextView) findViewById(R.id.tv_experience_limit);
		mEtExpDetail = (EditText) findViewById(R.id.et_experience_detail);

		mTvTimeBegin.setOnClickListener(this);
		mTvTimeEnd.setOnClickListener(this);

		experience_choose = (RelativeLayout) findViewById(R.id.experience_choose);

		experience_choose.setOnClickListener(this);

		iv_subject_arrow = (ImageView) findViewById(R.id.iv_subject_arrow);

		tv_suject_name = (TextView) findViewById(R.id.tv_suject_name);

		mRlReviewItem = (RelativeLayout) findViewById(R.id.rl_review_item);
		mIvReviewArrow = (ImageView) findViewById(R.id.iv_review_arrow);
		mTvReviewStr = (TextView) findViewById(R.id.tv_review_state);




		// The remaining-characters counter is refreshed on every edit of the detail text.
		mEtExpDetail.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setLimitNumber(s);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 备注还能输入数字
	 *
	 * @param inputStr
	 */
	private void setLimitNumber(CharSequence inputStr) {
		// The count is 200 minus the current length; e.g. 15 chars gives "还可以输入 185 字", and the
		// span from index 6 to length-2 colours just the number.
		String descStr = "还可以输入 " + (200 - inputStr.length()) + " 字";
		SpannableStringBuilder spanableStr = new SpannableStringBuilder(descStr);
		ForegroundColorSpan moneyColor = new ForegroundColorSpan(Color.parseColor("#4bbee1"));
		spanableStr.setSpan(moneyColor, 6, descStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvNumbersLimit.setText(spanableStr);
	}

	/**
	 * 保存经历到服务器
	 */
	void savaExp() {
		// The dialog stays up until handleMessage removes it for what 0.
		ShowProgressBar.showDiolog(AddExpAcitvity.this, "保存...");
		// The 0 passed here is the what code that handleMessage checks.
		SaveExpRunnable runnable = new SaveExpRunnable(handler, 0, mTearcherExpInfo);
		ServiceLoader.getInstance().submit(runnable);
	}

	/**
	 * @param msg 信息param
	 */
	@Override
	public void handleMessage(Message msg) {
		// arg1 0 means success and closes the screen with RESULT_OK; arg1 1 shows the message in
		// obj; any other arg1 only removes the progress dialog.
		if (msg.what == 0) {//保存
			ShowProgressBar.removeDiolog();
			if (msg.arg1 == 0) {//保存成功

				Intent intent = new Intent();
				// This tells the caller the list changed.
				setResult(RESULT_OK, intent);
				AppManager.getAppManager().finishActivity(this);
			} else if (msg.arg1 == 1) {
				ShowToast.showTips(this, (String) msg.obj);
			}
		}
	}


	/**
	 * 初始化审核状态
	 */
	private void initReviewState() {
		//状态为1时隐藏保存按钮，不能编辑
		if (mTearcherExpInfo.getExStatus() == 1) {
			tv_right.setVisibility(View.GONE);
		}
		// StatusHelper maps the review status to its text, colour, whether tapping shows the
		// rejection reason, and whether the arrow shows.
		StatusHelper.NewStatus status = StatusHelper.getStatus(mTearcherExpInfo.getExStatus());
		mTvReviewStr.setText(status.getReviewStr());
		mTvReviewStr.setTextColor(status.getColor());
		// Passing null removes the listener, so tapping the row does nothing for statuses that
		// cannot show a reason.
		mRlReviewItem.setOnClickListener(status.isCanAlert() ? this : null);
		mIvReviewArrow.setVisibility(status.isVisible() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Runs from the popup's dismiss listener and reverts the header highlight set when the popup
	 * opened.
	 */
	private void closePopupWindow() {
		popupWindow.dismiss();

		experience_choose.setBackgroundColor(Color.WHITE);
		iv_subject_arrow.setBackgroundResource(R.drawable.icon_course_arrows);
		tv_suject_name.setTextColor(Color.parseColor("#333333"));
	}


	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

	private Date d;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rl_review_item://查看审核不通过详情
				// Shows the server's remark explaining why review did not pass.
				ShowProgressBar.showNotPassReason(this, mTearcherExpInfo.getRemark());
				break;
			case R.id.tv_experience_time_begin://经历开始时间
				final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
				final View timepickerview = mInflater.inflate(R.layout.timepicker, null);

				final WheelMain wheelMain = new WheelMain(timepickerview, true);

				timepickerview.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel clears the start, so saving will ask for a start time again until
						// one is confirmed.
						mBeginDateBean = null;
						begin = "";
						dialog.dismiss();
					}
				});
				timepickerview.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						dialog.dismiss();
						// The previous bean is kept so a null result from the wheel can be undone.
						DateBean oldBean = mBeginDateBean;
						mBeginDateBean = wheelMain.getTime();
						if (mBeginDateBean == null) {
							ShowToast.showTips(AddExpAcitvity.this, "请选择合适的日期");
							mBeginDateBean = oldBean;
							return;
						}
						StringBuilder strBuilder = new StringBuilder();
						strBuilder.append(mBeginDateBean.getYear() + "-");
						// month is 0-based, so values over 8 (9–11) print as 10–12 and the rest
						// are zero-padded; e.g. month 2 gives "2015-03".
						if (mBeginDateBean.getMonth() > 8) {
							strBuilder.append(mBeginDateBean.getMonth() + 1);
						} else {
							strBuilder.append("0" + (mBeginDateBean.getMonth() + 1));
						}
						String string = strBuilder.toString();
						begin = string;
						Log.d("begin", begin);
						mTvTimeBegin.setText(string);
						// Picking a start with no end chosen defaults the end to "至今".
						if (TextUtils.isEmpty(end)) {
							end = "至今";
							mTvTimeEnd.setText("至今");

						}


					}
				});

				wheelMain.screenheight = screenInfo.getHeight();
				// With nothing chosen, the wheel opens on the current month; this sets
				// mBeginDateBean before confirmation, which is why cancel resets it to null.
				if (mBeginDateBean == null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					mBeginDateBean = new DateBean();
					mBeginDateBean.setYear(year);
					mBeginDateBean.setMonth(month);

				}
				wheelMain.initDateTimePicker(null, mBeginDateBean);
				dialog.setContentView(timepickerview);

				Window dialogWindow = dialog.getWindow();
				dialogWindow.setGravity(Gravity.BOTTOM);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				// The dialog sits at the bottom, nine-tenths of the screen width wide and lifted
				// by a tenth of the width.
				lp.y = screenInfo.getWidth() / 10;
				lp.width = screenInfo.getWidth() * 9 / 10;
				dialogWindow.setAttributes(lp);
				dialog.show();
				break;
			case R.id.tv_experience_time_end://经历结束时间
				final Dialog dialog_end = new Dialog(this, R.style.ActionSheetDialogStyle);

				screenInfo = new ScreenInfo(this);
				final View timepickerview_end = mInflater.inflate(R.layout.timepicker, null);

				final WheelMain wheelMain_end = new WheelMain(timepickerview_end, true);

				timepickerview_end.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancelling the end picker means the experience is ongoing.
						mEndDateBean = null;
						end = "至今";
						mTvTimeEnd.setText("至今");
						dialog_end.dismiss();


					}
				});
				timepickerview_end.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						dialog_end.dismiss();

						DateBean oldBean = mEndDateBean;
						mEndDateBean = wheelMain_end.getTime();
						if (mEndDateBean == null) {
							ShowToast.showTips(AddExpAcitvity.this, "请选择合适的日期");
							mEndDateBean = oldBean;
							return;
						}
						// An end before the start is rejected and the previous end bean is
						// restored; the same month as the start is accepted. E.g. start 2015-03
						// with end 2015-01 is refused.
						if (mBeginDateBean != null) {
							if (mEndDateBean.getYear() < mBeginDateBean.getYear()) {
								ShowToast.showTips(AddExpAcitvity.this, "请选择比开始时间晚的日期");
								mEndDateBean = oldBean;
								return;
							}
							if (mEndDateBean.getYear() == mBeginDateBean.getYear()) {
								if (mEndDateBean.getMonth() < mBeginDateBean.getMonth()) {
									ShowToast.showTips(AddExpAcitvity.this, "请选择比开始时间晚的日期");
									mEndDateBean = oldBean;
									return;
								}
								if (mEndDateBean.getMonth() == mBeginDateBean.getMonth()) {
								}
							}


						}
						StringBuilder strBuilder = new StringBuilder();
						strBuilder.append(mEndDateBean.getYear() + "-");
						// Same zero-padding as the start picker; >= 9 and > 8 select the same
						// months.
						if (mEndDateBean.getMonth() >= 9) {
							strBuilder.append(mEndDateBean.getMonth() + 1);
						} else {
							strBuilder.append("0" + (mEndDateBean.getMonth() + 1));
						}
						end = strBuilder.toString();
						mTvTimeEnd.setText(end);

					}
				});

				wheelMain_end.screenheight = screenInfo.getHeight();
				// The end wheel also opens on the current month when no end is set.
				if (mEndDateBean == null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					mEndDateBean = new DateBean();
					mEndDateBean.setYear(year);
					mEndDateBean.setMonth(month);

				}
				wheelMain_end.initDateTimePicker(null, mEndDateBean);
				dialog_end.setContentView(timepickerview_end);

				Window dialogWindow_end = dialog_end.getWindow();

				dialogWindow_end.setGravity(Gravity.BOTTOM);
				WindowManager.LayoutParams lp_end = dialogWindow_end.getAttributes();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				lp_end.y = screenInfo.getWidth() / 10;
				lp_end.width = screenInfo.getWidth() * 9 / 10;
				dialogWindow_end.setAttributes(lp_end);
				dialog_end.show();
				break;

			case R.id.experience_choose://科目添加
				// Taps are ignored until the background task in onCreate has set the column width.
				if (listview_with == 0) {
					break;
				}

				// The header is highlighted while the popup is open; closePopupWindow restores it.
				experience_choose.setBackgroundColor(Color.parseColor("#8cb539"));

				iv_subject_arrow.setBackgroundResource(R.drawable.icon_course_white_arrows);

				tv_suject_name.setTextColor(Color.WHITE);


				// The popup and its three adapters are built on the first tap only; later taps
				// just toggle it.
				if (popupWindow == null) {

					listadapter = new SubjectListAdapter(AddExpAcitvity.this, list0);

					listadapter.setSetitem(item);

					listadapter1 = new SubjectListAdapter(AddExpAcitvity.this, list1);
					listadapter2 = new SubjectListAdapter(AddExpAcitvity.this, list2);


					// 利用layoutInflater获得View

					LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					View popView = mLayoutInflater.inflate(R.layout.showsubject_dialog, null);

					RelativeLayout re_bg = (RelativeLayout) popView.findViewById(R.id.re_bg);


					popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


					// Tapping the background area of the popup layout closes it, which also
					// triggers closePopupWindow.
					re_bg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							popupWindow.dismiss();
						}
					});

					popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							closePopupWindow();
						}
					});


					// Each column is forced to a third of the screen width computed in onCreate.
					listView0 = (ListView) popView.findViewById(R.id.listView0);

					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView0.getLayoutParams();

					params.width = listview_with;

					listView0.setLayoutParams(params);


					listView0.setAdapter(listadapter);
					listView1 = (ListView) popView.findViewById(R.id.listView1);
					LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) listView1.getLayoutParams();

					params1.width = listview_with;

					listView1.setLayoutParams(params1);


					listView1.setAdapter(listadapter1);

					listView2 = (ListView) popView.findViewById(R.id.listView2);
					LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) listView2.getLayoutParams();

					params2.width = listview_with;

					listView2.setLayoutParams(params2);


					listView2.setAdapter(listadapter2);


					listView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {


						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// A first-column pick highlights itself, then fills the second column
							// with children of that id; ids "" and "-1" only change the highlight.
							suject0 = (Suject) parent.getAdapter().getItem(position);

							if (suject0 != null) {

								chooseid = suject0.getId();
								listadapter.setSetitem(chooseid);
								listadapter.notifyDataSetChanged();

								if (!chooseid.equals("") && !chooseid.equals("-1")) {

									// For these three ids, the third column gets "全部" plus the
									// direct children of chooseid, and the second column is filled
									// with the children of the third of those children (index 2).
									if (chooseid.equals("3") || chooseid.equals("42") || chooseid.equals("94")) {
										// 当选中单独的

										list1.clear();
										list2.clear();
										ArrayList<Suject> listtemp = new ArrayList<Suject>();
										ArrayList<Suject> list = new ArrayList<Suject>();
										listtemp = sujectCourseHelper.SelectMessageParentID(chooseid);
										Suject suject = new Suject();
										suject.setId("-1");
										suject.setName("全部");
										list2.add(suject);
										list2.addAll(listtemp);

										list = sujectCourseHelper.SelectMessageParentID(listtemp.get(2).getId());
										list1.addAll(list);
										listadapter1.notifyDataSetChanged();
										listView1.setVisibility(View.VISIBLE);
										// The third column stays hidden until something is picked
										// in the second column.
										listView2.setVisibility(View.INVISIBLE);

									} else {

										list1.clear();
										ArrayList<Suject> list = new ArrayList<Suject>();
										list = sujectCourseHelper.SelectMessageParentID(chooseid);

										list1.addAll(list);
										listadapter1.notifyDataSetChanged();
										listView1.setVisibility(View.VISIBLE);
										listView2.setVisibility(View.INVISIBLE);
									}
								}


							}
						}
					});


					listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {


						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// A second-column pick with id "-1" closes the popup without changing
							// the subject; any other id reveals the third column.
							suject1 = (Suject) parent.getAdapter().getItem(position);

							if (suject1 != null) {

								listadapter1.setSetitem(suject1.getId());
								listadapter1.notifyDataSetChanged();

								if (!suject1.getId().equals("-1")) {

									listView2.setVisibility(View.VISIBLE);

									// For the special ids the third column is rebuilt as "全部" plus
									// the children of the first-column pick; otherwise it holds
									// the children of the second-column pick.
									if (chooseid.equals("3") || chooseid.equals("42") || chooseid.equals("94")) {
										// 当选中单独的
										list2.clear();
										Suject item = new Suject();
										item.setId("-1");
										item.setName("全部");
										list2.add(item);
										if (!suject1.getId().equals("")) {
											ArrayList<Suject> list = new ArrayList<Suject>();
											list = sujectCourseHelper.SelectMessageParentID(suject0.getId());
											list2.addAll(list);
										}

										listadapter2.notifyDataSetChanged();

									} else {
										list2.clear();
										if (!suject1.getId().equals("")) {
											ArrayList<Suject> list = new ArrayList<Suject>();
											list = sujectCourseHelper.SelectMessageParentID(suject1.getId());
											list2.addAll(list);
										}

										listadapter2.notifyDataSetChanged();
									}
								} else {
									popupWindow.dismiss();
								}


							}
						}
					});

					listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {


						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// A third-column pick closes the popup and then writes grade, course
							// and course id into the record.
							popupWindow.dismiss();
							suject2 = (Suject) parent.getAdapter().getItem(position);

							if (suject2 != null) {

								listadapter2.setSetitem(suject2.getId());
								listadapter2.notifyDataSetChanged();

								// For the special ids the grade is the third-column name, or the
								// first-column name when "全部" was picked; the course is the
								// second-column name, and course_id comes from a lookup of that
								// name under the third-column id, or -1 when none is found.
								if (chooseid.equals("3") || chooseid.equals("42") || chooseid.equals("94")) {
									if (suject2.getId().equals("-1")) {
										mTearcherExpInfo.setGrade(suject0.getName());
									} else {
										mTearcherExpInfo.setGrade(suject2.getName());
									}
									mTearcherExpInfo.setCourse(suject1.getName());
									Suject tmpSuject = sujectCourseHelper.SelectChildIdFromParent(suject2.getId(), suject1.getName());

									if (tmpSuject != null) {
										mTearcherExpInfo.setCourse_id(Integer.valueOf(tmpSuject.getId()));
									} else {
										mTearcherExpInfo.setCourse_id(-1);

									}

								} else {
									// Otherwise the third-column item is the course itself, the
									// grade is empty, and its id is parsed as the course id.
									mTearcherExpInfo.setCourse(suject2.getName());
									mTearcherExpInfo.setGrade("");
									mTearcherExpInfo.setCourse_id(Integer.valueOf(suject2.getId()));
								}

								// The label and gradeCourse are grade followed by course;
								// gradeCourse must be non-empty for the save to go ahead.
								tv_suject_name.setText(mTearcherExpInfo.getGrade() + mTearcherExpInfo.getCourse());
								mTearcherExpInfo.setGradeCourse(mTearcherExpInfo.getGrade() + mTearcherExpInfo.getCourse());

							}
						}
					});

					// 背景
					popupWindow.setBackgroundDrawable(new BitmapDrawable());

					// Together with the background drawable, focus and outside touch let a tap
					// outside the popup close it.
					popupWindow.setFocusable(true);

					popupWindow.setTouchable(true);

					popupWindow.setOutsideTouchable(true);

					popupWindow.setAnimationStyle(R.style.topAnimation);

				}

				// Each tap on the header toggles the popup.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAsDropDown(experience_choose);
				}
				break;
			case R.id.tv_right:
				// Checks run in order: start date, end after start, subject, detail, network; the
				// first failure shows a toast and stops the save.
				if (begin.equals("")) {
					ShowToast.showTips(this, "请输入开始时间");
					break;
				}
				//判断 结束时间是否比开始时间晚
				if (!("至今".equals(end)) && mEndDateBean.getYear() != 0) {//结束时间不为至今 和初始时候状态
					if (mEndDateBean.getYear() < mBeginDateBean.getYear()) {
						ShowToast.showTips(this, "请选择比开始时间晚的日期");
						break;
					}
					if (mEndDateBean.getYear() == mBeginDateBean.getYear()) {
						if (mEndDateBean.getMonth() < mBeginDateBean.getMonth()) {
							ShowToast.showTips(this, "请选择比开始时间晚的日期");
							break;
						}
						if (mEndDateBean.getMonth() == mBeginDateBean.getMonth()) {
							if (mEndDateBean.getDay() < mBeginDateBean.getDay()) {
								ShowToast.showTips(this, "请选择比开始时间晚的日期");
								break;
							}

						}
					}
				}
				if (mTearcherExpInfo.getGradeCourse().equals("")) {
					ShowToast.showTips(this, "请选择辅导学生的年级科目");
					break;
				}
				if (mEtExpDetail.getText().toString().trim().equals("")) {
					ShowToast.showTips(this, "请输入辅导前存在问题");
					break;
				}


				if (!ALLUtil.isNetworkConnected(this)) {
					ShowToast.showTips(this, "网络不可用");
					break;
				}
				// "至今" is stored as "0000-00", the same value initDatas reads back as ongoing.
				mTearcherExpInfo.setDate(begin);
				if (end.contains("至今")) {
					mTearcherExpInfo.setDate2("0000-00");
				} else {
					mTearcherExpInfo.setDate2(end);
				}
				// The detail is saved trimmed, matching the emptiness check above.
				mTearcherExpInfo.setDetail(mEtExpDetail.getText().toString().trim());
				savaExp();
				break;
		}

	}


	/**
	 * The second and third column adapters are created on the first popup open and wrap list1 and
	 * list2.
	 */
	SubjectListAdapter listadapter1;

	SubjectListAdapter listadapter2;

}
