/*
 * Binds a list of Order records to order rows through a recycled holder, showing status, hours,
 * prices, order time, payer and a student avatar. Two actions send a CONTACTBUTTON_WHAT message
 * carrying the row's Order to the Handler passed in: the contact button and the authorization
 * dialog's confirm button. The scheduling button either shows a dialog or starts
 * MyScheduleActivity with the order's details as extras. All rows share the list reference, the
 * Context and the Handler given to the constructor, and the list is kept by reference, not copied.
 */
package com.briletix.teacher.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.teacher.R;
import com.briletix.teacher.activity.MyScheduleActivity;
import com.briletix.teacher.bean.Order;
import com.briletix.teacher.bean.OrderStatusENUM;
import com.briletix.teacher.handler.OnTouchHandler;
import com.briletix.teacher.utils.StringUtils;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	Context context;
	Handler handler;

	/**
	 * The same Context inflates rows, shows the dialogs and starts the schedule activity.
	 */
	public OrderAdapter(Context context,List<Order> data, OnTouchHandler onTouchHandler, Handler handler) {
		// 创建视图容器并设置上下文
		this.listContainer = LayoutInflater.from(context);
		this.listItems = data;
		this.handler=handler;
		this.context=context;
		this.onTouchHandler =  onTouchHandler;
	}


	/**
	 * Message.what tag for a contact request, always sent with arg1 = -1 and the row's Order as
	 * obj, from both the row's message button and the authorization dialog.
	 */
	public final static int CONTACTBUTTON_WHAT = 0xad;
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
    float down_x = 0;
	OnTouchHandler onTouchHandler ;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		
		 final Order order = listItems.get(position);
		ListItemView listItemView = null;
		// A null convertView means a fresh row, so every view is looked up once and cached in a
		// ListItemView tag. Otherwise the cached lookups are reused, so every field set below must
		// be reset for each row or the previous order would show through.
		if (convertView == null) {
			
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.myoder_item, null);

			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.header = (ImageView) convertView.findViewById(R.id.header);
			listItemView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			listItemView.payer_name = (TextView) convertView.findViewById(R.id.tv_payer_name);
			listItemView.tv_course = (TextView) convertView.findViewById(R.id.tv_course);
			listItemView.tv_classhours = (TextView) convertView.findViewById(R.id.tv_classhours);
			listItemView.tv_classhours_remain = (TextView) convertView.findViewById(R.id.tv_classhours_remain);
			listItemView.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			listItemView.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
			listItemView.tv_prive = (TextView) convertView.findViewById(R.id.tv_prive);
			listItemView.tv_order_time=(TextView)convertView.findViewById(R.id.tv_order_time);
			listItemView.bt_message=(TextView)convertView.findViewById(R.id.bt_message);
			listItemView.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
			listItemView.tv_prices=(TextView)convertView.findViewById(R.id.tv_prices);
			listItemView.bt_paike=(TextView)convertView.findViewById(R.id.bt_paike);

			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 每次绑定当前行的订单，避免复用的视图发送旧订单
		listItemView.bt_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// obtainMessage takes a pooled Message whose target is this Handler, so
				// sendMessage delivers it there.
				Message msg = handler.obtainMessage();
				msg.what = CONTACTBUTTON_WHAT;
				msg.arg1= -1;
				msg.obj = order;
				handler.sendMessage(msg);

			}
		});


		// 设置文字和图片
		if(TextUtils.isEmpty(order.getStatus())) {
			listItemView.tv_status.setText("");
			listItemView.tv_sum.setText("");
			listItemView.tv_order_time.setText("");
			listItemView.tv_prive.setText("");
			listItemView.tv_money.setText("");
			listItemView.tv_course.setText("");
			listItemView.tv_classhours.setText("");
			listItemView.tv_classhours_remain.setText("");
			listItemView.tv_price.setText("");
			listItemView.payer_name.setText("");
			listItemView.bt_paike.setVisibility(View.GONE);
			listItemView.bt_paike.setOnClickListener(null);

		}else {

			// The status text must parse as an int that is a valid OrderStatusENUM ordinal, since
			// it picks the label and, by indexing values(), the color. Non-numeric text throws
			// NumberFormatException and an out-of-range number throws
			// ArrayIndexOutOfBoundsException.
			listItemView.tv_status.setText(OrderStatusENUM.getName(Integer.parseInt(order.getStatus())));
			listItemView.tv_status.setTextColor(OrderStatusENUM.values()[Integer.parseInt(order.getStatus())].getColor());
			listItemView.tv_sum.setText("x" + order.getClassHours());
			// orderTime must be numeric text: it is parsed as a long before ALLUtil.getYMDhm
			// formats it. Price and total must likewise parse as doubles.
			listItemView.tv_order_time.setText(ALLUtil.getYMDhm(Long.parseLong(order.getOrderTime())));
			listItemView.tv_prive.setText("￥ " + StringUtils.getString(Double.parseDouble(order.getPrice()), 2));
			listItemView.tv_money.setText("￥ " + StringUtils.getString(Double.parseDouble(order.getTotal()), 2));
			// Grade and course are joined with no separator, e.g. "G8" and "Math" give "G8Math".
			listItemView.tv_course.setText(order.getGrade() + order.getCourse());
			listItemView.tv_classhours.setText(order.getClassHours() + "课时");
			// Only status 2 shows the scheduling button.
			listItemView.bt_paike.setVisibility(Integer.parseInt(order.getStatus()) == 2 ? View.VISIBLE : View.GONE);
			listItemView.tv_price.setText(order.getPrice());
			// Status 0 hides the hours line. Status 3 labels classRemain as refunded hours (退款)
			// and every other status as remaining hours (剩余), e.g. classRemain "4" with status 1
			// gives "剩余4课时".
			if (Integer.parseInt(order.getStatus()) == 0) {
				listItemView.tv_classhours_remain.setVisibility(View.GONE);
			} else if (Integer.parseInt(order.getStatus()) == 3) {
				listItemView.tv_classhours_remain.setVisibility(View.VISIBLE);
				listItemView.tv_classhours_remain.setText("退款" + order.getClassRemain() + "课时");
			} else {
				listItemView.tv_classhours_remain.setVisibility(View.VISIBLE);
				listItemView.tv_classhours_remain.setText("剩余" + order.getClassRemain() + "课时");
			}
			listItemView.payer_name.setText(order.getPayerName());
			// The listener is replaced on every bind, so its captured order is always the current
			// row's. classRemain and canAssign must be integer text. A remain of 0 only shows an
			// informational dialog, canAssign 1 opens MyScheduleActivity, and anything else asks
			// for student authorization first.
			convertView.findViewById(R.id.bt_paike).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(Integer.valueOf(order.getClassRemain())==0){
						ShowProgressBar.showTitleDialog(context, "您的课时已全部排完。", "确定", new ShowProgressBar.DialogHandler() {
							@Override
							public void confirmButton(Dialog dialog, Object object) {

							}
						}, null );
					}else if(Integer.valueOf(order.getCanAssign())==1){
						Intent intent = new Intent();
						// Keys are passed exactly as written, the capital S in "Studentname"
						// included, and the receiving side must read the same strings.
						intent.putExtra("orderid", order.getOrderId());
						intent.putExtra("studentface", order.getStudentFace());
						intent.putExtra("classhours", order.getClassRemain());
						intent.putExtra("Studentname", order.getPayerName());
						intent.putExtra("course",order.getGrade()+ order.getCourse());
						intent.setClass(context, MyScheduleActivity.class);
						context.startActivity(intent);
					}else{
						ShowProgressBar.showAboutDetailDialog(context, "授权排课",
								"需要学生授权后才能进行排课，请联系学生授权。", "联系学生", "取消", new ShowProgressBar.DialogHandler() {
									@Override
									public void confirmButton(Dialog dialog, Object object) {
										// Confirming sends a message with the same what, arg1 and
										// obj as the row's message button, so the Handler receives
										// identical messages from both.
										Message msg = handler.obtainMessage();
										msg.what = CONTACTBUTTON_WHAT;
										msg.arg1= -1;
										msg.obj = order;
										handler.sendMessage(msg);
									}

									@Override
									public void cancelButton(Dialog dialog, Object object) {

									}
								}, null);
					}
				}
			});

		}


	
		if(!order.getStudentFace().equals("")){
			ImageLoader.getInstance().displayImage(order.getStudentFace(), listItemView.header);

		}else{
			ImageLoader.getInstance().displayImage("drawable://"+R.drawable.icon_student_default_header, listItemView.header);

		}



		
		return convertView;
	}

	private LayoutInflater listContainer;
	private List<Order> listItems;

	/**
	 * Cached view lookups, stored as the row's tag so that recycled rows skip findViewById.
	 */
	class ListItemView {
		ImageView header;
		TextView tv_status;
		TextView payer_name;
		TextView tv_course;
		TextView tv_classhours;
		TextView tv_classhours_remain;
		TextView tv_money;
		TextView tv_sum; 
		TextView tv_prive;
		TextView tv_order_time;
		TextView bt_message;
		TextView tv_price;
		TextView tv_prices;
		TextView bt_paike;

	}

}
