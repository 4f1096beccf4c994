package com.briletix.library.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Callback for a click on a whole item view of the list.
 */
public interface BGAOnRVItemClickListener {
    /**
     * 需要使用RecyclerView.ViewHolder的getAdapterPosition()方法来获取当前被点击的条目的位置
     *
     * @param viewGroup   RecyclerView
     * @param itemView 当前被点击的子控件
     * @param position 当前被点击的条目的位置
     */
    void onRVItemClick(ViewGroup viewGroup, View itemView, int position);
}
