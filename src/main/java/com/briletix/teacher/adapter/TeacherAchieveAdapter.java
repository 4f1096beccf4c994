/*
 * Binds Achievement items to teacherachieve_item rows, reusing inflated rows through a
 * ListItemView holder kept in the view tag. The list is held by reference, so the caller's changes
 * appear after notifyDataSetChanged.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.support.serviceloader.util.StringUtils;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.Achievement;
import com.briletix.teacher.handler.OnTouchHandler;

import java.util.List;

public class TeacherAchieveAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<Achievement> listItems;
	float down_x = 0;
	Handler handler;
	Context context;
	OnTouchHandler onTouchHandler;

	public TeacherAchieveAdapter(Context context,
			List<Achievement> listItems,
			OnTouchHandler onTouchHandler, Handler handler) {
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.handler = handler;
		this.context = context;
		this.onTouchHandler = onTouchHandler;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	/**
	 * Every row reports id 0, so row ids carry no meaning here.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * ListView Item设置
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Achievement achieve = listItems.get(position);
		ListItemView listItemView = null;
		// A row is inflated only when there is no recycled view. Otherwise its cached holder is
		// reused, and the text set below overwrites the previous item.
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.teacherachieve_item,
					null);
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
		// The title line is the date, two spaces, then the title. The detail text is passed
		// through StringUtils.ToDBC before display.
		listItemView.tv_title.setText(achieve.getDate() + "  " + achieve.getTitle());
		listItemView.tv_content.setText(StringUtils.ToDBC(achieve.getDetail()));
		return convertView;
	}

	class ListItemView { // 自定义控件集合
		public TextView tv_title;
		public TextView tv_content;
	}
}
