/*
 * Shows the details of one booking for a teacher and lets the teacher act on it: accept it, cancel
 * it, write a lesson log, accept a complaint, or edit the booking note and the lesson address.
 * onCreate wires the views and starts a background fetch of the booking by the "booking_id" extra;
 * onResume starts the fetch again while a session id is set. Each result comes back as a Message
 * that handleMessage routes by its what code. A successful fetch stores the Curriculum and calls
 * initDatas, which sets the text and shows the buttons that fit the status. Every click handler
 * and request reads that stored curriculum, so it must be loaded before the user acts.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.BookingStatusENUM;
import com.briletix.teacher.bean.City;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.db.CityHelper;
import com.briletix.teacher.db.CityIDHelper;
import com.briletix.teacher.handler.GetCurriculumRunnable;
import com.briletix.teacher.handler.SaveBookingAddressRunnable;
import com.briletix.teacher.handler.SaveCommentRunnable;
import com.briletix.teacher.utils.HTTPUtil;
import com.briletix.teacher.utils.SimpleALLUtil;
import com.briletix.teacher.view.Cancel_win;
import com.briletix.teacher.view.ModifyWriteLogWin;
import com.briletix.teacher.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 与我相关 查看详情页面
 */
public class AboutDetailsActivity extends BaseActivity implements
		ShowTip.ShowLoadListener {

	/**
	 * Message codes for the replies built by the request methods below. They are distinct from
	 * each other, so handleMessage can tell which request finished.
	 */
	public static final int WRITE_LOG_WHAT = 161;
	public static final int CANCEL_SUBJECT_WHAT = 162;
	protected static final int CONFIRM_SUBJECT_WHAT = 163;// 确认课程
	public static final int STATE_WHAT = 165;

	/**
	 * Read from the launching Intent in onCreate and sent with every curriculum fetch; it stays
	 * null if no Intent or no extra is present.
	 */
	private String booking_id;
	private LinearLayout ll_bot;
	public RoundImageView header;// 头像
	private TextView tv_name, tv_addr, tv_course, tv_status, md, tv_time,
			tv_course_state, tv_times, tv_visitType, et_mark, tv_pk, tv_book_id;// 教学地址
																				// 辅导科目
																				// 上课时间
																				// 上课时长
																				// 课程状态
																				// 时长and年级
																				// 家长留言
	private ScrollView scrollView1;
	private ImageView iv_status;// 状态图标
	private Button joinBut, leaveBut, writelogBut, stateBut, cancelstateBut,
			cancelBut;// 接课，取消接课，写日志, 申诉处理，取消申诉
	TextView Class_hours, name, booking_time, teacher_state_detail,
			student_state_detail;
	LinearLayout lin_teacher_state, lin_student_state;
	Animation anim;
	/**
	 * Null until a GetCurriculumRunnable reply succeeds; initDatas, the click handlers and the
	 * request runnables all read it.
	 */
	Curriculum curriculum;
	/**
	 * Written by the background runnables in stateSubject and cancelSubject with the server's ret
	 * value; handleMessage uses msg.arg1 rather than this field.
	 */
	int ret;// 返回结果
	/**
	 * Decoded once so the round avatar has an image before the student's photo is loaded.
	 */
	Bitmap bitmapdefaut;
	private Cancel_win cancelwin;
	private View.OnClickListener itemsOnClick;

	/**
	 * Loading indicator on the more_tip view, running the loading_style animation; handleMessage
	 * hides it on the first reply of any kind.
	 */
	private ShowTip showtip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_customers_details_layout);

		ll_bot = (LinearLayout) findViewById(R.id.ll_bot);

		// The default avatar is decoded here and set on header just below, so the header is never
		// blank while the network fetch runs.
		bitmapdefaut = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_boy_use_image);

		findViewById(R.id.bt_fclose).setOnClickListener(this);
		findViewById(R.id.but_phone).setOnClickListener(this);
		findViewById(R.id.but_message).setOnClickListener(this);
		findViewById(R.id.iv_mark).setOnClickListener(this);
		findViewById(R.id.iv_addr).setOnClickListener(this);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);// 布局
		iv_status = (ImageView) findViewById(R.id.iv_status);// 图标状态
		tv_addr = (TextView) findViewById(R.id.tv_addr);// 地址
		et_mark = (TextView) findViewById(R.id.et_mark);// 备注
		tv_pk = (TextView) findViewById(R.id.tv_pk);// 点评
		tv_book_id = (TextView) findViewById(R.id.tv_book_id);// 课程id
		joinBut = (Button) findViewById(R.id.joinBut);// 接课按钮
		joinBut.setOnClickListener(this);
		leaveBut = (Button) findViewById(R.id.leaveBut);// 取消接课
		leaveBut.setOnClickListener(this);
		writelogBut = (Button) findViewById(R.id.writelogBut);// 写日志
		writelogBut.setOnClickListener(this);
		cancelBut = (Button) findViewById(R.id.cancelBut);// 取消约课
		cancelBut.setOnClickListener(this);
		header = (RoundImageView) findViewById(R.id.header);// 头像
		header.setImageBitmap(bitmapdefaut);
		findViewById(R.id.leaveBut).setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name); // 姓名
		tv_course = (TextView) findViewById(R.id.tv_course);// 课程号
		tv_status = (TextView) findViewById(R.id.tv_status);// 状态说明
		md = (TextView) findViewById(R.id.md);// 日期
		tv_time = (TextView) findViewById(R.id.tv_time);// 时间区间
		tv_course_state = (TextView) findViewById(R.id.tv_course_state);// 三年级数学
		tv_times = (TextView) findViewById(R.id.tv_times);// 2节课
		tv_visitType = (TextView) findViewById(R.id.tv_visitType);// 上课方式
		cancelstateBut = (Button) findViewById(R.id.cancelstateBut);// 取消申诉
		cancelstateBut.setOnClickListener(this);
		stateBut = (Button) findViewById(R.id.stateBut);// 申诉处理
		stateBut.setOnClickListener(this);
		lin_student_state = (LinearLayout) findViewById(R.id.lin_student_state);
		lin_teacher_state = (LinearLayout) findViewById(R.id.lin_teacher_state);
		student_state_detail = (TextView) findViewById(R.id.student_state_detail);
		teacher_state_detail = (TextView) findViewById(R.id.teacher_state_detail);

		anim = AnimationUtils.loadAnimation(this,
				R.anim.loading_style);
        // This activity is passed as the ShowLoadListener; its onLoading callback does nothing.
        showtip = new ShowTip(this, findViewById(R.id.more_tip), this);
        showtip.showAnimation(anim);

		// The booking id comes only from the "booking_id" extra, so a launch without it fetches
		// with a null id.
		Intent intent = getIntent();
		if (intent != null) {
			booking_id = intent.getStringExtra("booking_id");
		}

		// curriculum is a field that starts as null in a fresh instance, so onCreate takes the
		// fetch branch; initDatas then runs from handleMessage when the reply arrives.
		if (curriculum != null)
			initDatas();
		else {

			GetCurriculumRunnable runnable = new GetCurriculumRunnable(handler,
					booking_id);
			ServiceLoader.getInstance().submit(runnable);
		}

	}

	/**
	 * Fills every view from curriculum and sets which action buttons are visible for its status
	 * and substatus. It can run more than once, because each onResume fetch calls it again. Status
	 * and substatus are numeric strings parsed with Integer.parseInt, so a non-numeric value
	 * throws here.
	 */
	private void initDatas() {
		// classHours is shown as-is with the hours suffix, so "1.5" reads as 1.5 hours.
		tv_times.setText(curriculum.getClassHours() + "小时");
		tv_course_state.setText(curriculum.getGrade() + curriculum.getCourse());
		tv_book_id.setText("课程编号：" + curriculum.getId());
		// The title is set from the status code, and for statuses 3 and 7 it is then refined by
		// substatus. The settitle("详情") call at the end of this method runs last, so it replaces
		// whichever of these titles was set.
		settitle(BookingStatusENUM.getName(Integer.parseInt(curriculum
				.getStatus())));

		// Status 3 with substatus 2 means waiting for the parent to confirm, and substatus 1 means
		// waiting for the lesson. Any other substatus keeps the title from the enum.
		if (Integer.parseInt(curriculum.getStatus()) == 3) {
			if (Integer.parseInt(curriculum.getSubstatus()) == 2)
				settitle("待家长确认");

			if (Integer.parseInt(curriculum.getSubstatus()) == 1)
				settitle("待上课");

		}

		// Status 7 is a complaint. Substatus 9 means staff are handling it; every other substatus
		// counts as a student complaint.
		if (Integer.parseInt(curriculum.getStatus()) == 7) {
			if (Integer.parseInt(curriculum.getSubstatus()) == 9) {
				settitle("人工处理申诉");

			} else {
				settitle("学生申诉");

			}
		}

		tv_name.setText(curriculum.getPayerName());
		tv_addr.setText(curriculum.getTeachArea());
		tv_course.setText(curriculum.getId());
		try {

			// bookingTime is used as epoch milliseconds. md shows the date, and tv_time shows the
			// start and end times formatted by SimpleALLUtil.getDateDay, joined by a dash.
			Date date = new Date(curriculum.getBookingTime());

			SimpleDateFormat sdfh = new SimpleDateFormat("HH", Locale.CHINA);
			String shour = sdfh.format(date);// 格式化时间
			// 输入也为24小时制

			if (Integer.parseInt(sdfh.format(date)) > 12
					&& Integer.parseInt(sdfh.format(date)) > 18) {
			}
			// 小时计算
			long aLong = curriculum.getBookingTime() + (long) (Double.parseDouble(curriculum.getClassHours())* 60 * 60 * 1000);
			// End time is bookingTime, in epoch milliseconds, plus classHours hours, which may be
			// fractional. A 14:00 start with classHours "2" adds 7,200,000 ms and gives 16:00, and
			// "1.5" adds 5,400,000 ms. A malformed value makes parseDouble throw; the catch logs it,
			// and md and tv_time keep their previous text.
			String sdfs = SimpleALLUtil.getDateDay(new Date(aLong));
			md.setText(SimpleALLUtil.getdate(date));
			tv_time.setText(SimpleALLUtil.getDateDay(date)+"-"+sdfs);

		} catch (Exception e) {
			e.printStackTrace();
		}


		switch (Integer.parseInt(curriculum.getStatus())) {

		// Status 0 shows the completed icon, hides the bottom bar and stretches the ScrollView to
		// fill the screen. Execution then runs on into case 1, so the join and leave buttons are
		// made visible as well.
		case 0:
			iv_status.setImageResource(R.drawable.yiwanc_green);
			ll_bot.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			scrollView1.setLayoutParams(lp0);
			// 无 break，继续执行 case 1
		case 1:// 新需求
			joinBut.setVisibility(View.VISIBLE);
			leaveBut.setVisibility(View.VISIBLE);

			break;
		// Status 2 swaps the join and leave buttons for the cancel and write-log buttons and shows
		// the waiting-for-lesson label.
		case 2:
			joinBut.setVisibility(View.GONE);
			leaveBut.setVisibility(View.GONE);
			cancelBut.setVisibility(View.VISIBLE);
			writelogBut.setVisibility(View.VISIBLE);

			tv_status.setText("待上课");
			break;
		// Status 3 hides join and leave in every substatus. Only substatus 1 shows the cancel
		// button, and substatuses 1 and other both hide write-log. For substatus 2, write-log and
		// cancel keep whatever visibility the layout or an earlier run gave them.
		case 3:// 待确认
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			scrollView1.setLayoutParams(lp2);
			tv_status.setText("待确认课酬");
			iv_status.setImageResource(R.drawable.daiquerenkec);
			if (Integer.parseInt(curriculum.getSubstatus()) == 2) {// 待家长确认
				joinBut.setVisibility(View.GONE);
				leaveBut.setVisibility(View.GONE);

			} else if (Integer.parseInt(curriculum.getSubstatus()) == 1) {// 待上课
				joinBut.setVisibility(View.GONE);
				leaveBut.setVisibility(View.GONE);
				writelogBut.setVisibility(View.GONE);
				cancelBut.setVisibility(View.VISIBLE);
			} else {
				joinBut.setVisibility(View.GONE);
				leaveBut.setVisibility(View.GONE);
				writelogBut.setVisibility(View.GONE);
				joinBut.setVisibility(View.GONE);
				leaveBut.setVisibility(View.GONE);
				writelogBut.setVisibility(View.GONE);
			}

			break;
		// A complaint under staff handling (substatus 9) hides every action except one, the
		// write-log button, which is relabelled as contact-support. It also shows both the
		// student's complaint reason and the teacher's refusal reason.
		case 7:// 申诉中
			if (Integer.parseInt(curriculum.getSubstatus()) == 9) {// 人工处理申诉
				joinBut.setVisibility(View.GONE);
				leaveBut.setVisibility(View.GONE);
				cancelstateBut.setVisibility(View.GONE);
				stateBut.setVisibility(View.GONE);

				iv_status.setImageResource(R.drawable.chulizhong);
				// 待处理不展示布局ll_bot,显示申诉原因
				ll_bot.setVisibility(View.GONE);
				writelogBut.setVisibility(View.VISIBLE);
				tv_status.setText("系统处理中");
				writelogBut.setText("联系客服");
				// Replacing the click listener means this button no longer reaches modifyWriteLog
				// for this booking. The support chat opens only when XswApplication.Release is
				// true; otherwise a tap does nothing.
				writelogBut.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        if (XswApplication.Release) {
                            Intent intent = new Intent();
                            intent.setClass(AboutDetailsActivity.this,
                                    ServiceChatActivity.class);
                            startActivity(intent);
                        }
					}
				});

				// 老师方申诉原因
				lin_student_state.setVisibility(View.VISIBLE);
				student_state_detail
						.setText(curriculum.getStudentComplainReason());
				lin_teacher_state.setVisibility(View.VISIBLE);
				teacher_state_detail
						.setText(curriculum.getTeacherRefuseReason());
				// ScrollView布局 适配
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				scrollView1.setLayoutParams(lp);
			} else {

				// A complaint in any other substatus shows only the student's reason. It offers
				// the teacher two actions: cancelling the complaint, which opens
				// CancelStateActivity, or accepting it with stateBut.
				iv_status.setImageResource(R.drawable.student_shensu);
				writelogBut.setVisibility(View.VISIBLE);

				// 查看申诉原因
				lin_student_state.setVisibility(View.VISIBLE);
				student_state_detail
						.setText(curriculum.getStudentComplainReason());
				tv_status.setText("申诉中");
				writelogBut.setText("联系客服");
				writelogBut.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        if (XswApplication.Release) {
                            Intent intent = new Intent();
                            intent.setClass(AboutDetailsActivity.this,
                                    ServiceChatActivity.class);
                            startActivity(intent);
                        }
					}


				});

				// The cancel-booking button, the review text and join and leave are hidden, so the
				// complaint actions are the only ones left besides contact-support.
				cancelBut.setVisibility(View.GONE);// 取消约课
				tv_pk.setVisibility(View.GONE);// 取消展示课程点评
				joinBut.setVisibility(View.GONE);
				leaveBut.setVisibility(View.GONE);
				cancelstateBut.setVisibility(View.VISIBLE);
				stateBut.setVisibility(View.VISIBLE);
			}

			break;

		// Unlisted status codes only hide join and leave; every other button keeps its earlier
		// visibility.
		default:
			joinBut.setVisibility(View.GONE);
			leaveBut.setVisibility(View.GONE);

			break;
		}

		if (!curriculum.getStudentFace().equals("")) {
			ImageLoader.getInstance().displayImage(
					curriculum.getStudentFace(), header);
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.default_boy_use_image, header);
		}
		// This runs after the switch and hides the bottom bar for status "3" in every substatus,
		// including the ones where the switch set buttons inside it to visible.
		if (curriculum.getStatus().equals("3")) {
			ll_bot.setVisibility(View.GONE);
		}
		settitle("详情");
	}

	@Override
	public void handleMessage(Message msg) {
		// Every reply first removes the progress dialog and hides the loading tip, whatever its
		// what code.
		ShowProgressBar.removeDiolog();
        showtip.setVisibility(View.GONE);

		// Each request runnable sets arg1 to 0 only when the server returned ret 0. On every other
		// outcome obj holds text to show, either the server's msg or the runnable's default
		// failure text.
		if (msg.what == WRITE_LOG_WHAT) {// 写日志

			if (msg.arg1 == 0) {
				setResult(RESULT_OK);
				// credits is set by the write-log runnable before it sends its message. For
				// example, credits 5 gives the toast "提交成功\n获得5助学豆"; with 0 the toast has no bean
				// count.
				if (credits != 0) {
					ShowToast.showTipsViews(AboutDetailsActivity.this,
							"提交成功\n获得" + credits + "助学豆");

				} else {
					ShowToast.showTipsViews(AboutDetailsActivity.this, "提交成功");

				}
				exitacitvity();
			} else if (msg.arg1 == -1) {
				ShowProgressBar.showTitleDialog(AboutDetailsActivity.this,
						(String) msg.obj, "确定", null, null);
			}
		} else if (msg.what == CANCEL_SUBJECT_WHAT) {// 取消约课

			// A cancel, complaint or accept that succeeds marks the result RESULT_OK before
			// leaving, so the screen that opened this one can tell something changed.
			if (msg.arg1 == 0) {
				setResult(RESULT_OK);
				exitacitvity();
			} else {
				ShowProgressBar.showTitleDialog(AboutDetailsActivity.this,
						(String) msg.obj, "确定", null, null);
			}
		} else if (msg.what == STATE_WHAT) {// 申诉
			if (msg.arg1 == 0) {
				setResult(RESULT_OK);
				exitacitvity();
			} else {
				ShowProgressBar.showTitleDialog(AboutDetailsActivity.this,
						(String) msg.obj, "确定", null, null);
			}
		} else if (msg.what == CONFIRM_SUBJECT_WHAT) {// 接课

			if (msg.arg1 == 0) {
				setResult(RESULT_OK);

				ShowProgressBar.showTitleDialog(AboutDetailsActivity.this,
						"确认成功！请在约定的上课时间按时到达上课地点", "确定", null, null);
				exitacitvity();
			} else {
				ShowProgressBar.showTitleDialog(AboutDetailsActivity.this,
						(String) msg.obj, "确定", null, null);
			}

		} else if (msg.what == GetCurriculumRunnable.GET_CURRICULUM_STATE_WHAT) {// 获取数据回来
			// A successful fetch replaces curriculum and redraws the whole screen through
			// initDatas; a failed fetch keeps the old data and only shows a toast.
			if (msg.arg1 == GetCurriculumRunnable.GET_CURRICULUM_SUCCESSED) {// 读取成功

				curriculum = (Curriculum) msg.obj;
				initDatas();

			} else {
				ShowToast.showTips(AboutDetailsActivity.this, "加载数据失败");
			}

		}

		// tempComment holds the text typed in the mark dialog.
		if (msg.what == SaveCommentRunnable.SAVE_COMMENT_WHAT)

		{
			// On success the note view shows tempComment, the text captured when the dialog was
			// confirmed, and not text taken from the reply.
			switch (msg.arg1) {
			case SaveCommentRunnable.SAVE_COMMENT_SUCCEEDED: {
				et_mark.setText(tempComment);
				ShowProgressBar.removeDiolog();
				Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();

				break;
			}
			case SaveCommentRunnable.SAVE_COMMENT_FAILED:
			case SaveCommentRunnable.SAVE_COMMENT_ERROR: {
				ShowProgressBar.removeDiolog();
				Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
				break;
			}
			default:
				break;
			}
		}
		
		// Address saves are handled here as well. On success tv_addr shows tempAddr, the detail
		// text read in showAddressDialog's OK handler; the selected district is not added to the
		// displayed text.
		if(msg.what==SaveBookingAddressRunnable.SAVE_ADDRESS_WHAT){
			switch (msg.arg1) {
			// 保存预约地址
			case SaveBookingAddressRunnable.SAVE_ADDRESS_SUCCEEDED: {
				tv_addr.setText(tempAddr);
				ShowProgressBar.removeDiolog();
				Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
				break;
			}
			case SaveBookingAddressRunnable.SAVE_ADDRESS_FAILED:
			case SaveBookingAddressRunnable.SAVE_ADDRESS_ERROR: {
				ShowProgressBar.removeDiolog();
				Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		// super.onClick runs first, so the base class sees every click before this switch. Most
		// branches read curriculum and need it loaded.
		switch (view.getId()) {
		case R.id.but_phone:
			// Numbers of three characters or fewer count as missing. The confirm dialog shows the
			// number, and its OK button starts the call.
			if (curriculum.getStudentPhone().length() > 3) {
				telephone_call(curriculum.getStudentPhone());
			} else {
				ShowToast.showTips(this, "该老师没填写联系电话~");
			}
			break;
		case R.id.leaveBut:// 取消接课

			// Confirming this dialog calls modifyCancel, the same request that the cancelBut
			// dialog sends.
			ShowProgressBar.showAboutDetailDialog(this, "取消接课",
					"确认取消接课？", "是", "否", new ShowProgressBar.DialogHandler() {

				@Override
				public void confirmButton(Dialog dialog,
										  Object responseObject) {

					modifyCancel();

				}

				@Override
				public void cancelButton(Dialog dialog, Object responseObject) {

				}
			}, null);

			break;
		case R.id.joinBut:// 接课
			// Confirming this dialog calls cancelSubject, which posts to the acceptbooking
			// endpoint and replies with CONFIRM_SUBJECT_WHAT.
			ShowProgressBar.showAboutDetailDialog(this, "确认接课",
					"接课前，请与学生沟通并确认。\n是否确认接课？", "是", "否",
					new ShowProgressBar.DialogHandler() {

						@Override
						public void confirmButton(Dialog dialog,
												  Object responseObject) {

							cancelSubject();

						}

						@Override
						public void cancelButton(Dialog dialog,
												 Object responseObject) {

						}
					}, null);

			break;
		// In status 7 initDatas replaces this button's listener, so this branch only runs for the
		// other statuses.
		case R.id.writelogBut:// 写日志
			modifyWriteLog();
			break;
		case R.id.but_message: {
			// Chat needs the messaging SDK to be logged in. Otherwise the login screen opens with
			// isclose set to 1, and the user must tap again after logging in.
			if (HXSDKHelper.getInstance().isLogined()) {

				Intent intent = new Intent();
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", curriculum.getStudentUid());
				intent.putExtra("username", curriculum.getPayerName());
				intent.putExtra("hearimage", curriculum.getStudentFace());
				// A null teacher phone is sent as an empty string, so ChatActivity always receives
				// a phone extra.
				if (curriculum.getTeacherPhone() != null) {
					intent.putExtra("phone", curriculum.getTeacherPhone());
				} else {
					intent.putExtra("phone", "");
				}

				intent.setClass(this, ChatActivity.class);
				startActivity(intent);

			} else {

				Intent intent = new Intent();
				intent.putExtra("isclose", 1);
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);

			}
			break;
		}		case R.id.iv_mark: {// 预约备注
			// The typed note is saved in tempComment before the request goes out, so handleMessage
			// can show it once the save succeeds.
			ShowProgressBar.showMarkDialog(this, "备注", "填写备注信息", "确定", "取消",
					new ShowProgressBar.DialogHandler() {

						@Override
						public void confirmButton(Dialog dialog,
												  Object responseObject) {
							tempComment = ((EditText) dialog
									.findViewById(R.id.tv_detail)).getText()
									.toString();
							ShowProgressBar.showDiolog(
									AboutDetailsActivity.this, "正在处理...");
							com.briletix.teacher.handler.SaveCommentRunnable serviceUpadate = new com.briletix.teacher.handler.SaveCommentRunnable(
									handler, curriculum.getId(), ((EditText) dialog
											.findViewById(R.id.tv_detail))
											.getText().toString());
							ServiceLoader.getInstance().submit(serviceUpadate);
						}

						@Override
						public void cancelButton(Dialog dialog,
												 Object responseObject) {

						}
					}, null);
			break;
		}
		case R.id.iv_addr: {// 预约地址
			// Clearing both popup views makes showAddressDialog rebuild its city and district
			// lists from the data loaded below each time the dialog opens.
			popViewDistrict = null;
			popViewCity = null;
			CityIDHelper cityIDinitHelper = new CityIDHelper(
					XswApplication.getInstance());
			// The city list holds the cities whose ids CityIDHelper returns. The first district
			// list belongs to the app's default city, which matches the city name that
			// showAddressDialog shows first.
			stringBuffer = cityIDinitHelper.SelectMessage();
			arrayListCity = cityhelper.SelectMessageid(stringBuffer
					.toString());
			arrayListDistrict = cityhelper
					.SelectMessageParentid(XswApplication.getLoadData()
							.getDefaultcity().getId());
			// mDistrictList is cleared and refilled in place because the district popup's adapter
			// reads this same list object.
			mDistrictList.clear();
			for (int i = 0; i < arrayListDistrict.size(); i++) {
				mDistrictList.add(arrayListDistrict.get(i).getName());
			}
			// showAddressDialog calls this handler only from its cancel button; its OK button
			// builds and submits the address save itself.
			showAddressDialog(this, "上课地址", "确定", "取消", new ShowProgressBar.DialogHandler() {

				@Override
				public void confirmButton(Dialog dialog,
										  Object responseObject) {
					tempComment = ((EditText) dialog
							.findViewById(R.id.tv_detail)).getText()
							.toString();
					ShowProgressBar.showDiolog(AboutDetailsActivity.this,
							"正在处理...");
					SaveCommentRunnable serviceUpadate = new SaveCommentRunnable(
							handler, curriculum.getId(), ((EditText) dialog
									.findViewById(R.id.tv_detail))
									.getText().toString());
					ServiceLoader.getInstance().submit(serviceUpadate);
				}

				@Override
				public void cancelButton(Dialog dialog,
										 Object responseObject) {

				}
			}, null);

			break;
		}		case R.id.cancelstateBut:
		{
			// 跳转取消申诉页面
			Intent intent = new Intent();
			// CancelStateActivity receives only the booking id, under the key "bookingId".
			intent.putExtra("bookingId", curriculum.getId());
			intent.setClass(this, CancelStateActivity.class);
			startActivity(intent);

			break;
		}case R.id.stateBut:// 接受申诉

			ShowProgressBar.showAboutDetailDialog(this, "确认接受申诉", "接受申诉，会将课时退回\n给对方，确认？", "是", "否", new ShowProgressBar.DialogHandler() {

				// isAccept=1 in stateSubject's request accepts the complaint; the dialog text says
				// the lesson hours go back to the other side.
				@Override
				public void confirmButton(Dialog dialog, Object responseObject) {
					stateSubject();

				}

				@Override
				public void cancelButton(Dialog dialog, Object responseObject) {

				}
			}, null);

			break;

		case R.id.cancelBut:// 取消约课
			// Same request as the leave button: modifyCancel posts to bookingcancel with empty
			// content.
			ShowProgressBar.showAboutDetailDialog(this, "取消约课",
					"确认取消约课？", "是", "否", new ShowProgressBar.DialogHandler() {

				@Override
				public void confirmButton(Dialog dialog,
										  Object responseObject) {

					modifyCancel();

				}

				@Override
				public void cancelButton(Dialog dialog, Object responseObject) {

				}
			}, null);

			break;

		default:
			break;
		}

	}

	// [老师]申诉处理,接受申诉
	private void stateSubject() {
		// Accepts a student's complaint on a background thread. The message starts as a failure,
		// with arg1 -1 and a default text, and becomes a success only if the reply parses and its
		// ret is 0. A null body or a JSONException sends the default failure. A reply without ret
		// also stays a failure.
		ServiceLoader.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = STATE_WHAT;
				msg.arg1 = -1;
				msg.obj = "接受申诉失败";

				// Form body for this booking, for example "bookingId=123&isAccept=1&cp=1", posted
				// through HTTPUtil.loginPostString.
				String url = XswApplication.V2_URL_HOST + "/booking/handlecomplain";
				StringBuffer buffer = new StringBuffer();
				buffer.append("bookingId=");
				buffer.append(curriculum.getId());
				buffer.append("&isAccept=1");
				buffer.append("&cp=1");
				String jsonstr = HTTPUtil.loginPostString(url,
						buffer.toString());
				if (jsonstr != null) {
					try {
						JSONObject json = new JSONObject(jsonstr);
						if (json.has("ret")) {
							ret = json.getInt("ret");
							if (ret == 0) {

								msg.arg1 = 0;

							} else {

								msg.obj = json.getString("msg");

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Posts to acceptbooking, so the teacher takes the booking, and replies with
	 * CONFIRM_SUBJECT_WHAT. It uses the same default-failure pattern as stateSubject.
	 */
	private void cancelSubject() {
		ServiceLoader.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = CONFIRM_SUBJECT_WHAT;
				msg.arg1 = -1;
				msg.obj = "发起约课失败";

				String url = XswApplication.V2_URL_HOST + "/booking/acceptbooking";
				StringBuffer buffer = new StringBuffer();
				buffer.append("bookingId=");
				buffer.append(curriculum.getId());
				buffer.append("&cp=1");
				String jsonstr = HTTPUtil.loginPostString(url,
						buffer.toString());
				if (jsonstr != null) {
					try {
						JSONObject json = new JSONObject(jsonstr);
						if (json.has("ret")) {
							ret = json.getInt("ret");
							if (ret == 0) {

								msg.arg1 = 0;

							} else {

								msg.obj = json.getString("msg");

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * Cancels the booking with an empty content field and replies with CANCEL_SUBJECT_WHAT. Its
	 * ret is a local variable, so the ret field is left unchanged.
	 */
	private void modifyCancel() {

		ServiceLoader.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = CANCEL_SUBJECT_WHAT;
				msg.arg1 = -1;
				msg.obj = "发起约课失败";

				String url = XswApplication.V2_URL_HOST + "/booking/bookingcancel";
				StringBuffer buffer = new StringBuffer();
				buffer.append("bookingId=");
				buffer.append(curriculum.getId());
				buffer.append("&content=");
				buffer.append("");
				buffer.append("&cp=1");
				String jsonstr = HTTPUtil.loginPostString(url,
						buffer.toString());
				if (jsonstr != null) {
					try {
						JSONObject json = new JSONObject(jsonstr);
						if (json.has("ret")) {
							int ret = json.getInt("ret");
							if (ret == 0) {

								msg.arg1 = 0;

							} else {

								msg.obj = json.getString("msg");

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * Bonus credits from the last successful log submission. The field keeps its value between
	 * submissions, and a success without "datas.credits" does not reset it.
	 */
	int credits;

	/**
	 * Opens the log pop-up centred on the view with id state. On confirm it posts the title,
	 * content and score to bookingcomment on a background thread, then replies with
	 * WRITE_LOG_WHAT.
	 */
	private void modifyWriteLog() {

		final ModifyWriteLogWin writeLogWin = new ModifyWriteLogWin(
				AboutDetailsActivity.this);
		writeLogWin.showAtLocation((View) AboutDetailsActivity.this
				.findViewById(R.id.state), Gravity.CENTER, 0, 0);
		writeLogWin.setWriteLogOnClickListener(new ModifyWriteLogWin.WriteLogOnClickListener() {

			@Override
			public void confirm(final String strTitle, final String strContent,
								final int score) {
				ServiceLoader.getInstance().submit(new Runnable() {

					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						msg.what = WRITE_LOG_WHAT;
						msg.arg1 = -1;
						msg.obj = "写日志失败";

						String url = XswApplication.V2_URL_HOST
								+ "/booking/bookingcomment";
						StringBuffer buffer = new StringBuffer();
						buffer.append("bookingId=");
						String courseId = curriculum.getId();
						buffer.append(courseId);

						buffer.append("&score=");
						buffer.append(score);
						buffer.append("&comment=");
						// The title and content are URL-encoded with Uri.encode because they are
						// user text placed inside an x-www-form body. bookingId and score are
						// appended raw.
						buffer.append(Uri.encode(strContent));
						buffer.append("&title=");
						buffer.append(Uri.encode(strTitle));
						buffer.append("&cp=1");

						String jsonstr = HTTPUtil.loginPostString(url,
								buffer.toString());
						if (jsonstr != null) {
							try {
								JSONObject json = new JSONObject(jsonstr);
								if (json.has("ret")) {
									int ret = json.getInt("ret");
									if (ret == 0) {

										msg.arg1 = 0;
										msg.obj = curriculum;

										// The credits value is optional; it is read only when
										// "datas" and its "credits" key both exist.
										if (json.has("datas")) {
											JSONObject object = json
													.getJSONObject("datas");
											if (object.has("credits")) {
												credits = object
														.getInt("credits");
											}
										}

									} else
										msg.obj = json.getString("msg");

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						handler.sendMessage(msg);
					}
				});

			}

			@Override
			public void cancel() {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any progress dialog left open, so it does not outlive the activity.
		ShowProgressBar.removeDiolog();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-fetching on every resume while a session id exists keeps the status and buttons
		// current after returning from screens such as CancelStateActivity or login. A first start
		// can fetch twice, once from onCreate and once from here.
		if (!TextUtils.isEmpty(XswApplication.getInstance().getSessionId())) {
			GetCurriculumRunnable runnable = new GetCurriculumRunnable(handler,
					booking_id);
			ServiceLoader.getInstance().submit(runnable);
		}
	}

	@Override
	public void onLoading(String string) {

	}

	/**
	 * Shows a full-screen confirm dialog with the number as its message. The OK button reads the
	 * number from curriculum again to build the tel: URI. ACTION_CALL dials directly, so it relies
	 * on the CALL_PHONE permission.
	 */
	private void telephone_call(String reasonStr) {
		final Dialog dialog = new Dialog(this, R.style.theme_dialog_alert);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setContentView(R.layout.telephone_call_layout);
		TextView messages = (TextView) dialog.findViewById(R.id.messages);
		messages.setText(reasonStr);
		Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
		Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + curriculum.getStudentPhone()));
				startActivity(intent);

			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 预约地址
	 */
	private ArrayList<City> arrayListCity;
	/**
	 * The districts of the city currently chosen in the address dialog; the district list's
	 * positions index into it to get mAreaId.
	 */
	private ArrayList<City> arrayListDistrict;
	/**
	 * Holds the id string from CityIDHelper, passed to CityHelper.SelectMessageid to choose which
	 * cities are listed.
	 */
	private StringBuffer stringBuffer = new StringBuffer();
	private PopupWindow popupWindowDistrict;
	private PopupWindow popupWindowCity;
	private TextView textViewDistrict;
	private TextView textViewCity;
	private View popViewDistrict;
	private View popViewCity;
	private Dialog dialog;
	private CityHelper cityhelper = new CityHelper();
	/**
	 * The names shown by the district popup. The list object is reused and refilled in place so
	 * the adapter keeps reading the current districts.
	 */
	private ArrayList<String> mDistrictList = new ArrayList<String>();
	private ArrayList<String> mCitiesList;
	private String tempComment = "";
	private String tempAddr = "";
	/**
	 * The district id sent with the address save. It starts as the first district of the shown
	 * city and changes on each city or district pick.
	 */
	private String mAreaId = "";
	private String mAddr = "";

	/**
	 * Builds the lesson-address dialog, with a city dropdown, a district dropdown and a detail
	 * field. It expects arrayListCity and arrayListDistrict to be loaded first, as the iv_addr
	 * click does. arrayListDistrict must hold at least one entry, because index 0 gives the first
	 * district and mAreaId. A null context shows nothing.
	 */
	public void showAddressDialog(Context context, String msgStr, String ok,
			String cancel, final ShowProgressBar.DialogHandler handler, final Object responseObject) {
		// Removes any progress dialog before this dialog opens.
		ShowProgressBar.removeDiolog();
		if (context != null) {
			dialog = new Dialog(context, R.style.theme_dialog_alert);
			dialog.setContentView(R.layout.addr_dialog);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			dialog.setCancelable(true);
			// Empty placeholder popups, so the dismiss calls have an object to act on until the
			// real popups are built on first tap.
			popupWindowCity = new PopupWindow();
			popupWindowDistrict = new PopupWindow();
			TextView title = (TextView) dialog.findViewById(R.id.tv_title);
			title.setText(msgStr);
			final RelativeLayout rl_city = (RelativeLayout) dialog
					.findViewById(R.id.rl_city);
			final RelativeLayout rl_district = (RelativeLayout) dialog
					.findViewById(R.id.rl_district);
			textViewCity = (TextView) dialog.findViewById(R.id.tv_city);
			textViewDistrict = (TextView) dialog.findViewById(R.id.tv_district);

			textViewCity.setText(XswApplication.getLoadData()
					.getDefaultcity().getName());
			textViewDistrict.setText(arrayListDistrict.get(0).getName());
			mAreaId = arrayListDistrict.get(0).getId();

			rl_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Each popup is built on its first tap after the dialog opens and reused after
					// that. Its width comes from rl_city at tap time, once layout has measured it.
					if (popViewCity == null) {

						final LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						popViewCity = mLayoutInflater.inflate(
								R.layout.showcity_list_layout, null);
						LinearLayout linear_bg = (LinearLayout) popViewCity
								.findViewById(R.id.linear_bg);
						linear_bg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								popupWindowCity.dismiss();
							}
						});

						ListView listView = (ListView) popViewCity
								.findViewById(R.id.lv_gradle);
						// Names are copied from arrayListCity at build time, so list positions
						// match arrayListCity indexes in the item click below.
						mCitiesList = new ArrayList<String>();
						for (int i = 0; i < arrayListCity.size(); i++) {
							mCitiesList.add(arrayListCity.get(i).getName());
						}

						listView.setAdapter(new BaseAdapter() {

							@Override
							public View getView(final int position,
									View convertView, ViewGroup parent) {
								final View rootView = mLayoutInflater.inflate(
										R.layout.citylistviewtext, parent,
										false);
								TextView listV = (TextView) rootView
										.findViewById(R.id.text1);
								listV.setText(mCitiesList.get(position));

								return rootView;
							}

							@Override
							public long getItemId(int position) {
								return 0L;
							}

							@Override
							public Object getItem(int position) {
								return null;
							}

							@Override
							public int getCount() {
								return mCitiesList != null ? mCitiesList.size()
										: 0;
							}
						});

						// Picking a city loads its districts, resets the district field to the
						// first one and sets mAreaId to that id. For example, a city with
						// districts A, B and C shows A and sends A's id unless another district is
						// picked. The city must have at least one district, because index 0 is
						// read.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								popupWindowCity.dismiss();
								String cid = arrayListCity.get(position)
										.getId();

								mDistrictList.clear();

								arrayListDistrict = cityhelper
										.SelectMessageParentid(cid);
								for (int i = 0; i < arrayListDistrict.size(); i++) {
									mDistrictList.add(arrayListDistrict.get(i)
											.getName());
								}

								textViewCity.setText(mCitiesList.get(position));
								textViewDistrict.setText(arrayListDistrict.get(
										0).getName());
								mAreaId = arrayListDistrict.get(0).getId();
							}
						});
						popupWindowCity = new PopupWindow(popViewCity,
								rl_city.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,
								false);

						// A background drawable plus outside-touchable lets a tap outside the
						// popup dismiss it. Tapping the linear_bg area dismisses it as well.
						popupWindowCity.setBackgroundDrawable(new BitmapDrawable());
						popupWindowCity.setFocusable(true);
						popupWindowCity.setTouchable(true);
						popupWindowCity.setOutsideTouchable(true);
						popupWindowCity.setAnimationStyle(R.style.topAnimation);
					}
					// The isShowing check stops a second tap from stacking another drop-down.
					if (!popupWindowCity.isShowing()) {
						popupWindowCity.showAsDropDown(rl_city);
					}
				}
			});

			rl_district.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (popViewDistrict == null) {
						final LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						popViewDistrict = mLayoutInflater.inflate(
								R.layout.showcity_list_layout, null);
						LinearLayout linear_bg = (LinearLayout) popViewDistrict
								.findViewById(R.id.linear_bg);
						linear_bg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								popupWindowDistrict.dismiss();
							}
						});
						ListView listView = (ListView) popViewDistrict
								.findViewById(R.id.lv_gradle);

						// A refill is needed only when the list is empty; normally the iv_addr
						// click or a city pick has already filled it.
						if (mDistrictList.size() == 0) {

							for (int i = 0; i < arrayListDistrict.size(); i++) {
								mDistrictList.add(arrayListDistrict.get(i)
										.getName());
							}
						}

						listView.setAdapter(new BaseAdapter() {

							@Override
							public View getView(final int position,
									View convertView, ViewGroup parent) {
								final View rootView = mLayoutInflater.inflate(
										R.layout.citylistviewtext, parent,
										false);
								TextView listV = (TextView) rootView
										.findViewById(R.id.text1);
								listV.setText(mDistrictList.get(position));

								return rootView;
							}

							@Override
							public long getItemId(int position) {
								return 0L;
							}

							@Override
							public Object getItem(int position) {
								return null;
							}

							@Override
							public int getCount() {
								return mDistrictList != null ? mDistrictList
										.size() : 0;
							}
						});

						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								popupWindowDistrict.dismiss();
								textViewDistrict.setText(mDistrictList
										.get(position));

								// The district position indexes arrayListDistrict, which matches
								// mDistrictList because both are rebuilt together.
								mAreaId = arrayListDistrict.get(position)
										.getId()
										+ "";

							}
						});
						popupWindowDistrict = new PopupWindow(popViewDistrict,
								rl_district.getWidth(),
								ViewGroup.LayoutParams.WRAP_CONTENT, false);

						popupWindowDistrict
								.setBackgroundDrawable(new BitmapDrawable());
						popupWindowDistrict.setFocusable(true);
						popupWindowDistrict.setTouchable(true);
						popupWindowDistrict.setOutsideTouchable(true);
						popupWindowDistrict
								.setAnimationStyle(R.style.topAnimation);
					}
					if (!popupWindowDistrict.isShowing()) {
						popupWindowDistrict.showAsDropDown(rl_district);
					}
				}
			});

			final Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
			Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
			bt_ok.setText(ok);
			bt_cancel.setText(cancel);
			// OK reads the detail text into tempAddr before dismissing work finishes, shows the
			// progress dialog, and saves the booking id, mAreaId and the text. The progress dialog
			// is removed in handleMessage when the reply arrives.
			bt_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.dismiss();
					tempAddr = ((EditText) dialog
							.findViewById(R.id.tv_detail)).getText()
							.toString();
					ShowProgressBar.showDiolog(
							AboutDetailsActivity.this, "正在处理...");

					// 保存地址
					SaveBookingAddressRunnable saveBookingAddressRunnable = new SaveBookingAddressRunnable(
							AboutDetailsActivity.this.handler, curriculum.getId(), mAreaId, tempAddr);
					// The runnable above gets AboutDetailsActivity.this.handler explicitly because
					// the parameter named handler shadows the activity's. It sends mAreaId with the
					// typed address, and its reply arrives as message 234.
					ServiceLoader.getInstance().submit(
							saveBookingAddressRunnable);



				}
			});
			bt_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.dismiss();
					// handler here is the DialogHandler parameter, not the activity's message
					// handler, so cancel only informs the caller; no request is sent.
					if (handler != null)
						handler.cancelButton(dialog, responseObject);
				}
			});
			dialog.show();
		}
	}
}
