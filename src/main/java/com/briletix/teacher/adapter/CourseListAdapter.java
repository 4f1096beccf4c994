/*
 * Adapts a list of Suject entries to single-TextView rows from subject_item, recycling them
 * through a ListItemView holder kept in the view tag. The row whose id equals setitem is drawn as
 * selected, with white text over greenDrawable. Every other row gets black text and no background.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.bean.Suject;

import java.util.ArrayList;

/**
 * 课程设置适配器
 */
public class CourseListAdapter extends BaseAdapter {

	Context context;
	ArrayList<Suject> list;
	Drawable greenDrawable;
	/**
	 * Holds the id of the selected subject, 1 by default; getView compares each Suject id against
	 * it.
	 */
	int setitem=1;

	public CourseListAdapter(Context context,
			ArrayList<Suject> list) {
		super();
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		Suject suject = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.subject_item, null);
			listItemView = new ListItemView();
			listItemView.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// Both branches set the text colour and the background, so a row that was selected is
		// fully reset when it is reused for an unselected position.
		if(suject.getId().equals(setitem)){
			listItemView.textView1.setTextColor(Color.WHITE);
			listItemView.textView1.setBackgroundDrawable(greenDrawable);
		}else{
			listItemView.textView1.setTextColor(Color.BLACK);
			listItemView.textView1.setBackgroundDrawable(null);
		}
		
		listItemView.textView1.setText(suject.getName());
		return convertView;
	}

	class ListItemView {
		public TextView textView1;

	}
}
