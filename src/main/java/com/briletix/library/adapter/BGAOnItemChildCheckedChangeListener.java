package com.briletix.library.adapter;

import android.view.ViewGroup;
import android.widget.CompoundButton;

/**
 * Callback for a checked change of a child CompoundButton in an item. isChecked is the new state.
 */
public interface BGAOnItemChildCheckedChangeListener {
    /**
     * 需要使用RecyclerView.ViewHolder的getAdapterPosition()方法来获取当前被点击的条目的位置
     *
     * @param viewGroup   RecyclerView
     * @param checkBox    当前被点击的CheckBox
     * @param position 当前被点击的条目的位置
     */
    void onItemChildCheckedChanged(ViewGroup viewGroup, CompoundButton checkBox, int position, boolean isChecked);
}
