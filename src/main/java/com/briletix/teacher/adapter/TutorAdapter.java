/*
 * Renders tutoring posts as rows with grade and course, address, price, parent name, posting time,
 * sign-up count, a match marker and the student's picture. Each bind reads the TutorBean's string
 * fields and parses the count, match flag, gender and creation time as numbers, so those fields
 * must hold numeric strings. The two colours and the default bitmap are prepared once, when the
 * adapter is built, and reused for every row.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.TutorBean;
import com.briletix.teacher.utils.ImageConfig;

import java.util.List;

/**
 * @ClassName: TutorAdapter
 * @Description:Tutor列表的adapter
 */
public class TutorAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	float down_x = 0;
	Handler handler;
	private List<TutorBean> listItems;
	Context context;
	/**
	 * Scratch field rewritten on every getView; it holds only the gender of the row being bound.
	 */
	int gender;
	int blue = Color.parseColor("#4bbee1");
	int red = Color.parseColor("#ff4400");
	public static final int TUTOR_CODE = 164;
	public static final int CONFIRM_SUBJECT_JOIN = 163;
	String studentface, oppid;
	SharedPreferences mSp;

	public TutorAdapter(Context context, List<TutorBean> data,
			Handler mhandler, SharedPreferences sp) {
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		listItems = data;
		handler = mhandler;
		this.context = context;
		this.bitmapdefaut = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.default_headshow);

		mSp = sp;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		TutorBean tutorbean = listItems.get(position);
		if (convertView == null) {
			// Inflated against the parent without attaching, so the layout's own size parameters
			// are resolved for the list.
			convertView = listContainer.inflate(
					R.layout.tutor_opportunity_item, parent, false);
			listItemView = new ListItemView();
			listItemView.tutor_name = (TextView) convertView
					.findViewById(R.id.tutor_name);
			listItemView.tutor_Room_Service = (TextView) convertView
					.findViewById(R.id.tutor_Room_Service);
			listItemView.tutor_Course_money = (TextView) convertView
					.findViewById(R.id.tutor_Course_money);
			listItemView.TextView_money = (TextView) convertView
					.findViewById(R.id.TextView_money);
			listItemView.tutor_student_name = (TextView) convertView
					.findViewById(R.id.tutor_student_name);
			listItemView.tutor_header = (ImageView) convertView
					.findViewById(R.id.tutor_header);
			listItemView.tutor_time = (TextView) convertView
					.findViewById(R.id.tutor_time);
			listItemView.tutor_join_teachers = (TextView) convertView
					.findViewById(R.id.tutor_join_teachers);
			listItemView.pipei = (ImageView) convertView
					.findViewById(R.id.pipei);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// A null or non-positive count shows the no-sign-up text in red. For example, "3" shows 3
		// followed by the signed-up suffix in blue, while "0" shows the red text.
		if (tutorbean.getTeachers() != null
				&& Integer.valueOf(tutorbean.getTeachers()) > 0) {
			listItemView.tutor_join_teachers.setText(tutorbean.getTeachers()
					+ "人已报名");
			listItemView.tutor_join_teachers.setTextColor(blue);
		} else {
			listItemView.tutor_join_teachers.setText("暂无人报名");
			listItemView.tutor_join_teachers.setTextColor(red);
		}

		if (tutorbean.getParentName().equals("")) {
			listItemView.tutor_student_name.setText("家长");
		} else {
			listItemView.tutor_student_name.setText(tutorbean.getParentName());
		}
		// Creation time is multiplied by 1000 as a long before month-day formatting and is
		// prefixed with a fixed label.
		listItemView.tutor_time.setText("发布时间："
				+ ALLUtil.getMDDate(Long.parseLong(tutorbean.getCreateTime())
						* 1000));
		listItemView.tutor_name.setText(tutorbean.getGrade()
				+ tutorbean.getCourse());
		listItemView.tutor_Room_Service.setText(tutorbean.getAddress());
		// Only the exact string "0.00" hides the amount and shows the negotiated-price text; any
		// other string, e.g. "80.00", shows the amount with the per-hour unit.
		if (tutorbean.getPrice().equals("0.00")) {
			listItemView.tutor_Course_money.setVisibility(View.GONE);
			listItemView.TextView_money.setText("价格商议");
		} else {
			listItemView.tutor_Course_money.setVisibility(View.VISIBLE);
			listItemView.tutor_Course_money.setText(tutorbean.getPrice());
			listItemView.TextView_money.setText("元/小时");
		}

		// The match marker is hidden only for 0; any other integer shows it.
		listItemView.pipei.setVisibility(Integer.valueOf(tutorbean
				.getIsMatch()) == 0 ? View.GONE : View.VISIBLE);
		gender = Integer.valueOf(tutorbean.getGender());
		studentface = tutorbean.getStudentFace();
		if (!studentface.equals("")) {
			ImageLoader.getInstance().displayImage(studentface,
					listItemView.tutor_header,
					ImageConfig.getInstance().getWholeOptions());
		} else {
			// Cancelling first stops a pending load started for this recycled view's previous row
			// from later replacing the placeholder set below.
			ImageLoader.getInstance().cancelDisplayTask(
					listItemView.tutor_header);
			// Gender 1 selects the girl placeholder; every other value selects the boy one.
			listItemView.tutor_header
					.setImageResource(gender == 1 ? R.drawable.default_girl_use_image
							: R.drawable.default_boy_use_image);
		}

		return convertView;
	}

	class ListItemView { // 自定义控件集合
		public ImageView pipei;
		public TextView tutor_student_name, tutor_Room_Service, tutor_name,
				tutor_time, tutor_join_teachers, tutor_Course_money,
				TextView_money;
		public ImageView tutor_header;
	}

	Bitmap bitmapdefaut;

}
