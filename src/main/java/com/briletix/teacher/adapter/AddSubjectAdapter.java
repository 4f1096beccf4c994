/*
 * Binds a list of Course objects to rows that show the grade and course title, up to two hourly
 * prices and a marker for certain tag codes. Each price line is shown only when its price text is
 * non-empty, and it is hidden in full otherwise. Like the other swipe adapters, it creates one
 * ModifySwipeView in the constructor to size every row's right action area. setlist receives each
 * row, and edit and delete clicks go back through HidenRight, the listener's onEditClick and
 * DeleteRight.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.bean.Course;
import com.briletix.teacher.view.ModifySwipeView;

import java.util.List;

public class AddSubjectAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * The list is held by reference, so caller changes appear after notifyDataSetChanged.
	 */
	private List<Course> data;
	ModifySwipeView aninationt;
	EditText ed_sujeck_superiority;

	public AddSubjectAdapter(Context ctx, List<Course> data,int rightWidth,ModifySwipeView.onListener listener) {
		mContext = ctx;
		this.data = data;
		// This single ModifySwipeView is shared by every row and holds the width and the edit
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final Course suject = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sujectset_item, parent, false);
			holder = new ViewHolder();
			holder.item_edit = (RelativeLayout) convertView.findViewById(R.id.item_edit);
			holder.item_detele = (RelativeLayout) convertView.findViewById(R.id.item_detele);
			holder.item_right = (LinearLayout) convertView.findViewById(R.id.item_right);
			holder.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
			holder.tv_teacher_price = (TextView)convertView.findViewById(R.id.tv_teacher_price);
			holder.tv_studend = (TextView) convertView.findViewById(R.id.tv_studend);
			holder.tv_studend_money = (TextView)convertView.findViewById(R.id.tv_studend_money);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.check = (TextView)convertView.findViewById(R.id.check);
			// Storing the holder as the tag lets recycled rows skip the lookups above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// 设置右侧操作区宽度
		android.widget.LinearLayout.LayoutParams lp2 = new android.widget.LinearLayout.LayoutParams(aninationt.getRightViewWidth(), -1);
		// -1 is MATCH_PARENT, so the action area keeps the shared width and fills the row height.
		holder.item_right.setLayoutParams(lp2);
		// Grade and course are joined with no separator: grade "Grade 7" and course "Math" give
		// "Grade 7Math". An empty or null grade shows only the course.
		if(TextUtils.isEmpty(suject.getGrade())){
            holder.tv_title.setText(suject.getCourse());
        }else {
            holder.tv_title.setText(suject.getGrade()+suject.getCourse());
        }
		// The label and the amount are hidden or shown as a pair, and set on each bind because a
		// recycled row may carry the other state. A price of 80 shows as "￥80/小时".
		if (!TextUtils.isEmpty(suject.getPrice())){
			holder.tv_teacher_price.setText("￥"+suject.getPrice()+"/小时");
			holder.tv_teacher.setVisibility(View.VISIBLE);
			holder.tv_teacher_price.setVisibility(View.VISIBLE);
		}else{
			holder.tv_teacher.setVisibility(View.GONE);
			holder.tv_teacher_price.setVisibility(View.GONE);
		}
		// The same rule applies to getPriceTeacher, which fills the tv_studend and
		// tv_studend_money pair.
		if (!TextUtils.isEmpty(suject.getPriceTeacher())){
			holder.tv_studend_money.setText("￥"+suject.getPriceTeacher()+"/小时");
			holder.tv_studend.setVisibility(View.VISIBLE);
			holder.tv_studend_money.setVisibility(View.VISIBLE);
		}else{
			holder.tv_studend.setVisibility(View.GONE);
			holder.tv_studend_money.setVisibility(View.GONE);
		}
		// getTagCode must not be null here. Any code containing the substring yysk shows the check
		// marker, and all others hide it.
		if(suject.getTagCode().contains("yysk")){
			holder.check.setVisibility(View.VISIBLE);
		}else{
			holder.check.setVisibility(View.GONE);
		}



		// Both handlers below capture the view that setlist returns for this row together with the
		// current course.
		final View view =aninationt.setlist(convertView, suject);
		//编辑事件
		holder.item_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏显示的布局
				aninationt.HidenRight(view, suject);
				// Listeners are replaced on every bind, so a reused row edits the course it now
				// shows.
				aninationt.getListener().onEditClick(v, suject);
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
		TextView tv_teacher,tv_teacher_price,tv_studend,tv_studend_money,tv_title,tv_consult,check;
	}
}
