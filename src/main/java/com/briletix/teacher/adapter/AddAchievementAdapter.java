/*
 * Binds a list of TeacherAchievement objects to rows that show the date, the title and a review
 * status whose text and color come from StatusHelper. One ModifySwipeView, built in the
 * constructor from the right-area width and the caller's listener, is shared by every row. getView
 * sizes each row's right action area from it, passes the row to its setlist method, and sends edit
 * and delete clicks back through it. Edit clicks call HidenRight and then the listener's
 * onEditClick, while delete clicks only call DeleteRight.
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
import com.briletix.teacher.bean.TeacherAchievement;
import com.briletix.teacher.utils.StatusHelper;
import com.briletix.teacher.view.ModifySwipeView;

import java.util.List;

public class AddAchievementAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Stored as passed in, so changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private List<TeacherAchievement> data;
	ModifySwipeView aninationt;
	

	public AddAchievementAdapter(Context ctx, List<TeacherAchievement> data,int rightWidth,ModifySwipeView.onListener listener) {
		mContext = ctx;
		this.data = data;
		// rightWidth and listener go only to the shared ModifySwipeView; the adapter reads them
		// back through getRightViewWidth and getListener.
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
		// The position doubles as the id, so an id follows the slot and not the achievement when
		// items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TeacherAchievement achievement = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_achievements, parent, false);
			holder = new ViewHolder();
			holder.item_edit = (RelativeLayout) convertView.findViewById(R.id.item_edit);
			holder.item_detele = (RelativeLayout) convertView.findViewById(R.id.item_detele);
			holder.item_right = (LinearLayout) convertView.findViewById(R.id.item_right);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.mTvStatus = (TextView)convertView.findViewById(R.id.tv_status);
			// Caching the holder on the row lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		 holder.tv_time.setText(achievement.getDate());
		 holder.tv_title.setText(achievement.getTitle());
		holder.mTvStatus.setText(StatusHelper.getSimpleStatus(achievement.getExStatus()).getReviewStr());
		holder.mTvStatus.setTextColor(StatusHelper.getSimpleStatus(achievement.getExStatus()).getColor());
		 // 设置右侧操作区宽度
		 android.widget.LinearLayout.LayoutParams lp2 = new android.widget.LinearLayout.LayoutParams(aninationt.getRightViewWidth(), -1);
			// -1 is MATCH_PARENT, so the action area fills the row height while its width stays
			// fixed at the shared value.
			holder.item_right.setLayoutParams(lp2);
		 // The view returned by setlist is captured by both click handlers below, so they act on
		 // what setlist produced for this row.
		 final View view =aninationt.setlist(convertView, achievement);
		 //编辑事件
		 holder.item_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//隐藏显示的布局
					aninationt.HidenRight(view, achievement);
					// Listeners are set again on every bind, replacing those of a recycled row, so
					// each closure refers to the achievement now shown.
					aninationt.getListener().onEditClick(v, achievement);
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
		TextView tv_time,tv_title,mTvStatus;
	}


}
