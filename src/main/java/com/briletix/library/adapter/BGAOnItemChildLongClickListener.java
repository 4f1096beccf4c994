package com.briletix.library.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Long-click callback for a child view inside an item. Return true to consume the event.
 */
public interface BGAOnItemChildLongClickListener {
    /**
     * 需要使用RecyclerView.ViewHolder的getAdapterPosition()方法来获取当前被点击的条目的位置
     *
     * @param viewGroup   RecyclerView
     * @param childView    当前被点击的子控件
     * @param position 当前被点击的条目的位置
     * @return 如果事件被处理则返回true;如果没有被处理则返回false
     */
    boolean onItemChildLongClick(ViewGroup viewGroup, View childView, int position);
}
