/*
 * Binds TeachMethod items to rows that show a title, detail and review status, each with a
 * right-hand pane holding edit and delete buttons. One ModifySwipeView, built from the right pane
 * width and the caller's listener, is shared by all rows. Each bind passes the row and its item to
 * setlist, and the click handlers pass the view it returned back to HidenRight or DeleteRight.
 * Edit clicks reach the caller through the listener that the ModifySwipeView hands back.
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
import com.briletix.teacher.bean.TeachMethod;
import com.briletix.teacher.utils.StatusHelper;
import com.briletix.teacher.view.ModifySwipeView;

import java.util.List;

/** @ClassName: TeachMethodAdapter
 * @Description: 发布的教学方法适配器（显示教学列表）
 *
 */
public class TeachMethodAdapter extends BaseAdapter{
    //上下文
    private Context mContext;
    //数据列表
    private List<TeachMethod> mLists;
    private  ModifySwipeView aninationt;
    public TeachMethodAdapter(Context mContext, List<TeachMethod> mLists,
                              int rightWidth, ModifySwipeView.onListener listener) {
        this.mContext = mContext;
        this.mLists = mLists;
        this.aninationt = new ModifySwipeView(rightWidth, listener);
    }

    @Override
    public int getCount() {
        // Treats a null list as empty, so the list shows no rows.
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order and shift when items are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TeachMethod mTeachMethod = mLists.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_teach_method, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.item_edit = (RelativeLayout) convertView.findViewById(R.id.item_edit);
            viewHolder.item_detele = (RelativeLayout) convertView.findViewById(R.id.item_detele);
            viewHolder.item_right = (LinearLayout) convertView.findViewById(R.id.item_right);
            viewHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The status is looked up twice, once for the text and once for its colour, both from the
        // same getExStatus value.
        viewHolder.mTvStatus.setText(StatusHelper.getSimpleStatus(mTeachMethod.getExStatus()).getReviewStr());
        viewHolder.mTvStatus.setTextColor(StatusHelper.getSimpleStatus(mTeachMethod.getExStatus()).getColor());

        viewHolder.mTvContent.setText(mTeachMethod.getDetail());
        viewHolder.mTvTitle.setText(mTeachMethod.getTitle());

        // Resized on every bind so the right pane always takes the width held by the
        // ModifySwipeView and the full row height, recycled views included.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(aninationt.getRightViewWidth(), android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        viewHolder.item_right.setLayoutParams(lp2);

        final View view = aninationt.setlist(convertView, mTeachMethod);//对滑动菜单处理
        //编辑按钮点击监听
        viewHolder.item_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aninationt.HidenRight(view, mTeachMethod);//收起菜单
                aninationt.getListener().onEditClick(v, mTeachMethod);//接口回调
            }
        });

        //删除按钮点击监听
        viewHolder.item_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aninationt.DeleteRight(view);
            }
        });
        return convertView;
    }


    static class ViewHolder {
        RelativeLayout item_edit,item_detele;
        LinearLayout item_right;
        TextView mTvContent,mTvTitle;
        TextView mTvStatus;
    }
}
