/*
 * Supplies a list view with one row per SelectStudent, reusing recycled rows and writing only the
 * student's name into them; the list is held by reference, so edits to it show after
 * notifyDataSetChanged.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.bean.SelectStudent;

import java.util.ArrayList;

/**
 * One row per student name, in the same row layout as the list's "不限" header.
 */
public class SelectStudentAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SelectStudent> list;

	public SelectStudentAdapter(Context context, ArrayList<SelectStudent> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since size() is called on it directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false keeps the row's layout params
			// without adding the row to the list yet.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_student_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv1)).setText(list.get(position).getStudentName());
		return convertView;
	}
}
