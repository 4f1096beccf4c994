/*
 * Lists Curriculum bookings with the student's name and avatar, grade plus course, the date, a
 * time-of-day period and a start–end time range. Each row's button opens a ModifyWriteLogWin
 * popup. On confirm, a ServiceLoader task posts the title, comment and score for that booking and
 * sends a WRITE_LOG_WHAT message to the handler supplied by the owner: arg1 0 with the Curriculum
 * on success, or -1 with an error text. The click listener records the anchor view before writelog
 * shows the popup.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.view.RatingbarView;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.ImageConfig;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.handler.OnTouchHandler;
import com.briletix.teacher.utils.ALLUtil;
import com.briletix.teacher.utils.HTTPUtil;
import com.briletix.teacher.view.ModifyWriteLogWin;
import com.briletix.teacher.view.RoundImageView;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteLogAdaptre extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<Curriculum> listItems;
	float down_x = 0;
	Handler handler;
	Context context;
	OnTouchHandler onTouchHandler;
	Bitmap bitmapdefaut;

	public WriteLogAdaptre(Context context, List<Curriculum> listItems,
			OnTouchHandler onTouchHandler, Handler handler) {
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.handler = handler;
		this.context = context;
		this.onTouchHandler = onTouchHandler;
		bitmapdefaut = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_boy_use_image);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * ListView Item设置
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		final Curriculum curriculum = listItems.get(position);
		ListItemView listItemView = null;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.writelog_item, parent,
					false);
			// 获取控件对象
			listItemView = new ListItemView();
			listItemView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			listItemView.CourseName = (TextView) convertView
					.findViewById(R.id.CourseName);
			listItemView.data = (TextView) convertView.findViewById(R.id.data);
			listItemView.month = (TextView) convertView.findViewById(R.id.month);
			listItemView.bt_img = (Button) convertView.findViewById(R.id.bt_img);
			listItemView.week = (TextView) convertView.findViewById(R.id.week);
			listItemView.ly_item = (LinearLayout) convertView
					.findViewById(R.id.ly_item);
			listItemView.header = (RoundImageView) convertView
					.findViewById(R.id.header);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// The listener is set on every bind so that a recycled row opens the log for its current
		// curriculum, not the one it was first built for.
		listItemView.bt_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				writelogAnchor = v;
				writelog(curriculum);

			}
		});

		listItemView.CourseName.setText(curriculum.getGrade()
				+ curriculum.getCourse());
		listItemView.tv_name.setText(curriculum.getRealname());
		String hour = "";
		String endDay = "";
		// If any formatting step throws, the exception is swallowed: fields not yet set keep their
		// old text and the row still renders.
		try {
			TimeZone teZone = TimeZone.getDefault();
			// setDefault is static, so this changes the process-wide default time zone to GMT+8
			// before the timestamp is formatted.
			teZone.setDefault(TimeZone.getTimeZone("GMT+8")); // 东八区
			Date date = new Date(curriculum.getTimestamp());
			listItemView.data.setText(ALLUtil.getDateD(date));
			listItemView.month.setText(ALLUtil.getDateM(date));
			// Hours 0–12 give 上午, 13–18 give 下午, and 19–23 give 晚上. For example, 18:30 has hour 18
			// and shows 下午, while 12:45 shows 上午.
			if (date.getHours() > 12) {
				if (date.getHours() > 18) {
					hour = "晚上";
				} else {
					hour = "下午";
				}
			} else {
				hour = "上午";
			}
			// The end time is the start plus class_hours times 3,600,000 ms. For 2 class hours,
			// 7,200,000 ms is added.
			long endData = 3600000L * curriculum.getClass_hours()
					+ curriculum.getTimestamp();
			endDay = ALLUtil.getDateDay(new Date(endData));
			listItemView.week
					.setText(ALLUtil.getWeekOfDate(date) + " " + hour + " "
							+ ALLUtil.getDateDay(date) + "-" + endDay);
		} catch (Exception e) {

		}
		curriculum.getStatus();
		// The avatar is loaded asynchronously into the round image with the shared ImageConfig
		// options.
		ServiceLoader.getInstance().displayImage(ImageConfig.getInstance().getOptions(), curriculum.getStudent_Face(), listItemView.header);
		return convertView;
	}


	class ListItemView { // 自定义控件集合
		public TextView tv_name;
		public TextView CourseName;
		public TextView TimeDate;
		public TextView data;
		public TextView month;
		public TextView week;
		public Button btnCollect;
		public Button bt_img;
		public LinearLayout ly_item;
		public RoundImageView header;
	}

	ModifyWriteLogWin writelog;
	View writelogAnchor;
	RatingbarView room_ratingbar;
	EditText content;
	EditText title;
	/**
	 * Message code the owner's handler must check to receive the result of writing a log.
	 */
	public static final int WRITE_LOG_WHAT = 161;
	/**
	 * 写日志
	 */

	private void writelog(final Curriculum curriculum) {
		// A new popup is built on each click, so its listener always closes over the tapped
		// curriculum.
		writelog = new ModifyWriteLogWin(context);
		writelog.setWriteLogOnClickListener(new ModifyWriteLogWin.WriteLogOnClickListener() {

			@Override
			public void confirm(final String strTitle, final String strContent,
					final int score) {
				ServiceLoader.getInstance().submit(new Runnable() {
					@Override
					public void run() {
						// The message starts as a failure with 写日志失败. It stays that way on a null
						// result, a missing ret, or a JSON error.
						Message msg = handler.obtainMessage();
						msg.what = WRITE_LOG_WHAT;
						msg.arg1 = -1;
						msg.obj = "写日志失败";

						// The comment and title are URL-encoded with Uri.encode, while booking_id
						// and score are sent as plain values.
						String result = HTTPUtil
								.loginPostString(XswApplication.V2_URL_HOST
										+ "/booking/BookingComment",
										"booking_id="
												+ curriculum.getBooking_id()
												+ "&score=" + score
												+ "&comment=" + Uri.encode(strContent)
												+ "&title=" + Uri.encode(strTitle));
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.has("ret")) {
									int ret = jsonObject.getInt("ret");
									// ret 0 marks success and returns the curriculum. Any other
									// ret forwards the server's msg text with arg1 still -1.
									if (ret == 0) {
										msg.arg1 = 0;
										msg.obj = curriculum;
									} else {
										msg.obj = jsonObject.getString("msg");
									}
								}
							} catch (JSONException e) {

								e.printStackTrace();
							}
						}
						// Sent from the worker thread; the Handler delivers it on its own looper.
						handler.sendMessage(msg);
					}

				});

			}

			@Override
			public void cancel() {

			}
		});

		// Relies on the click listener having stored the tapped view, since the popup is centred
		// against that anchor.
		View v = writelogAnchor;

		writelog.showAtLocation(v, Gravity.CENTER, 0, 0);

	}
}
