/*
 * Binds a list of Curriculum entries to rows of the home_curriculum_item layout for an Android
 * list view. getView reuses recycled rows through a ViewHolder kept as the row's tag, then fills
 * each row from one entry: class hours, a date block derived from the booking time, a visit-type
 * label, grade plus course, payer name, teaching area and a student face image loaded through
 * ImageLoader at a 200x200 size suffix.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.utils.ImageConfig;
import com.briletix.teacher.utils.SimpleALLUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeCurriculumAdapter extends BaseAdapter {
	public static final int CANCEL_SUBJECT_WHAT = 162;
	protected static final int CONFIRM_SUBJECT_WHAT = 163;
	public static final int CANCEL_STATE_WHAT = 164;
	public static final int STATE_WHAT = 165;
	/**
	 * 写日志
	 */
	public static final int WRITE_LOG_WHAT = 161;

	int ret;
	private List<Curriculum> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it show once the
	 * adapter is refreshed; a null list gives zero rows through getCount.
	 */
	public HomeCurriculumAdapter(List<Curriculum> list, Context context) {
		mList = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	Curriculum curriculum;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		Curriculum curriculum = mList.get(position);
		// Only a fresh row inflates the layout and looks up its views; a recycled row takes the
		// holder from its tag, so each view below must be set on every call or the previous
		// entry's text would remain.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_curriculum_item, null);
			vh = new ViewHolder();
			vh.mTvTeacherName = (TextView) convertView.findViewById(R.id.payername);
			vh.mTvCourseName = (TextView) convertView.findViewById(R.id.CourseName);
			vh.mTvTime = (TextView) convertView.findViewById(R.id.tv_course_time);
			vh.mTvClassHours = (TextView) convertView.findViewById(R.id.tv_class_hours);
			vh.mTvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
			vh.mRvHeader = (ImageView) convertView.findViewById(R.id.header);
			vh.tv_visitType = (TextView) convertView.findViewById(R.id.tv_visitType);
			vh.shangwu = (TextView) convertView.findViewById(R.id.shangwu);
			vh.tv_hours = (TextView) convertView.findViewById(R.id.tv_hours);
			vh.week = (TextView) convertView.findViewById(R.id.week);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.mTvClassHours.setText(curriculum.getClassHours() + "小时");
		// The booking hour, formatted as 24-hour HH in the device's default time zone, picks the
		// period label: above 18 gives the evening text, 13 to 18 the afternoon text, and 12 or
		// below the morning text, so 18:30 yields afternoon and 19:05 yields evening.
		String state = "";	
		 try
		 {
		 	Date date = new Date(curriculum.getBookingTime());		 	
				SimpleDateFormat simpleDateFormat = new  SimpleDateFormat("HH",Locale.CHINA);
				simpleDateFormat.format(date);
				if( Integer.parseInt(simpleDateFormat.format(date))>12)
					{  
					if(Integer.parseInt(simpleDateFormat.format(date))>18)
						{
						state="晚上";
						}else
						{
						state="下午"	 ;
						}				
					}else
					{
					state="上午";	
					}
				
		 	// Class hours times 3,600,000 ms are added to the booking time, so "1.5" adds 5,400,000
		 	// ms. Any exception in this block, such as a non-numeric class hours value, skips the
		 	// four setText calls below, and the catch clears those views.
		 	long endTime = (long) (Double.parseDouble(curriculum.getClassHours())*1000*60
					*60+curriculum.getBookingTime());
		 	Date dateEnd = new Date(endTime);
		 	SimpleALLUtil.getDateDay( dateEnd);
			vh.mTvCreateTime.setText(SimpleALLUtil.getdate(date));
			vh.tv_hours.setText(SimpleALLUtil.getDateDay(date));
			vh.shangwu.setText(state);
			vh.week.setText(ALLUtil.getWeekOfDate(date));
		 } catch (Exception e) {
			// Clearing the four date views on failure keeps a recycled row from showing the
			// previous entry's dates.
			vh.mTvCreateTime.setText("");
			vh.tv_hours.setText("");
			vh.shangwu.setText("");
			vh.week.setText("");
		 }
		
		// Visit type codes 0, 1 and 2 map to teacher-visits, student-visits and agreed-place
		// labels; any other code empties the label so a recycled row keeps no old text.
		if (curriculum.getVisitType().equals("0")) {
			vh.tv_visitType.setText("老师上门");
		} else if (curriculum.getVisitType().equals("1")) {
			vh.tv_visitType.setText("学生上门");
		} else if(curriculum.getVisitType().equals("2")){
			vh.tv_visitType.setText("协商地点");
		}else {
			vh.tv_visitType.setText("");
		}
		vh.mTvCourseName.setText(curriculum.getGrade()+curriculum.getCourse());
		vh.mTvTeacherName.setText(curriculum.getPayerName());
		vh.mTvTime.setText(curriculum.getTeachArea());

		String str = curriculum.getStudentFace();
		// The size suffix is appended to the face URL as given, and the display options come from
		// the shared ImageConfig instance.
		ImageLoader.getInstance().displayImage(str+"@200w_200h", vh.mRvHeader, ImageConfig.getInstance().getWholeOptions());
		return convertView;
	}

	/**
	 * Holds one row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		public TextView mTvTeacherName;
		public TextView mTvCourseName;
		public TextView mTvTime;
		public TextView mTvClassHours;
		public TextView mTvCreateTime;
		public ImageView mRvHeader;
		public TextView tv_visitType;
		public TextView shangwu;
		public TextView tv_hours;
		public TextView week;

	}
}
