/*
 * Backs a list of Suject rows, showing each name and painting the row either highlighted or plain.
 * A row can be highlighted when its id equals the single selected id (setitem) or appears in the
 * multi-select set. The two flags from the second constructor then decide which of those rows
 * actually get the highlight. The setters only change fields, so callers must refresh the list
 * afterwards for rows to repaint.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.bean.Suject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * @ClassName: SubjectListAdapter
 * @Description:列表adapter（列表适配器）
 */
public class SubjectListAdapter extends BaseAdapter {
    ArrayList<Suject> list;
    Context context;
    /**
     * Starts as "0", so until setSetitem is called only a row whose id is "0" matches the single
     * selection.
     */
    String setitem = "0";
    boolean isLeftSelect = false;
    /**
     * Defaults to true, which highlights every matching row; the first constructor keeps both flag
     * defaults.
     */
    boolean isThreeList = true;

    public SubjectListAdapter(Context context, ArrayList<Suject> list) {
        this.context = context;
        this.list = list;
        t_title_bg = context.getResources().getDrawable(R.drawable.t_title_bg);
        me_white_down_list = context.getResources().getDrawable(
                R.drawable.me_white_down_list);
    }

    public SubjectListAdapter(Context context, ArrayList<Suject> list, boolean isLeftSelect, boolean isThreeList) {
        this.context = context;
        this.list = list;
        t_title_bg = context.getResources().getDrawable(R.drawable.t_title_bg);
        me_white_down_list = context.getResources().getDrawable(
                R.drawable.me_white_down_list);
        this.isLeftSelect = isLeftSelect;
        this.isThreeList = isThreeList;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaced wholesale by setSelectedCourses, which stores the caller's set itself, so later
     * changes the caller makes to that set show on the next redraw.
     */
    private Set<String> mSelectedCoursesList = new LinkedHashSet<>();
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        Suject tutor = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.subject_item, null);
            listItemView = new ListItemView();
            listItemView.textView1 = (TextView) convertView
                    .findViewById(R.id.textView1);
            listItemView.re_bg = (RelativeLayout) convertView
                    .findViewById(R.id.re_bg);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        listItemView.textView1.setText(tutor.getName());
        // Each branch sets both background and text colour because a recycled row view keeps
        // whatever colours its previous row left on it.
        if (tutor.getId().equals(setitem) || mSelectedCoursesList.contains(tutor.getId())) {
            // With isThreeList false, a row ends highlighted only if its id is in the set or
            // isLeftSelect is true; a row matched only by setitem ends white. Example: setitem
            // "5", set {"7"}, isLeftSelect false gives a white row 5 and a highlighted row 7; with
            // isLeftSelect true both are highlighted.
            if (!isThreeList) {
                listItemView.re_bg.setBackgroundColor(Color.parseColor("#4bbee1"));
                listItemView.textView1.setTextColor(Color.WHITE);

                if (!mSelectedCoursesList.contains(tutor.getId())){
                    listItemView.re_bg.setBackgroundColor(Color.WHITE);
                    listItemView.textView1.setTextColor(Color.BLACK);
                }

                if (isLeftSelect) {
                    listItemView.re_bg.setBackgroundColor(Color.parseColor("#4bbee1"));
                    listItemView.textView1.setTextColor(Color.WHITE);
                }
            } else {
                listItemView.re_bg.setBackgroundColor(Color.parseColor("#4bbee1"));
                listItemView.textView1.setTextColor(Color.WHITE);
            }
        } else {
            listItemView.re_bg.setBackgroundColor(Color.WHITE);
            listItemView.textView1.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    public String getSetitem() {
        return setitem;
    }

    public void setSetitem(String setitem) {
        this.setitem = setitem;
    }

    public void setisLeftSelect(boolean isLeftSelect) {
        this.isLeftSelect = isLeftSelect;
    }

    /**
     * Takes a raw Set whose elements are compared with String ids through contains, so it must
     * hold id strings.
     */
    public void setSelectedCourses(Set mList){
        this.mSelectedCoursesList = mList;
    }

    class ListItemView { // 自定义控件集合
        public RelativeLayout re_bg;
        public TextView textView1;
    }

    Drawable t_title_bg;
    Drawable me_white_down_list;
}
