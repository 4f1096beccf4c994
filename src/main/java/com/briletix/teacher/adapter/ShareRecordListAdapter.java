/*
 * Renders invitation records as rows holding the invitee phone plus two progress cells,
 * registration and authentication, whose text and color follow the record's status. Row
 * backgrounds depend on position: the final row gets the left and right corner drawables and no
 * divider, and every other row gets a flat color and the mid drawable. Rows are recycled through a
 * ListItemView tag.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.bean.ShareRecord;

import java.util.List;

public class ShareRecordListAdapter extends BaseAdapter {

    Context context;
    Drawable left;
    Drawable right;
    Drawable midleft;
    /**
     * The list is kept by reference, so the count and the last-row test follow later changes to it
     * once the adapter is notified.
     */
    public ShareRecordListAdapter(Context context, List<ShareRecord> data) {
        // 创建视图容器并设置上下文
        this.listContainer = LayoutInflater.from(context);
        this.listItems = data;
        this.context = context;
        // The drawables are loaded once here; each row's background gets its own copy of them.
        this.left=context.getResources().getDrawable(R.drawable.box_leftfootdiy_normal);
        this.right=context.getResources().getDrawable(R.drawable.box_rightfootdiy_normal);
        this.midleft=context.getResources().getDrawable(R.drawable.share_left);


    }



    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int arg0) {
        return listItems.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 自定义视图

        final ShareRecord shareRecord = listItems.get(position);
        ListItemView listItemView = null;
        // A null convertView means the four views are inflated and cached; otherwise the tag is
        // reused. That is why each branch below sets every text, color and background it touches.
        if (convertView == null) {

            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(R.layout.share_record_item, null);

            listItemView = new ListItemView();
            // 获取控件对象
            listItemView.user = (TextView) convertView.findViewById(R.id.user);
            listItemView.registered = (TextView) convertView.findViewById(R.id.registered);
            listItemView.authentication = (TextView) convertView.findViewById(R.id.authentication);
            listItemView.line_view=convertView.findViewById(R.id.line_view);


            convertView.setTag(listItemView);

        } else {
            listItemView = (ListItemView) convertView.getTag();
        }


        // Status 0 shows both cells 未完成 in red. Status 1 shows registration 已完成 in green while
        // authentication stays red. Any other value, negatives included, shows both green, e.g.
        // status 2 gives two green 已完成 cells.
        if(shareRecord.getStatus()==0)
        {
            listItemView.registered.setText("未完成");
            listItemView.authentication.setText("未完成");
            listItemView.registered.setTextColor(context.getResources().getColor(R.color.share_red));
            listItemView.authentication.setTextColor(context.getResources().getColor(R.color.share_red));
        }else if(shareRecord.getStatus()==1)
        {
            listItemView.registered.setText("已完成");
            listItemView.authentication.setText("未完成");
            listItemView.registered.setTextColor(context.getResources().getColor(R.color.share_green));
            listItemView.authentication.setTextColor(context.getResources().getColor(R.color.share_red));
        }else
        {
            listItemView.registered.setText("已完成");
            listItemView.authentication.setText("已完成");
            listItemView.registered.setTextColor(context.getResources().getColor(R.color.share_green));
            listItemView.authentication.setTextColor(context.getResources().getColor(R.color.share_green));
        }
        listItemView.user.setText(shareRecord.getInvitee_phone());

            // The last row is found by comparing position with the current list size. When an item
            // is appended, the former last row loses its corner styling on its next bind.
            if (position == listItems.size() - 1) {
                // A single Drawable object set on several views would share one callback and one
                // set of bounds; the ConstantState copy gives this view an instance of its own.
                listItemView.user.setBackgroundDrawable(left.getConstantState().newDrawable());
                listItemView.authentication.setBackgroundDrawable(right.getConstantState().newDrawable());
                listItemView.line_view.setVisibility(View.GONE);
            } else {
                listItemView.user.setBackgroundColor(context.getResources().getColor(R.color.share_item));
                listItemView.authentication.setBackgroundDrawable(midleft.getConstantState().newDrawable());
                listItemView.line_view.setVisibility(View.VISIBLE);
            }
          // The registration cell gets the mid drawable in every row, the last row included.
          listItemView.registered.setBackgroundDrawable(midleft.getConstantState().newDrawable());

        return convertView;
    }

    private LayoutInflater listContainer;
    private List<ShareRecord> listItems;

    /**
     * Cached lookups for the four row views, kept as the row's tag.
     */
    class ListItemView {
        public TextView user;
        public TextView registered;
        public TextView authentication;
        public View line_view;
    }

}
