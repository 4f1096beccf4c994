/*
 * Shows a list of Bill entries as rows of the balance_item layout, each with weekday, month-day
 * date, title, amount and, for type 3 bills only, a class-time line with class hours. getView
 * inflates a new row on every call and does not use convertView, so the tag set on each row is
 * never read back here.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.library.utils.ALLUtil;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.Bill;

import java.util.Date;
import java.util.List;

public class MyBalanceAdapter extends BaseAdapter {
	private List<Bill> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public MyBalanceAdapter(List<Bill> list, Context context) {
		mList = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; otherwise the caller's list is read directly, so its later
		// changes show after a refresh.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		View layout = mInflater.inflate(R.layout.balance_item, null);
		viewHolder.mTvSwiftNumber = (TextView) layout.findViewById(R.id.tv_swift_number);
		viewHolder.mTvTitle = (TextView) layout.findViewById(R.id.tv_title);
		viewHolder.mTvAmount = (TextView) layout.findViewById(R.id.tv_amount);
		viewHolder.tv_week=(TextView) layout.findViewById(R.id.tv_week);
		viewHolder.tv_time=(TextView) layout.findViewById(R.id.tv_time);
		layout.setTag(viewHolder);

		Bill bean = mList.get(position);
		Date date= new Date(bean.getBookingTime());
		viewHolder.tv_week.setText(ALLUtil.getWeekOfDate(date));
		viewHolder.mTvSwiftNumber.setText(ALLUtil.getMdDateFom(date));
		// The class-time line is filled for every bill but shown only when the type is 3; other
		// types hide it with GONE so it takes no space.
		viewHolder.tv_time.setVisibility(bean.getType()==3?View.VISIBLE:View.GONE);
		viewHolder.tv_time.setText("上课时间：" +ALLUtil.getDateFom(date)+"\t\t"
		+bean.getClassHours()+"课时");
		viewHolder.mTvAmount.setText(bean.getAmount());
		// The amount is colored green first, and only types 2, 3, 6 and 7 switch it to red; a type
		// 5 bill, for example, stays green.
		viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.agreen));
		if (bean.getType() == 2 || bean.getType() == 3 || bean.getType() == 6 || bean.getType() == 7) {
			viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.app_red));
		}
		viewHolder.mTvTitle.setText(bean.getTitle());

		return layout;
	}

	public class ViewHolder {
		TextView mTvSwiftNumber;
		TextView mTvTitle;
		TextView mTvAmount;
		TextView tv_week;
		TextView tv_time;
	}
}
