/*
 * Lists OrderSwiftDetail records. Each row shows an avatar, grade/course, a colored status, the
 * remaining hours and, beneath them, one inflated sub-row per booking-log entry. getView binds the
 * fixed fields through a cached ViewHolder, then hands the row's container to createSubView, which
 * rebuilds its children from that entry's booking log on every bind.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.OrderStatusENUM;
import com.briletix.teacher.bean.OrderSwiftDetail;
import com.briletix.teacher.utils.ImageConfig;
import com.briletix.teacher.view.RoundImageView;

import java.util.List;

public class OrderSwiftDetailAdapter extends BaseAdapter {
    private List<OrderSwiftDetail> mLists;
    private LayoutInflater mInflater;

    public OrderSwiftDetailAdapter(Context mContext, List<OrderSwiftDetail> mLists) {
        this.mLists = mLists;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not record identifiers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_swift_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.mRiHeader = (RoundImageView) convertView.findViewById(R.id.ri_header);
            viewHolder.mTvGradeCourse = (TextView) convertView.findViewById(R.id.tv_grade_course);
            viewHolder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.mTvRemainHours = (TextView) convertView.findViewById(R.id.tv_remain_hours);
            viewHolder.mLlContainer = (LinearLayout) convertView.findViewById(R.id.ll_detail_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderSwiftDetail orderDetail = mLists.get(position);
        ImageLoader.getInstance().displayImage(orderDetail.getStudentFace(), viewHolder.mRiHeader,
                ImageConfig.getInstance().getWholeOptions());
        viewHolder.mTvGradeCourse.setText(orderDetail.getGradeCourse());
        // The int status must be a valid OrderStatusENUM ordinal: it is passed to getName and also
        // indexes values() for the color, which throws ArrayIndexOutOfBoundsException when out of
        // range.
        viewHolder.mTvStatus.setText(OrderStatusENUM.getName(orderDetail.getStatus()));
        viewHolder.mTvStatus.setTextColor(OrderStatusENUM.values()[orderDetail.getStatus()].getColor());
        viewHolder.mTvRemainHours.setText(orderDetail.getClassRemain());
        // This must run on every bind, because a recycled row's container still holds the previous
        // entry's sub-rows until createSubView clears them.
        createSubView(viewHolder.mLlContainer, orderDetail.getBookingLog());
        return convertView;
    }

    /**
     * Removes all old children first, then inflates and appends one sub-row per entry in list
     * order, so a null or empty log leaves the container empty. Inflating with the container as
     * parent but attachToRoot false gives each sub-row the container's layout params, and addView
     * then attaches it.
     */
    private void createSubView(LinearLayout mLlContainer, List<OrderSwiftDetail.BookingLogEntity> bookingLog) {
        mLlContainer.removeAllViews();
        if (bookingLog != null && bookingLog.size()!=0) {
            for (OrderSwiftDetail.BookingLogEntity bookingLogEntity : bookingLog) {
                View rootView = mInflater.inflate(R.layout.item_order_swift_detail_subview, mLlContainer, false);
                TextView tvDetail = (TextView) rootView.findViewById(R.id.tv_detail);
                TextView tvAmount = (TextView) rootView.findViewById(R.id.tv_amount);
                TextView tvTime = (TextView) rootView.findViewById(R.id.tv_time);
                tvDetail.setText(bookingLogEntity.getClassHours());
                // An empty or null amount leaves tvAmount with its layout's default text. Each
                // sub-row is freshly inflated, so no earlier entry's amount can show through.
                if (!TextUtils.isEmpty(bookingLogEntity.getAmount())) {
                    tvAmount.setText(bookingLogEntity.getAmount());
                }
                // updateTime is passed straight to ALLUtil.getYMDhm for the date-time text.
                tvTime.setText(ALLUtil.getYMDhm(bookingLogEntity.getUpdateTime()));
                mLlContainer.addView(rootView);
            }
        }
    }

    static class ViewHolder {
        RoundImageView mRiHeader;
        TextView mTvGradeCourse;
        TextView mTvStatus;
        TextView mTvRemainHours;
        LinearLayout mLlContainer;
    }
}
