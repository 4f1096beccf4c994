/*
 * Shows unconfirmed Curriculum bookings with the same row content as the other booking lists, plus
 * a button that accepts the booking on the server. The click posts booking_id to the BookingAccept
 * endpoint on a background task. It reports the outcome to the Handler from the constructor as one
 * Message carrying CONFIRM_CODE and the row position. What the list does next is left to that
 * handler.
 */
package com.briletix.teacher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.handler.OnTouchHandler;
import com.briletix.teacher.utils.HTTPUtil;
import com.briletix.teacher.utils.SimpleALLUtil;
import com.briletix.teacher.view.RoundImageView;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class NotaffirmAdapter extends BaseAdapter {
	float down_x = 0;
	private LayoutInflater listContainer = null;
	private List<Curriculum> listItems;
	Bitmap bitmapdefaut;
	Handler handler;
	Context context;
	OnTouchHandler onTouchHandler;
	/**
	 * The Message what code that tags acceptance results, so the handler can tell them apart from
	 * its other messages.
	 */
	public static final int CONFIRM_CODE = 0xA4;

	public NotaffirmAdapter(Context context, List<Curriculum> data,
			OnTouchHandler onTouchHandler, Handler handler) {
		this.listContainer = LayoutInflater.from(context);
		this.listItems = data;
		this.handler = handler;
		this.context = context;
		this.onTouchHandler = onTouchHandler;
		this.bitmapdefaut = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.default_boy_use_image);

	}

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

	/**
	 * ListView Item设置
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Curriculum curriculum = listItems.get(position);
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.no_taffirm_item, null);
			listItemView = new ListItemView();
			listItemView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			listItemView.CourseName = (TextView) convertView
					.findViewById(R.id.CourseName);
			listItemView.data = (TextView) convertView.findViewById(R.id.data);
			listItemView.month = (TextView) convertView
					.findViewById(R.id.month);
			listItemView.bt_img = (Button) convertView
					.findViewById(R.id.bt_img);
			listItemView.week = (TextView) convertView.findViewById(R.id.week);
			listItemView.ly_item = (LinearLayout) convertView
					.findViewById(R.id.ly_item);
			listItemView.header = (RoundImageView) convertView.findViewById(R.id.header);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.CourseName.setText(curriculum.getGrade()
				+ curriculum.getCourse());
		// The listener is replaced on every bind, so on a recycled row it captures the current
		// position and curriculum, not those of the booking that first used the view.
		listItemView.bt_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The HTTP call runs on a task submitted to ServiceLoader, off the click handler,
				// and its result returns only through handler.
				ServiceLoader.getInstance().submit(new Runnable() {

					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						msg.what = CONFIRM_CODE;
						// The message starts as a failure, with arg1 -1 and a fixed failure text,
						// while arg2 names the row. It becomes a success (arg1 0) only when the
						// reply parses and ret is 0. A non-zero ret swaps in the server's msg
						// text. A null reply, a missing ret or bad JSON keep the defaults.
						msg.arg1 = -1;
						msg.arg2 = position;
						msg.obj = "确认约课失败";
						StringBuffer stringBuffer = new StringBuffer();
						// The request body is built by hand in form style as booking_id= followed
						// by the order id.
						stringBuffer.append("booking_id=");
						stringBuffer.append(curriculum.getOrderId());
						String result = HTTPUtil.loginPostString(
								XswApplication.V2_URL_HOST
										+ "/Teacher/BookingAccept",
								stringBuffer.toString());
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.has("ret")) {
									int ret = jsonObject.getInt("ret");
									if (ret == 0) {
										msg.arg1 = 0;
									} else {
										msg.obj = jsonObject.getString("msg");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The message is sent on every path through the try block, success or
						// failure, so the handler gets exactly one reply per completed task.
						handler.sendMessage(msg);
					}
				});
			}
		});
		listItemView.tv_name.setText(curriculum.getPayerName());

		try {
			// Changes the default zone for the whole process, not just this row, and leaves it set
			// afterwards; getHours below reads in GMT+8.
			java.util.TimeZone.setDefault(java.util.TimeZone
					.getTimeZone("GMT+8"));
			Date date = new Date(curriculum.getBookingTime());
			listItemView.data.setText(SimpleALLUtil.getDateD(date));
			listItemView.month.setText(SimpleALLUtil.getDateM(date));
			String string;
			// Hour 12 still takes the first label, 13 to 18 the second and 19 onward the third; a
			// 19:00 start takes the third.
			if (date.getHours() > 12) {
				if (date.getHours() > 18) {
					string = "晚上";
				} else {
					string = "下午";
				}
			} else {
				string = "上午";
			}
			// Whole hours to milliseconds: "2" from 10:00 ends at 12:00. Non-numeric text throws,
			// and the catch clears the week text.
			long end = Long.parseLong(curriculum.getClassHours()) * 60 * 60
					* 1000 + curriculum.getBookingTime();
			Date dateEnd = new Date(end);
			String sdfs = SimpleALLUtil.getDateDay(dateEnd);
			listItemView.week.setText(SimpleALLUtil.getWeekOfDate(date) + " "
					+ string + " " + SimpleALLUtil.getDateDay(date) + "-" + sdfs);
		} catch (Exception e) {
			listItemView.week.setText("");
		}
		
		if (!curriculum.getStudentFace().equals("")) {
			ImageLoader.getInstance().displayImage(curriculum.getStudentFace(), listItemView.header);
		}else{
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image, listItemView.header);
		}
		return convertView;
	}

	/**
	 * listItemView封装
	 */
	class ListItemView {

		public TextView week;

		public TextView data;

		public TextView month;

		public LinearLayout ly_item;

		public TextView CourseName;

		public Button btnCollect;

		public TextView TimeDate;

		public Button bt_img;

		public TextView tv_name;

		public RoundImageView header;

	}

}
