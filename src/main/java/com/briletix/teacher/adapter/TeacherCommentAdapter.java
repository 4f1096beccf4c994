/*
 * Turns a list of Comment records into rows showing the student's avatar, name, booking date,
 * grade with course, class hours, star score and comment text. Empty name, comment and avatar
 * fields fall back to fixed text or a default image. Every field is written on every bind, so
 * recycled rows carry nothing over from earlier rows.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.support.serviceloader.view.Stars;
import com.briletix.library.utils.ALLUtil;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.Comment;
import com.briletix.teacher.view.RoundImageView;

import java.util.List;

/**
 * 
 * @ClassName: TeacherCommentAdapter
 * @Description:评价列表适配器
 */
public class TeacherCommentAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	float down_x = 0;
	Handler handler;
	private List<Comment> listItems;
	Context context;


	public TeacherCommentAdapter(Context context, List<Comment> data,
			Handler mhandler) {
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		listItems = data;
		handler = mhandler;
		this.context = context;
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
		ListItemView  listItemView = null;
		Comment comment = listItems.get(position);
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.student_comment_item,
					null);
			listItemView = new ListItemView();
			listItemView.roundImageView = (RoundImageView) convertView.findViewById(R.id.roundImageView);
			listItemView.tv_studentname = (TextView) convertView
					.findViewById(R.id.tv_studentname);
			listItemView.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			listItemView.tv_course = (TextView) convertView.findViewById(R.id.tv_course);
			listItemView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			listItemView.tv_hours = (TextView) convertView.findViewById(R.id.tv_hours);
			listItemView.iv_score = (Stars) convertView.findViewById(R.id.iv_score);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// An empty name shows a fixed parent label; the name must be non-null, since equals is
		// called on it.
		if(!comment.getStudentName().equals("")){
			listItemView.tv_studentname.setText(comment.getStudentName());
		}else {
			listItemView.tv_studentname.setText("家长");
		}
		if(comment.getTeacherComment().equals("")){
			listItemView.tv_content.setText("家长暂时还没有评价~");
		}else {
			listItemView.tv_content.setText(comment.getTeacherComment());
		}
		
		
		// The booking time string is parsed as a long and multiplied by 1000 before formatting,
		// e.g. "12" becomes 12000; a non-numeric string makes parsing throw.
		listItemView.tv_date.setText(ALLUtil.getYMD(Long.parseLong(comment.getBookingTime())*1000));
		listItemView.tv_course.setText(comment.getGrade()+comment.getCourse());
		// Scores of 1 or less, including 0 and negatives, are drawn as 1.0; for example "0.5"
		// shows 1.0 while "4.5" shows 4.5.
		if(Float.parseFloat(comment.getTeacherScore())>1){
			listItemView.iv_score.setScore(Float.parseFloat(comment.getTeacherScore()));
		}else{
			listItemView.iv_score.setScore(1.0f);
		}
		
		listItemView.tv_hours.setText(comment.getClassHours()+"小时");
		String image =comment.getStudentFace();
		if(!image.equals("")){
			ImageLoader.getInstance().displayImage(image, listItemView.roundImageView);
		}else{
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image, listItemView.roundImageView);
		}


		return convertView;
	}

	class ListItemView { 
		public RoundImageView roundImageView;
		public TextView  tv_studentname,tv_date,tv_course,tv_content,tv_hours;
		public Stars  iv_score;
	}


}
