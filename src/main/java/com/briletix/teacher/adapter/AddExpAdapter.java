/*
 * Binds a list of TeacherLive entries to rows that show the detail text, a date range as the
 * title, and a review status whose text and color come from StatusHelper. Each row gets a right
 * action area sized from the ModifySwipeView created in the constructor, and every row shares that
 * instance. getView passes the row to setlist, and the returned view is used by the edit and
 * delete handlers. Edit clicks call HidenRight and then the listener's onEditClick, while delete
 * clicks call DeleteRight.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.bean.TeacherLive;
import com.briletix.teacher.utils.StatusHelper;
import com.briletix.teacher.view.ModifySwipeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AddExpAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * The caller's list is kept as is, so edits to it show after notifyDataSetChanged.
	 */
	private List<TeacherLive> data;
	ModifySwipeView aninationt;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
	private Date d;


	public AddExpAdapter(Context ctx, List<TeacherLive> data,int rightWidth,ModifySwipeView.onListener listener) {
		mContext = ctx;
		this.data = data;
		// Every row shares this one ModifySwipeView, which holds the right-area width and the edit
		// listener.
		aninationt=new ModifySwipeView(rightWidth, listener);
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
		final TeacherLive teacherLive = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_experience, parent, false);
			holder = new ViewHolder();
			holder.item_edit = (RelativeLayout) convertView.findViewById(R.id.item_edit);
			holder.item_detele = (RelativeLayout) convertView.findViewById(R.id.item_detele);
			holder.item_right = (LinearLayout) convertView.findViewById(R.id.item_right);
			holder.tv_msg = (TextView)convertView.findViewById(R.id.tv_msg);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.mTvStatus = (TextView)convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The label text and its color both come from a getSimpleStatus lookup on the same
		// exStatus value.
		holder.mTvStatus.setText(StatusHelper.getSimpleStatus(teacherLive.getExStatus()).getReviewStr());
		holder.mTvStatus.setTextColor(StatusHelper.getSimpleStatus(teacherLive.getExStatus()).getColor());
		holder.tv_msg.setText(teacherLive.getDetail());

		// A ParseException is only printed, so a date2 that doesn't fit the yyyy pattern doesn't
		// stop the row from binding.
		try {
			d =	sdf.parse(teacherLive.getDate2());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 结束日期为 0000-00 时表示至今
		if (teacherLive.getDate2().contains("0000-00")){
			// Any date2 containing 0000-00 counts; for example date 2015-09 with date2 0000-00
			// renders as "2015-09  至   至今".
			holder.tv_title.setText(teacherLive.getDate()+"  至   "+"至今");
		}else{
			// Otherwise both dates appear as stored, for example "2015-09  至   2018-06".
			holder.tv_title.setText(teacherLive.getDate()+"  至   "+teacherLive.getDate2());
		}
		android.widget.LinearLayout.LayoutParams lp2 = new android.widget.LinearLayout.LayoutParams(aninationt.getRightViewWidth(), -1);
		// -1 is MATCH_PARENT, so the action area takes the row's full height with the shared
		// width.
		holder.item_right.setLayoutParams(lp2);
		final View view =aninationt.setlist(convertView, teacherLive);
		//编辑事件
		holder.item_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏显示的布局
				aninationt.HidenRight(view, teacherLive);
				// Handlers are reset on each bind, so a recycled row's buttons act on the entry
				// now shown, not on the one bound before.
				aninationt.getListener().onEditClick(v, teacherLive);
			}
		});
		//删除事件
		holder.item_detele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aninationt.DeleteRight(view);
			}
		});
		return convertView;
	}
	static class ViewHolder {
		RelativeLayout  item_edit,item_detele;
		LinearLayout item_right;
		TextView tv_msg,tv_title,mTvStatus;
	}
}
