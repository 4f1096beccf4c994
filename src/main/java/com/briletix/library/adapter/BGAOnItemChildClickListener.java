package com.briletix.library.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Callback for a click on a child view inside an item, not on the whole item.
 */
public interface BGAOnItemChildClickListener {
    /**
     * 需要使用RecyclerView.ViewHolder的getAdapterPosition()方法来获取当前被点击的条目的位置
     *
     * @param viewGroup   RecyclerView
     * @param childView    当前被点击的子控件
     * @param position 当前被点击的条目的位置
     */
    void onItemChildClick(ViewGroup viewGroup, View childView, int position);
}
