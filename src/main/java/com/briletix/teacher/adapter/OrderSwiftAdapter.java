/*
 * Shows one row per StudentOrderSwift with the student's round avatar, name and grade/course/hours
 * text, recycling rows through a ViewHolder tag. Avatars load through ImageLoader with
 * ImageConfig's shared options, and a null list is shown as empty.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.StudentOrderSwift;
import com.briletix.teacher.utils.ImageConfig;
import com.briletix.teacher.view.RoundImageView;

import java.util.List;

public class OrderSwiftAdapter extends BaseAdapter {
    private List<StudentOrderSwift> mLists;
    private LayoutInflater mInflater;

    public OrderSwiftAdapter(Context mContext, List<StudentOrderSwift> mLists) {
        this.mLists = mLists;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view requests no items.
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id follows the slot, not the record, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_swift, null);
            viewHolder = new ViewHolder();
            viewHolder.mRiHeader = (RoundImageView) convertView.findViewById(R.id.ri_header);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            // Fake bold is set once at inflation and stays on the paint when the row is recycled,
            // so it is not repeated on each bind.
            viewHolder.mTvName.getPaint().setFakeBoldText(true);//加粗
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.mTvGradeCourse=(TextView) convertView.findViewById(R.id.tv_grade_course);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StudentOrderSwift orderSwift = mLists.get(position);
        // Avatar, name and grade text are rebound on every call, recycled row or not, so none of
        // them keeps a previous student's data.
        ImageLoader.getInstance().displayImage(orderSwift.getStudentFace(), viewHolder.mRiHeader,
                ImageConfig.getInstance().getWholeOptions());
        viewHolder.mTvName.setText(orderSwift.getStudentName());
        viewHolder.mTvGradeCourse.setText(orderSwift.getGradeCourseHours());

        return convertView;
    }

    static class ViewHolder {
        RoundImageView mRiHeader;
        TextView mTvName;
        TextView mTvTime;
        TextView mTvGradeCourse;
    }
}
