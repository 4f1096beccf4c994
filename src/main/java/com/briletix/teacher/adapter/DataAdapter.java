/*
 * Shows order bookings as rows of booking time, class hours and a status label. The label's text
 * and color come from the status code, and from the substatus when the status is 7. Rows have no
 * actions. A status with no mapping shows its raw code in the layout's original text color.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.library.utils.ALLUtil;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.Order;

import java.util.ArrayList;
import java.util.List;

public class DataAdapter extends BaseAdapter {
    List<Order.NewBookingList> list = new ArrayList<Order.NewBookingList>();
    private Context context;
    private LayoutInflater layoutInflater;

    TextView tv2,tv3,tv4;
    ImageView img;
    /**
     * Original text colors of the status view, taken from the first inflated row. Every bind sets
     * them back before any status-specific color is applied, so a recycled row does not keep a
     * previous row's color.
     */
    private ColorStateList statusColors;

    int blue=Color.parseColor("#4bbee1");
    int red=Color.parseColor("#ff4400");
    int bgray = Color.parseColor("#666666");
    int green=Color.parseColor("#7cb20f");

    /**
     * The list is kept by reference and must be non-null, because getCount calls size on it
     * directly.
     */
    public DataAdapter(Context context, List<Order.NewBookingList> list) {

        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        Order.NewBookingList data = list.get(position);
        // There is no view holder, so the three text views are looked up again on every bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.message_center_item, null);
            if (statusColors == null) {
                statusColors = ((TextView)convertView.findViewById(R.id.tv_status_item)).getTextColors();
            }

        }
        tv2 = (TextView)convertView.findViewById(R.id.tv_time_item);
        tv3 = (TextView)convertView.findViewById(R.id.tv_hours_item);
        tv4 = (TextView)convertView.findViewById(R.id.tv_status_item);
        try {
            // 预约时间以秒为单位
            tv2.setText(ALLUtil.getMDDate(data.getBookingTime()*1000L));
        } catch (Exception e) {
        }
        tv3.setText(data.getClassHours() + "课时" );

        // The raw status is the fallback. For example, status "5" matches none of the checks below
        // and shows "5" in the original color.
        tv4.setText(data.getStatus());
        tv4.setTextColor(statusColors);
        // Status must parse as an integer, or NumberFormatException ends the bind.
        if (Integer.parseInt(data.getStatus())==0) {
            tv4.setText("已完成");
            tv4.setTextColor(green);
        }
        if (Integer.parseInt(data.getStatus())==1) {
            tv4.setText("待老师确认");
            tv4.setTextColor(bgray);
        }
        if (Integer.parseInt(data.getStatus())==2) {
            tv4.setText("进行中");
            tv4.setTextColor(blue);
        }
        if (Integer.parseInt(data.getStatus())==3) {
            tv4.setText("待评价");
            tv4.setTextColor(red);
        }

        // Status 7 is the only code whose label depends on the substatus: 9 and anything else get
        // different texts and colors.
        if (Integer.parseInt(data.getStatus())==7) {
            if (Integer.parseInt(data.getSubstatus())==9){
                tv4.setText("人工处理申诉");
                tv4.setTextColor(bgray);
            }else {
                tv4.setText("学生申诉");
                tv4.setTextColor(red);
            }
        }
        return convertView;
    }
}
