/*
 * Binds TeacherLive entries to teacherlive_item rows, showing the date range as title and the
 * detail as body. Rows are recycled through a ListItemView holder stored in each view's tag, and
 * the list is held by reference from the owning activity.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.bean.TeacherLive;

import java.util.List;

public class TeacherLiveAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<TeacherLive> listItems;
	float down_x = 0;
	Handler handler;
	Context context;

	public TeacherLiveAdapter(Context context, List<TeacherLive> listItems,
			Handler handler) {
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.handler = handler;
		this.context = context;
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
		// Ids are always 0, so click handling relies on position and getItem rather than ids.
		return 0;
	}

	/**
	 * ListView Item设置
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TeacherLive live = listItems.get(position);
		ListItemView listItemView = null;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.teacherlive_item, null);
			// 获取控件对象
			listItemView = new ListItemView();
			listItemView.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			listItemView.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// The title reads as begin date, 至, end date. The body is prefixed with a tab and a space.
		listItemView.tv_title.setText(live.getDate_begin() + "至" + live.getDate_end());
		listItemView.tv_content.setText("\t " + live.getDetail());
		return convertView;
	}
 
	class ListItemView { // 自定义控件集合
		public TextView tv_title;
		public TextView tv_content;
	}
}
