/*
 * Builds the course-order screen as a tabbed pager with six page fragment classes registered with
 * a TabFragmentIndicator by index. It also builds six header views from one item layout and hands
 * them to the indicator before attaching the pager with this fragment's child fragment manager.
 * After that setup, the indicator is hidden with GONE and the pager, a NoScrollViewPager, gets
 * setNoScroll(true), so the tab strip is built and wired but not shown. The header list order and
 * the registration indices match, index k naming the same page in both, and the fragment registers
 * itself as the indicator's tab click listener.
 */
package com.briletix.teacher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.serviceloader.util.OnTimeCheck;
import com.briletix.teacher.R;
import com.briletix.teacher.handler.OnCategorySelectedListener;
import com.briletix.teacher.view.NoScrollViewPager;
import com.briletix.teacher.view.TabFragmentIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程订单
 */
public class MyCourseOrderFragment extends Fragment implements View.OnClickListener, OnCategorySelectedListener, TabFragmentIndicator.OnTabClickListener {
    /**
     * Typed as NoScrollViewPager so that setNoScroll can be called on it; assigned in
     * onCreateView.
     */
    public NoScrollViewPager mViewPager;
    TabFragmentIndicator tabFragmentIndicator;
    /**
     * Tab header views in tab order, passed to the indicator along with the strip that contains
     * them.
     */
    public List<View> parentListViews;
    FrameLayout frameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_order, container, false);
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.viewPager);
        tabFragmentIndicator = (TabFragmentIndicator) view.findViewById(R.id.tabFragmentIndicator);
        // Six indices, 0 to 5; the loop bound of 6 and its cases must cover each of them in the
        // same order.
        tabFragmentIndicator.addFragment(0, TotalOrderFragment.class); //全部
        tabFragmentIndicator.addFragment(1, AppointmentFragment.class);//预约中
        tabFragmentIndicator.addFragment(2, UnpaidOrderFragment.class);//待支付
        tabFragmentIndicator.addFragment(3, HandingOrderFragment.class); //进行中
        tabFragmentIndicator.addFragment(4, CompletedOrderFragment.class); //已完成
        tabFragmentIndicator.addFragment(5, CancelOrderFragment.class); //已取消
        LinearLayout tabView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_tabindicator, null);

        parentListViews = new ArrayList<>();

        // Weight 1 on all six headers shares the strip's spare space equally. Headers are inflated
        // with a null parent, so their own root layout attributes are dropped and these params are
        // used instead.
        LinearLayout.LayoutParams taParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // Kept outside the loop, so an index without a case would re-add the previous header, and
        // addView throws when a view already has a parent.
        View tabitemView = null;

        for (int i = 0; i < 6; i++) {
            String text = "";
            String size = "";
            switch (i) {
                case 0: //全部
                    tabitemView = LayoutInflater.from(getActivity()).inflate(R.layout.log_tab_item_layout, null);
                    // Lookups are scoped to this item's own view, so all six headers can share the
                    // ids tab0_text and tab0_size.
                    TextView tab0_text = (TextView) tabitemView.findViewById(R.id.tab0_text);
                    TextView tab0_size = (TextView) tabitemView.findViewById(R.id.tab0_size);
                    text = "全部";
                    size = "( 0 )";
                    // Only the first header is colored app_blue, marking it apart at start; every
                    // count label begins as "( 0 )".
                    tab0_text.setTextColor(getResources().getColor(R.color.app_blue));
                    tab0_text.setText(text);
                    tab0_size.setText(size);
                    break;
                case 1: //预约中
                    tabitemView = LayoutInflater.from(getActivity()).inflate(R.layout.log_tab_item_layout, null);
                    TextView tab1_text = (TextView) tabitemView.findViewById(R.id.tab0_text);
                    TextView tab1_size = (TextView) tabitemView.findViewById(R.id.tab0_size);
                    text = "预约中";
                    size = "( 0 )";
                    tab1_text.setText(text);
                    tab1_size.setText(size);
                    break;
                case 2://待支付
                    tabitemView = LayoutInflater.from(getActivity()).inflate(R.layout.log_tab_item_layout, null);
                    TextView tab2_text = (TextView) tabitemView.findViewById(R.id.tab0_text);
                    TextView tab2_size = (TextView) tabitemView.findViewById(R.id.tab0_size);
                    text = "待支付";
                    size = "( 0 )";
                    tab2_text.setText(text);
                    tab2_size.setText(size);
                    break;
                case 3: //进行中
                    tabitemView = LayoutInflater.from(getActivity()).inflate(R.layout.log_tab_item_layout, null);
                    TextView tab3_text = (TextView) tabitemView.findViewById(R.id.tab0_text);
                    TextView tab3_size = (TextView) tabitemView.findViewById(R.id.tab0_size);
                    text = "进行中";
                    size = "( 0 )";
                    tab3_text.setText(text);
                    tab3_size.setText(size);
                    break;
                case 4: //已完成
                    tabitemView = LayoutInflater.from(getActivity()).inflate(R.layout.log_tab_item_layout, null);
                    TextView tab4_text = (TextView) tabitemView.findViewById(R.id.tab0_text);
                    TextView tab4_size = (TextView) tabitemView.findViewById(R.id.tab0_size);
                    text = "已完成";
                    size = "( 0 )";
                    tab4_text.setText(text);
                    tab4_size.setText(size);
                    break;
                case 5: //已取消
                    tabitemView = LayoutInflater.from(getActivity()).inflate(R.layout.log_tab_item_layout, null);
                    TextView tab5_text = (TextView) tabitemView.findViewById(R.id.tab0_text);
                    TextView tab5_size = (TextView) tabitemView.findViewById(R.id.tab0_size);
                    text = "已取消";
                    size = "( 0 )";
                    tab5_text.setText(text);
                    tab5_size.setText(size);
                    break;
            }
            parentListViews.add(tabitemView);
            tabView.addView(tabitemView, taParams);
        }
        // The strip and header list are set before the pager, which is attached with
        // getChildFragmentManager so its page fragments are children of this fragment, not of the
        // activity.
        tabFragmentIndicator.setTabContainerView(tabView, parentListViews);
        tabFragmentIndicator.setOnTabClickListener(this);
        tabFragmentIndicator.setViewPager(mViewPager, getChildFragmentManager());
        // GONE hides the whole strip and frees its space in the layout, while the headers and the
        // click listener stay attached to the indicator.
        tabFragmentIndicator.setVisibility(View.GONE);
        frameLayout = (FrameLayout) view.findViewById(R.id.framelayout);
        // Applied after setViewPager, to the same pager the indicator now holds.
        mViewPager.setNoScroll(true);
        return view;
    }


    @Override
    public void onCategorySelected(String rootCategory, String subCategory) {
    }

    @Override
    public void onClick(View v) {
        // The id switch is reached only when OnTimeCheck.onclick(v) returns true.
        if (OnTimeCheck.onclick(v)) {
            switch (v.getId()) {
            }
        }
    }

    /**
     * Called through setOnTabClickListener(this) from onCreateView.
     */
    @Override
    public void onTabClick(View v) {
    }
}
