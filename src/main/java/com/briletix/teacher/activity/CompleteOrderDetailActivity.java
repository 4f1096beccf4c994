/*
 * Shows one finished order. The order comes either as a serialized extra or, when that is absent,
 * is fetched by GetOrderDetailRunnable with the orderid extra and delivered to the handler.
 * initview fills the text fields and loads the student image, then posts a delayed message 0 that
 * sizes the progress bar from hours taken against total hours. The call button either dials the
 * stored payer phone or first requests teacher info, whose reply comes back to the same handler as
 * message 3. The message button opens a chat when the chat SDK is logged in and the login screen
 * otherwise; the handler and the click code both read the shared order field.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.support.serviceloader.util.OnTimeCheck;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.Order;
import com.briletix.teacher.bean.OrderStatusENUM;
import com.briletix.teacher.bean.Teacher;
import com.briletix.teacher.handler.GetOrderDetailRunnable;
import com.briletix.teacher.handler.TeacherInfoRunnable;
import com.briletix.teacher.utils.StringUtils;
import com.briletix.teacher.view.RoundImageView;

import java.util.Date;

/**
 * 完成订单详情
 * @ClassName: CompleteOrderDetailActivity  
 */
public class CompleteOrderDetailActivity extends BaseActivity{
	
	/**
	 * Used only for the detail request when no Order object was passed in; it stays null if the
	 * extras lack it.
	 */
	private String orderid;
	Order order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.completeorderdetail_layout);
		// Both extras are optional; with no extras at all, order and orderid both stay null and
		// the detail request is made with a null id.
		if (getIntent().getExtras()!=null) {
			order = (Order) getIntent().getExtras().getSerializable("order");
			orderid = getIntent().getExtras().getString("orderid");
		}
		setLeft("");
		settitle("订单详情");
		if (order!=null) {
			initview(order);
		}else {
			ServiceLoader.getInstance().submit(new GetOrderDetailRunnable(handler, orderid));
		}
	}
	
	/**
	 * Runs on the main thread, so the view updates below are allowed; it serves message 0 from
	 * initview, 3 from TeacherInfoRunnable and GET_ORDER_DETAIL_WHAT from the detail request.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				// Share of hours already taken: 10 hours with 4 remaining gives (10-4)/10 = 0.6;
				// with 0 total and 0 remaining it is 0/0 = NaN, which fails the > 0 test, so the
				// bar is not resized.
				float sore = (Long.parseLong(order.getClassHours())-Long.parseLong(order.getClassRemain()))/(float)(Long.parseLong(order.getClassHours()));
				if (sore>0) {
					TextView tv_progress =(TextView)findViewById(R.id.tv_progress);
					LinearLayout ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_progress.getLayoutParams();
					tv_progress.setVisibility(View.VISIBLE);
					// The bar width is the container width times the share, so a 500 px container
					// at 0.6 gives a 300 px bar.
					params.width = (int) (ll_progress.getWidth()*sore);
					tv_progress.setLayoutParams(params);
				}
			}else if (msg.what==3) {
				ShowProgressBar.removeDiolog();
				// arg1 0 means the request succeeded and obj holds a Teacher; any other arg1
				// carries the error text in obj.
				if(msg.arg1==0){
					Teacher teacher = (Teacher) msg.obj;
					if (teacher!=null) {
						// A phone of three characters or fewer counts as not filled in.
						if (!order.getPayerPhone().equals("") && order.getPayerPhone().length()>3) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+order.getPayerPhone()));
							startActivity(intent);
						}else {
							ShowProgressBar.showTitleDialog(CompleteOrderDetailActivity.this, "该老师没填写电话", "确定", null, null);
						}
					}else {
						ShowProgressBar.showTitleDialog(CompleteOrderDetailActivity.this, "获取信息失败", "确定", null, null);
					}
				}else {
					ShowProgressBar.showTitleDialog(CompleteOrderDetailActivity.this, (String)msg.obj, "确定", null, null);
				}
			}else if (msg.what == GetOrderDetailRunnable.GET_ORDER_DETAIL_WHAT){
				// A failed detail request is ignored here, so no fields are filled in.
				if (msg.arg1 == GetOrderDetailRunnable.GET_ORDER_DETAIL_SUCCEEDED){
					order = (Order) msg.obj;
					initview(order);
				}
			}
		};
	};
	
	/**
	 * The button listeners are attached before the null check, so the buttons respond even when
	 * there is no order to show.
	 */
	void initview(Order order){
		findViewById(R.id.bt_call).setOnClickListener(this);
		findViewById(R.id.bt_message).setOnClickListener(this);
		if (order!=null) {
			RoundImageView header = (RoundImageView)findViewById(R.id.header);
			TextView TeacherName = (TextView)findViewById(R.id.tv_payer_name);
			TextView tv_course = (TextView)findViewById(R.id.tv_course);
			TextView tv_price = (TextView)findViewById(R.id.tv_price);
			TextView tv_status = (TextView)findViewById(R.id.tv_status);
			TextView tv_money = (TextView)findViewById(R.id.tv_money);
			TextView tv_long = (TextView)findViewById(R.id.tv_long);
			TextView tv_id_no = (TextView)findViewById(R.id.tv_id_no);
			TextView tv_time = (TextView)findViewById(R.id.tv_time);
			TextView tv_finishtime = (TextView)findViewById(R.id.tv_finishtime);
			TextView order_time = (TextView)findViewById(R.id.order_time);
			
			tv_price.setText("￥"+order.getPrice()+"/小时");
			TeacherName.setText(order.getPayerName());
			tv_course.setText(order.getGrade()+order.getCourse());
			if (!order.getStudentFace().equals("")) {
				ImageLoader.getInstance().displayImage(order.getStudentFace(), header);
			}else{
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image, header);
			}
			// The parse calls here and below throw NumberFormatException if status, total, hours
			// or order time are empty or not numeric, so these fields must arrive as numbers.
			tv_status.setText(OrderStatusENUM.getName(Integer.parseInt(order.getStatus())));
			tv_money.setText("￥"+StringUtils.getString(Double.parseDouble(order.getTotal()),2));
			tv_long.setText(order.getClassHours()+"小时");
			tv_id_no.setText(order.getOrderId());
			
			// Shows hours taken over total hours: 10 total with 4 remaining gives "6/10小时".
			tv_time.setText((Integer.parseInt(order.getClassHours())-Integer.parseInt(order.getClassRemain()))+"/"
			+Integer.parseInt(order.getClassHours())+"小时");
			Date date;
			// If building the Date throws, the current time is shown as the finish time instead.
			try {
				date = new Date(order.getFinishTime());
			} catch (Exception e) {
				date=new Date();
			}
			tv_finishtime.setText(ALLUtil.getDateFom(date));
			order_time.setText(ALLUtil.getYMDhm(Long.parseLong(order.getOrderTime())));
			
			// The 500 ms delay lets the layout be measured first; before layout,
			// ll_progress.getWidth() returns 0 and the bar would get no width.
			handler.sendEmptyMessageDelayed(0, 500);
		}else{
			order=new Order();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The click is acted on only when OnTimeCheck.onclick returns true for this view id.
		if (OnTimeCheck.onclick(v.getId())) {
			if (v.getId() == R.id.bt_call) {
				// Without a teacher uid, TeacherInfoRunnable is sent with what 3; the progress
				// dialog opened here is closed when that reply reaches the handler.
				if (order.getTeacherUid()==null) {
					ShowProgressBar.showDiolog(CompleteOrderDetailActivity.this,"获取老师电话信息");
					ServiceLoader.getInstance().submit(new TeacherInfoRunnable(handler, 3, order.getTeacherUid()));
				}else {
					if (order.getPayerPhone().length()>3) {							
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+order.getPayerPhone()));
						startActivity(intent);
					}else {
						ShowToast.showTips(CompleteOrderDetailActivity.this, "该老师没填写联系电话~");
					}
				}
			}else if (v.getId() == R.id.bt_message) {
				// Chat needs a logged-in chat SDK session; otherwise the login screen opens with
				// isclose set to 1.
				if (HXSDKHelper.getInstance().isLogined()) {					
					Intent intent=new Intent();
					intent.putExtra("chatType", 1);
					intent.putExtra("userId", order.getTeacherUid());
					intent.putExtra("username", order.getPayerName());
					intent.putExtra("hearimage", order.getStudentFace());
					// The phone extra is an empty string when there is no teacher uid.
					if (order.getTeacherUid()!=null) {
						intent.putExtra("phone", order.getTeacherPhone());
					}else {
						intent.putExtra("phone", "");
					}
					intent.setClass(this, ChatActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent();
					intent.putExtra("isclose", 1);
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				}
			}
		}
	}
}
