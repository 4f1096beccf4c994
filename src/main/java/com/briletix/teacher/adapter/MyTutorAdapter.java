/*
 * Lists tutoring orders the teacher has signed up for. Each row shows the order title, address,
 * price, parent name, sign-up time, student avatar and a status label. getView reuses recycled
 * rows through a holder stored in the view tag and refills every field from the MyTutorBean at
 * that position. Status, price and time strings from the bean are turned into display text and
 * colours here.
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
import com.briletix.teacher.bean.MyTutorBean;
import com.briletix.teacher.utils.ImageConfig;

import java.util.List;

public class MyTutorAdapter extends BaseAdapter{
	public static final int CONFIRM_SUBJECT_JOIN = 163;
	public static final int TUTOR_CODE = 164;
	float down_x = 0;
	int gender;
	int blue=Color.parseColor("#4bbee1");
	int red=Color.parseColor("#ff4400");
	private LayoutInflater listContainer;// /视图容器
	private List<MyTutorBean> listItems; // 数据列表
	Handler handler;
	Context context;
	String studentface;
	Bitmap bitmapdefaut;
	SharedPreferences mSp;
	String oppid;
	/**
	 * The data list is kept by reference, so a caller's changes appear only after
	 * notifyDataSetChanged.
	 */
	public MyTutorAdapter(Context context,List<MyTutorBean> data,Handler handler,SharedPreferences sp){
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.listItems = data;
		this.handler=handler;
		this.context=context;
		bitmapdefaut=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_headshow);
		mSp=sp;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		MyTutorBean mytutorbean = listItems.get(position);
		if (convertView == null) {
			// Inflating with the parent and false applies the row's layout params without
			// attaching the row.
			convertView = listContainer.inflate(R.layout.my_tutor_item, parent, false);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.tutor_name=(TextView) convertView.findViewById(R.id.tutor_name);
			listItemView.tutor_Room_Service=(TextView) convertView.findViewById(R.id.tutor_Room_Service);
			listItemView.tutor_Course_money=(TextView) convertView.findViewById(R.id.tutor_Course_money);
			listItemView.TextView_money=(TextView) convertView.findViewById(R.id.TextView_money);
			listItemView.tutor_student_name=(TextView) convertView.findViewById(R.id.tutor_student_name);
			listItemView.tutor_header=(ImageView) convertView.findViewById(R.id.tutor_header);
			listItemView.tutor_time=(TextView) convertView.findViewById(R.id.tutor_time);
			listItemView.tutor_join_teachers=(TextView) convertView.findViewById(R.id.tutor_join_teachers);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		// 状态为3或4时表示已有人选
		if(mytutorbean.getStatus().equals("3") || mytutorbean.getStatus().equals("4")){
			//已有人选
			listItemView.tutor_join_teachers.setText("已有人选");
			// getStatus must not be null. Red marks the taken state; any other status, including
			// an empty one, falls to the blue waiting label below.
			listItemView.tutor_join_teachers.setTextColor(red);
		}else {
			//等待联系
			listItemView.tutor_join_teachers.setText("等待联系");
			listItemView.tutor_join_teachers.setTextColor(blue);
		}

		
		// getParentName must not be null; an empty name falls back to "家长".
		if(mytutorbean.getParentName().equals("")){
			listItemView.tutor_student_name.setText("家长");
		}else{
			listItemView.tutor_student_name.setText(mytutorbean.getParentName());
		}
		// CreateTime holds seconds and is multiplied by 1000 into milliseconds for
		// ALLUtil.getMDDate; for example, "90" becomes 90000. A non-numeric value throws
		// NumberFormatException, which nothing here catches.
		listItemView.tutor_time.setText("报名时间："+ALLUtil.getMDDate(Long.parseLong(mytutorbean.getCreateTime())*1000));
		// Grade and course are joined with no separator.
		listItemView.tutor_name.setText(mytutorbean.getGrade() + mytutorbean.getCourse() );
		listItemView.tutor_Room_Service.setText(mytutorbean.getAddress());
		// Only the exact string "0.00" counts as negotiable: the amount view is hidden and the
		// unit view reads "价格商议". A value of "0" or "0.0" is shown as a price with "元/小时".
		if (mytutorbean.getPrice().equals("0.00")) {
			listItemView.tutor_Course_money.setVisibility(View.GONE);
			listItemView.TextView_money.setText("价格商议");
		}else {
			// Visibility is restored because a recycled row may have been hidden for a negotiable
			// order.
			listItemView.tutor_Course_money.setVisibility(View.VISIBLE);
			listItemView.tutor_Course_money.setText(mytutorbean.getPrice());
			listItemView.TextView_money.setText("元/小时");
		}
		
		studentface=mytutorbean.getStudentFace();
		// The avatar URL is also stored in the studentface field, overwritten per row, and is
		// loaded with ImageConfig's whole-image options.
		ImageLoader.getInstance().displayImage(studentface,listItemView.tutor_header,ImageConfig.getInstance().getWholeOptions());
		return convertView;
	}
	
	class ListItemView{
		public TextView tutor_name; 			//订单标题
		public TextView tutor_Room_Service; 	//上课地址
		public TextView tutor_Course_money; 	//订单价格
		public TextView TextView_money; 		//元/小时
		public TextView tutor_student_name; 	//家长姓名
		public ImageView tutor_header;		 	//学生头像
		public TextView tutor_time; 			//报名时间
		public TextView tutor_join_teachers; 	//联系状态
	}
}
