/*
 * Shows one order's details, taken either from a serialized Order in the intent or, when only an
 * id arrives, fetched in the background by GetOrderDetailRunnable. Background work reports back
 * through the shared handler, keyed by message code: 0 draws the progress bar, 2 and 3 deliver
 * teacher info for scheduling or calling, and 5 delivers the fetched order. The teacher is fetched
 * only on demand and stored on the order with setTeacher, so later button presses use the stored
 * copy instead of fetching again. Clicks do nothing until the order field is set.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.ImageConfig;
import com.briletix.teacher.bean.Order;
import com.briletix.teacher.bean.OrderStatusENUM;
import com.briletix.teacher.bean.Teacher;
import com.briletix.teacher.handler.GetOrderDetailRunnable;
import com.briletix.teacher.handler.TeacherInfoRunnable;
import com.briletix.teacher.view.RoundImageView;

/**
 * 订单详情
 * 
 */
public class MyOrderDetailActivity extends BaseActivity {

	Order order;
	/**
	 * Messages are handled on the main thread. For codes 2 and 3 (from TeacherInfoRunnable), arg1
	 * == 0 means success and obj is a Teacher; otherwise obj is the error text shown in the
	 * dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// Fraction of hours already taught, e.g. 10 hours with 4 remaining gives 6 / 10 =
				// 0.6. The float cast makes the division fractional; with zero total hours the
				// result is NaN or infinite, and NaN fails the check below, so no bar is drawn.
				float sore = (float) (order.getClass_hours() - order
						.getClass_hours_remain()) / order.getClass_hours();
				if (sore > 0) {
					TextView tv_progress = (TextView) findViewById(R.id.tv_progress);
					LinearLayout ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_progress
							.getLayoutParams();
					tv_progress.setVisibility(View.VISIBLE);
					params.width = (int) (ll_progress.getWidth() * sore);
					tv_progress.setLayoutParams(params);
				}
			} else if (msg.what == 2) {
				ShowProgressBar.removeDiolog();
				if (msg.arg1 == 0) {
					Teacher teacher = (Teacher) msg.obj;
					if (teacher != null) {
						// Storing the teacher on the order lets the next bt_ok press go straight
						// to TeachTimeAcitvity without another request.
						order.setTeacher(teacher);
						if (order.getClass_hours_remain() > 0) {
							Intent intent1 = new Intent();
							intent1.putExtra("order_id", order.getOrder_id());
							intent1.putExtra("hours_remain",
									order.getClass_hours_remain());
							intent1.putExtra("teach_time",
									teacher.getTeach_time());
							intent1.setClass(MyOrderDetailActivity.this,
									TeachTimeAcitvity.class);
							startActivity(intent1);
						} else {
							ShowProgressBar.showTitleDialog(
									MyOrderDetailActivity.this, "剩余课时不足",
									"确定", null, null);
						}
					} else {
						ShowProgressBar.showTitleDialog(
								MyOrderDetailActivity.this, "获取信息失败", "确定",
								null, null);
					}
				} else {
					ShowProgressBar.showTitleDialog(
							MyOrderDetailActivity.this, (String) msg.obj, "确定",
							null, null);
				}
			} else if (msg.what == 3) {
				ShowProgressBar.removeDiolog();
				if (msg.arg1 == 0) {
					Teacher teacher = (Teacher) msg.obj;
					if (teacher != null) {
						order.setTeacher(teacher);
						// A phone number needs more than three characters to be dialed.
						if (!teacher.getPhone().equals("")
								&& teacher.getPhone().length() > 3) {
							Intent intent1 = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + teacher.getPhone()));
							startActivity(intent1);
						} else {
							ShowProgressBar.showTitleDialog(
									MyOrderDetailActivity.this, "该老师没填写电话",
									"确定", null, null);
						}
					} else {
						ShowProgressBar.showTitleDialog(
								MyOrderDetailActivity.this, "获取信息失败", "确定",
								null, null);
					}
				} else {
					ShowProgressBar.showTitleDialog(
							MyOrderDetailActivity.this, (String) msg.obj, "确定",
							null, null);
				}
			} else if (msg.what == 4) {

			} else if (msg.what == 5) {
				// A non-zero arg1 is ignored, so the screen stays blank and clicks stay disabled
				// because order remains null.
				if (msg.arg1 == 0) {
					// Assigning the field before initdata matters, because initdata and onClick
					// both read the order field directly.
					order = (Order) msg.obj;
					initdata(order);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorderdetail_layout);
		// Callers pass either a full "order" object or just an "orderid" string.
		if (getIntent().getExtras() != null) {
			order = (Order) getIntent().getExtras().getSerializable("order");
			orderid = getIntent().getExtras().getString("orderid");
		}

		initview();
		setLeft("");
		settitle("订单详情");

		// A network fetch happens only when no order object was passed in; its result returns as
		// message 5.
		if (order != null) {
			initdata(order);
		} else {
			GetOrderDetailRunnable runnable = new GetOrderDetailRunnable(
					handler, orderid);
			ServiceLoader.getInstance().submit(runnable);
		}
	}

	String orderid;

	void initview() {
		findViewById(R.id.bt_cancel).setOnClickListener(this);
		findViewById(R.id.bt_call).setOnClickListener(this);
		findViewById(R.id.bt_message).setOnClickListener(this);
		header = (RoundImageView) findViewById(R.id.header);

	}

	RoundImageView header;

	void initdata(Order temporder) {
		if (temporder != null) {
			// 初始化数据
			Button bt_ok = (Button) findViewById(R.id.bt_ok);
			TextView order_time = (TextView) findViewById(R.id.order_time);
			// 状态不为2时显示支付按钮
			if (!"2".equals(temporder.getStatus())) {
				bt_ok.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.order_pay_btn));
				bt_ok.setText("前往支付");
			}
			bt_ok.setOnClickListener(this);
			header.setOnClickListener(this);
			TextView TeacherName = (TextView) findViewById(R.id.TeacherName);
			TextView tv_course = (TextView) findViewById(R.id.tv_course);
			TextView tv_price = (TextView) findViewById(R.id.tv_price);
			TextView tv_status = (TextView) findViewById(R.id.tv_status);
			TextView tv_money = (TextView) findViewById(R.id.tv_money);
			TextView tv_long = (TextView) findViewById(R.id.tv_long);
			TextView tv_id_no = (TextView) findViewById(R.id.tv_id_no);
			TextView tv_time = (TextView) findViewById(R.id.tv_time);
			TextView tv_blance_money = (TextView) findViewById(R.id.tv_blance_money);

			// These three lines read the order field instead of temporder. Both callers pass that
			// same field, so the two always match.
			tv_price.setText("￥" + order.getPrice() + "/小时");
			TeacherName.setText(order.getStudent_name());
			tv_course.setText(order.getGrade() + order.getCourse());

			ServiceLoader.getInstance().displayImage(
					ImageConfig.getInstance().getOptions(),
					temporder.getthumStudent_face(), header);
			// Integer.parseInt throws if the status string is not numeric.
			tv_status.setText(OrderStatusENUM.getName(Integer.parseInt(temporder.getStatus())));
			tv_money.setText("￥" + temporder.getPrice_total());
			tv_long.setText(temporder.getClass_hours() + "小时");
			tv_id_no.setText(temporder.getOrder_id());
			// Shows hours used over total, e.g. 10 total and 4 remaining gives "6/10小时".
			tv_time.setText(temporder.getClass_hours()
					- temporder.getClass_hours_remain() + "/"
					+ temporder.getClass_hours() + "小时");
			// The remaining balance is remaining hours times the hourly price parsed from its
			// string, e.g. 4 × "150" gives 600.0. A non-numeric price throws
			// NumberFormatException.
			tv_blance_money.setText("￥"
					+ temporder.getClass_hours_remain() * Double.parseDouble(temporder
							.getPrice()));
			order_time.setText(ALLUtil.getYMDhm(temporder.getOrder_time()));
			// The delay gives ll_progress time to be measured. Before layout its getWidth()
			// returns 0 and the bar would get zero width.
			handler.sendEmptyMessageDelayed(0, 500);
		}
	}

	public void onClick(android.view.View arg0) {
		super.onClick(arg0);
		if (order == null) {
			return;
		}
		switch (arg0.getId()) {
		case R.id.bt_cancel:
			Intent intent = new Intent();
			intent.putExtra("order_id", order.getOrder_id());
			intent.putExtra("status", order.getStatus());
			intent.setClass(MyOrderDetailActivity.this,
					CancelOrderActivity.class);
			startActivity(intent);
			// The detail screen closes once the cancel screen is launched.
			finish();

			break;
		case R.id.bt_call:
			// The first press fetches the teacher with code 3, and the handler places the call.
			// Later presses dial directly from the stored teacher.
			if (order.getTeacher() == null) {
				ShowProgressBar.showDiolog(this, "获取老师电话信息");
				TeacherInfoRunnable runnable = new TeacherInfoRunnable(handler,
						3, order.getTeacher_uid());
				ServiceLoader.getInstance().submit(runnable);

			} else {
				if (order.getTeacher().getPhone().length() > 3) {
					Intent intent1 = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + order.getTeacher().getPhone()));
					startActivity(intent1);
				} else {
					ShowToast.showTips(MyOrderDetailActivity.this, "该老师没填写联系电话~");
				}
			}
			break;
		case R.id.bt_message:
			// 判断是否登录
			if (HXSDKHelper.getInstance().isLogined()) {
				Intent intent12 = new Intent();
				intent12.putExtra("chatType", 1);
				intent12.putExtra("userId", order.getTeacher_uid());
				intent12.putExtra("username", order.getStudent_name());
				intent12.putExtra("hearimage", order.getStudent_face());
				// The phone extra falls back to "" when the teacher has not been fetched yet.
				if (order.getTeacher() != null) {
					intent12.putExtra("phone", order.getTeacher().getPhone());
				} else {
					intent12.putExtra("phone", "");
				}
				intent12.setClass(MyOrderDetailActivity.this, ChatActivity.class);
				startActivity(intent12);
			} else {
				Intent intent130 = new Intent();
				intent130.putExtra("isclose", 1);
				intent130.setClass(this, LoginActivity.class);
				startActivity(intent130);
			}
			break;
		// 确定按钮
		case R.id.bt_ok:
			// Status "2" schedules the remaining hours. The teacher's teach_time is needed, so it
			// is fetched first when missing.
			if ("2".equals(order.getStatus())) {
				if (order.getTeacher() == null) {
					getcoursedata(order.getTeacher_uid());
				} else {
					if (order.getClass_hours_remain() > 0) {
						Intent intent131 = new Intent();
						intent131.putExtra("order_id", order.getOrder_id());
						intent131.putExtra("hours_remain",
								order.getClass_hours_remain());
						intent131.putExtra("teach_time",
								order.getTeacher().getTeach_time());
						intent131.setClass(MyOrderDetailActivity.this,
								TeachTimeAcitvity.class);
						startActivity(intent131);
					} else {
						ShowProgressBar.showTitleDialog(this, "剩余课时不足",
								"确定", null, null);
					}
				}

			} else {
				Intent intent13 = new Intent();
				intent13.putExtra("price", order.getPrice());
				intent13.putExtra("tv_subject",
						order.getGrade() + order.getCourse());
				intent13.putExtra("class_hours", order.getClass_hours());
				intent13.putExtra("teachername", order.getStudent_name());
				intent13.putExtra("order_id", order.getOrder_id());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Code 2 routes the TeacherInfoRunnable result to the scheduling branch of the handler, which
	 * also closes the progress dialog opened here.
	 */
	void getcoursedata(String teacher_uid) {
		ShowProgressBar.showDiolog(MyOrderDetailActivity.this, "获取老师信息");
		TeacherInfoRunnable runnable = new TeacherInfoRunnable(handler, 2,
				teacher_uid);
		ServiceLoader.getInstance().submit(runnable);
	}
}
