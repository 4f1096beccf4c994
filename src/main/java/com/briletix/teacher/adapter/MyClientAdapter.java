/*
 * Binds Client entries to rows of the item_client layout, reusing recycled rows through a
 * ViewHolder kept in the view tag. Each row shows grade plus course, real name, price, class
 * hours, a title from OrderTypeEnum.getName for the order type, and a face image loaded by Picasso
 * at the 200x200 size suffix.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.Client;
import com.briletix.teacher.bean.OrderTypeEnum;

import java.util.List;

public class MyClientAdapter extends BaseAdapter {
	private List<Client> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public MyClientAdapter(List<Client> lst, Context context) {
		mList = lst;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		Client client = mList.get(position);
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder,
		// and every field below is set on each call so no earlier client's data remains.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_client, null);
			vh = new ViewHolder();
			vh.mTvCourseName = (TextView) convertView.findViewById(R.id.tv_course);
			vh.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			vh.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.mTvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			vh.mTvClassHours = (TextView) convertView.findViewById(R.id.tv_class_hours);
			vh.mRvHeader = (ImageView) convertView.findViewById(R.id.iv_head);
			vh.mTvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.mTvCourseName.setText(client.getGrade()+client.getCourse());
		vh.mTvName.setText(client.getRealname());
		vh.mTvPrice.setText(client.getPrice());
		vh.mTvClassHours.setText(client.getClassHours() + "课时");
		vh.mTvTitle.setText(OrderTypeEnum.getName(client.getOrderType()));
		vh.mTvDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		String teacherFace = client.getFace();
		// A non-empty face URL loads with the default boy image as both placeholder and error
		// image, so a slow or failed load still shows a picture.
		if (!TextUtils.isEmpty(teacherFace)) {
			Picasso.with(mContext)
					.load(teacherFace+"@200w_200h")
					.placeholder(R.drawable.default_boy_use_image)
					.error(R.drawable.default_boy_use_image)
					.into(vh.mRvHeader);
		} else {
			// With no URL, any pending Picasso load for this reused ImageView is cancelled before
			// the default image is set, so an earlier row's image cannot arrive later and replace
			// it.
			Picasso.with(mContext).cancelRequest(vh.mRvHeader);
			vh.mRvHeader.setImageResource(R.drawable.default_boy_use_image);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView mTvCourseName;
		public TextView mTvName;
		public TextView mTvPrice;
		public TextView mTvClassHours;
		public TextView mTvTitle;
		public TextView mTvDetail;
		public ImageView mRvHeader;
	}
}
