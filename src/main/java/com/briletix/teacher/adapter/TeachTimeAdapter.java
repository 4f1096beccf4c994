/*
 * Backs a list of chosen teaching times: getView fills each recycled row with the time text and a
 * delete label, and a click on that label calls the listener registered through
 * setOnRightItemClickListener with the row's position.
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

import java.util.List;

/**
 * Rows of the teaching times chosen on the schedule screen. A tap on a row's right-hand text
 * (delete) is reported with the row position through onRightItemClickListener.
 */
public class TeachTimeAdapter extends BaseAdapter {

	private Context mContext;
	private List<SelectedTeachTime> data;
	/**
	 * Null until setOnRightItemClickListener is called; clicks before that are ignored.
	 */
	private onRightItemClickListener mListener;

	public TeachTimeAdapter(Context ctx, List<SelectedTeachTime> data) {
		mContext = ctx;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.preview_time_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_class_hours)).setText(data.get(position).getTimeStr());
		TextView right = (TextView) convertView.findViewById(R.id.item_right_txt);
		right.setText("删除");
		// A new listener is set on every bind because a recycled row would otherwise report the
		// position it was first bound to.
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so a listener set after rows are shown still receives their
				// clicks.
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
}
