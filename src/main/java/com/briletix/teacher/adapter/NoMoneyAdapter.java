/*
 * Shows Curriculum bookings as rows with the payer name, grade plus course, booking day and month,
 * a weekday-and-time-range line and the student's photo. getView reuses recycled rows through the
 * ListItemView tag and rebinds the booking at that position. The start comes from getBookingTime
 * in milliseconds, and the end adds getClassHours hours to it.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.handler.OnTouchHandler;
import com.briletix.teacher.utils.SimpleALLUtil;
import com.briletix.teacher.view.RoundImageView;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NoMoneyAdapter extends BaseAdapter {

	float down_x = 0;
	private LayoutInflater listContainer = null;
	private List<Curriculum> listItems;
	Bitmap bitmapdefaut;
	Handler handler;
	Context context;
	OnTouchHandler onTouchHandler;

	public NoMoneyAdapter(Context context, List<Curriculum> data,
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
		// The list must be non-null, because its size is read directly.
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * ListView Item设置
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Curriculum curriculum = listItems.get(position);
		ListItemView listItemView = null;
		// The views are found and the fixed wait_money_icon background is set only when a row is
		// first inflated. A recycled row keeps them, and only its text and image are rebound.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.no_curriculum_item,
					null);
			listItemView = new ListItemView();
			listItemView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			listItemView.week = (TextView) convertView.findViewById(R.id.week);
			listItemView.CourseName = (TextView) convertView
					.findViewById(R.id.CourseName);
			listItemView.ly_item = (LinearLayout) convertView
					.findViewById(R.id.ly_item);
			listItemView.bt_img = (Button) convertView.findViewById(R.id.bt_img);
			listItemView.bt_img.setBackgroundResource(R.drawable.wait_money_icon);
			listItemView.data = (TextView) convertView.findViewById(R.id.data);
			listItemView.month = (TextView) convertView.findViewById(R.id.month);
			listItemView.header = (RoundImageView) convertView.findViewById(R.id.header);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.CourseName.setText(curriculum.getGrade()+curriculum.getCourse());
		listItemView.tv_name.setText(curriculum.getPayerName());
		try {
			// Sets the process-wide default time zone to GMT+8 before the Date fields are read, so
			// getHours sees the booking in that zone. The change is never undone, so it holds for
			// later default-zone date handling anywhere in the process.
			java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+8"));
			Date date = new Date(curriculum.getBookingTime());
			listItemView.data.setText(SimpleALLUtil.getDateD(date));
			listItemView.month.setText(SimpleALLUtil.getDateM(date));
			String string;
			// Hours 0 to 12 take the first label, 13 to 18 the second and 19 to 23 the third. For
			// example, a 12:30 start takes the first label and 18:45 the second.
			if (date.getHours()>12) {
				if (date.getHours()>18) {
					string="晚上";
				}else {
					string="下午";
				}
			}else {
				string="上午";
			}

			// classHours is whole hours held as a string, scaled to milliseconds: "2" with a 10:00
			// start ends at 12:00. A value like "1.5" or any non-numeric text throws, and the
			// catch clears the week text.
			long end= Long.parseLong(curriculum.getClassHours()) * 60*60*1000 + curriculum.getBookingTime();
			Date dateEnd = new Date(end);
			String sdfs = SimpleALLUtil.getDateDay(dateEnd);
			// Builds the line as weekday, period label, then start and end from getDateDay joined
			// by a dash.
			listItemView.week.setText(SimpleALLUtil.getWeekOfDate(date)+" "+string +" "+SimpleALLUtil.getDateDay(date)+"-"+ sdfs);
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
