/*
 * Lists SelectedTeachTime entries as rows of their time text, each with a right-side button. A
 * click on that button goes to the registered onRightItemClickListener together with the row's
 * position. The deleteId index list is held separately; here it is only exposed and cleared.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.bean.SelectedTeachTime;

import java.util.ArrayList;
import java.util.List;

public class PreviewTimeAdapter extends BaseAdapter {
	static class ViewHolder {

		public TextView tv_class_hours;
		public TextView item_right_txt;
	}

	private Context mContext = null;
	private List<SelectedTeachTime> data;
	// 索引集合
	private ArrayList<Integer> deleteId = new ArrayList<Integer>();

	public PreviewTimeAdapter(Context ctx, List<SelectedTeachTime> data) {
		mContext = ctx;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder holder = new ViewHolder();
		// 获取list_item布局文件的视图
		convertView = LayoutInflater.from(mContext).inflate(R.layout.preview_time_item, parent, false);
		// A fresh row is inflated on every call whatever convertView holds, so each row gets its
		// own views and its own click listener.
		holder = new ViewHolder();
		holder.tv_class_hours = (TextView) convertView.findViewById(R.id.tv_class_hours);
		holder.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_txt);
		convertView.setTag(holder);
		SelectedTeachTime msg = data.get(position);
		// 设置文字
		holder.tv_class_hours.setText(msg.getTimeStr());
		holder.item_right_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mListener is read at click time, so a listener registered after rows are shown
				// still gets clicks, and with none registered a click does nothing. position is
				// the index captured when the row was bound.
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});

		return convertView;
	}

	
	// 按钮回调实现监听
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	private onRightItemClickListener mListener = null;

	// 按钮回调
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}


	/**
	 * Returns the live list rather than a copy, so a caller's changes land here and setDeleteId
	 * empties the caller's reference as well.
	 */
	public ArrayList<Integer> getDeleteId() {
		return deleteId;
	}

	/**
	 * Only empties the index list; it takes no argument.
	 */
	public void setDeleteId() {
		deleteId.clear();
	}



}
