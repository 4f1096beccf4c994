/*
 * Shows an order's details. The order comes from the Serializable "order" extra or, if that is
 * absent, is fetched by the "orderid" extra through GetOrderDetailRunnable. initview fills the
 * views and also wires the call and message buttons, so those buttons work only once an order is
 * shown. onClick dials the payer, opens ChatActivity when the chat SDK reports a login, or
 * otherwise opens LoginActivity.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.Order;
import com.briletix.teacher.bean.OrderStatusENUM;
import com.briletix.teacher.handler.GetOrderDetailRunnable;
import com.briletix.teacher.utils.StringUtils;
import com.briletix.teacher.view.RoundImageView;

public class CancelOrderDetailActivity extends BaseActivity {
	Order order;
	int student_uid = 0;
	private String orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancelorderdetail_layout);
		if (getIntent().getExtras() != null) {
			order = (Order) getIntent().getExtras().getSerializable("order");
			orderid = getIntent().getExtras().getString("orderid");
		}
		setLeft("");
		settitle("订单详情");
		if (order != null) {
			initview(order);
		} else {
			// Only this path uses orderid, and its reply arrives on the handler below.
			GetOrderDetailRunnable getorderlistrunnable = new GetOrderDetailRunnable(
					handler, orderid);
			ServiceLoader.getInstance().submit(getorderlistrunnable);
		}
	}

	/**
	 * This field hides BaseActivity's handler, so the fetch reply is handled here directly,
	 * without the base class's isdestroy and isexit checks or its handleMessage(Message) hook.
	 * Only GET_ORDER_DETAIL_SUCCEEDED shows the order, and any other result leaves the views
	 * unfilled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GetOrderDetailRunnable.GET_ORDER_DETAIL_WHAT) {
				if (msg.arg1 == GetOrderDetailRunnable.GET_ORDER_DETAIL_SUCCEEDED) {
					order = (Order) msg.obj;
					initview(order);
				}
			}
		}
	};

	void initview(Order order) {
		findViewById(R.id.bt_call).setOnClickListener(this);
		findViewById(R.id.bt_message).setOnClickListener(this);
		if (order != null) {
			TextView order_time = (TextView) findViewById(R.id.order_time);
			RoundImageView header = (RoundImageView) findViewById(R.id.header);
			TextView TeacherName = (TextView) findViewById(R.id.tv_payer_name);
			TextView tv_course = (TextView) findViewById(R.id.tv_course);
			TextView tv_price = (TextView) findViewById(R.id.tv_price);
			TextView tv_status = (TextView) findViewById(R.id.tv_status);
			TextView tv_money = (TextView) findViewById(R.id.tv_money);
			TextView tv_id_no = (TextView) findViewById(R.id.tv_id_no);
			tv_price.setText("￥" + order.getPrice() + "/小时");
			TeacherName.setText(order.getPayerName());
			// Grade and course are joined with no separator.
			tv_course.setText(order.getGrade() + order.getCourse());
			if (!order.getStudentFace().equals("")) {
				ImageLoader.getInstance().displayImage(order.getStudentFace(),
						header);
			} else {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image,
						header);
			}
			// getOrderTime() must be numeric text, since it is parsed to a long before
			// ALLUtil.getYMDhm formats it.
			order_time.setText(ALLUtil.getYMDhm(Long.parseLong(order
					.getOrderTime())));
			// The numeric status string is parsed and mapped to display text by
			// OrderStatusENUM.getName.
			tv_status.setText(OrderStatusENUM.getName(Integer.parseInt(order
					.getStatus())));
			// For example, a total of "12.5" is parsed to 12.5 and passed to StringUtils.getString
			// with 2.
			tv_money.setText("￥"
					+ StringUtils.getString(Double.parseDouble(order.getTotal()), 2));
			tv_id_no.setText(order.getOrderId());
		} else {
			new Order();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.bt_call) {
			// Numbers of 3 characters or fewer count as missing. ACTION_CALL dials directly and
			// needs the CALL_PHONE permission.
			if (order.getPayerPhone().length() > 3) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ order.getPayerPhone()));
				startActivity(intent);
			} else {
				ShowToast.showTips(CancelOrderDetailActivity.this,
						"该老师没填写联系电话~");
			}

		} else if (v.getId() == R.id.bt_message) {
			// Chat needs an HXSDKHelper login. Otherwise LoginActivity opens with isclose set to
			// 1.
			if (HXSDKHelper.getInstance().isLogined()) {
				Intent mintent = new Intent();
				mintent.putExtra("chatType", 1);
				mintent.putExtra("userId", order.getStudentUid());
				mintent.putExtra("username", order.getPayerName());
				mintent.putExtra("hearimage", order.getStudentFace());
				// ChatActivity always gets a phone extra, which is empty when the teacher phone is
				// null.
				if (order.getTeacherPhone() != null)
					mintent.putExtra("phone", order.getTeacherPhone());
				else
					mintent.putExtra("phone", "");
				mintent.setClass(CancelOrderDetailActivity.this,
						ChatActivity.class);
				startActivity(mintent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("isclose", 1);
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}

		}
	}
}
