/*
 * Order list screen with three tabs: all, awaiting payment and in progress. Each tab is backed by
 * a fragment class registered with TabFragmentIndicator at indexes 0 to 2. onCreate builds the
 * three tab header views into a horizontal container and hands the container and the view list to
 * the indicator. It then binds the indicator to the ViewPager using the support fragment manager.
 * The first header starts in the app_blue colour, and the other two show a count label of "( 0 )".
 */
package com.briletix.teacher.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.serviceloader.util.OnTimeCheck;
import com.briletix.teacher.R;
import com.briletix.teacher.fragment.HandingOrderFragment;
import com.briletix.teacher.fragment.TotalOrderFragment;
import com.briletix.teacher.fragment.UnpaidOrderFragment;
import com.briletix.teacher.handler.OnCategorySelectedListener;
import com.briletix.teacher.view.TabFragmentIndicator;

import java.util.ArrayList;
import java.util.List;

//我的订单列表界面
public class MyOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnCategorySelectedListener, TabFragmentIndicator.OnTabClickListener {
	ViewPager mViewPager;
	TabFragmentIndicator tabFragmentIndicator;
	FrameLayout frameLayout;
	/**
	 * Tab header views in tab order; the view at index i belongs to the fragment added at index i.
	 */
	public List<View> parentListViews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		tabFragmentIndicator = (TabFragmentIndicator) findViewById(R.id.tabFragmentIndicator);
		// Indexes 0, 1 and 2 pair with the header views built in the loop below, in the same
		// order.
		tabFragmentIndicator.addFragment(0, TotalOrderFragment.class);
		tabFragmentIndicator.addFragment(1, UnpaidOrderFragment.class);
		tabFragmentIndicator.addFragment(2, HandingOrderFragment.class);
		LinearLayout tabView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_home_tabindicator, null);
		parentListViews = new ArrayList<View>();
		// Weight 1 on each header splits the row's spare width equally among the three tabs.
		LinearLayout.LayoutParams taParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		View tabitemView = null;
		// One pass per tab. Case 0 uses the first-item layout, while cases 1 and 2 share
		// log_tab_item_layout, which has a size label.
		for (int i = 0; i < 3; i++) {
			switch (i) {
			case 0:
				tabitemView = LayoutInflater.from(this).inflate(
						R.layout.log_tab_first_item_layout, null);
				TextView tab0_text = (TextView) tabitemView
						.findViewById(R.id.tab0_text);
				String text = "全部";
				tab0_text.setTextColor((getResources()
						.getColor(R.color.app_blue)));
				tab0_text.setText(text);
				break;
			case 1:
				tabitemView = LayoutInflater.from(this).inflate(
						R.layout.log_tab_item_layout, null);
				TextView tab0_text1 = (TextView) tabitemView
						.findViewById(R.id.tab0_text);
				TextView tab0_size = (TextView) tabitemView
						.findViewById(R.id.tab0_size);
				String text1 = "待付费";
				String size1 = "( 0 )";
				tab0_text1.setText(text1);
				tab0_size.setText(size1);
				break;
			case 2:
				tabitemView = LayoutInflater.from(this).inflate(
						R.layout.log_tab_item_layout, null);
				TextView tab0_text2 = (TextView) tabitemView
						.findViewById(R.id.tab0_text);
				TextView tab0_size2 = (TextView) tabitemView
						.findViewById(R.id.tab0_size);
				String text2 = "进行中";
				String size2 = "( 0 )";
				tab0_text2.setText(text2);
				tab0_size2.setText(size2);
				break;
			default:
				break;
			}

			// Each view is added to the list and to the container in the same pass, so its list
			// position equals its tab index.
			parentListViews.add(tabitemView);
			tabView.addView(tabitemView, taParams);

		}
		// The indicator receives its header views and its click listener before it is bound to the
		// pager and the fragment manager.
		tabFragmentIndicator.setTabContainerView(tabView, parentListViews);
		tabFragmentIndicator.setOnTabClickListener(this);
		tabFragmentIndicator.setViewPager(mViewPager,
				getSupportFragmentManager());
		frameLayout = (FrameLayout) findViewById(R.id.framelayout);
		settitle("订单");
		setLeft("");
	}

	@Override
	public void onClick(View v) {
		// Clicks act only when OnTimeCheck.onclick accepts the view. The bt_fclose id calls
		// exitacitvity, and any other id does nothing.
		if(OnTimeCheck.onclick(v)){
		int id = v.getId();
		switch (id) {
		case R.id.bt_fclose:
			exitacitvity();
			break;
		default:
			break;
      }
        }
	}

	@Override
	public void onTabClick(View v) {

	}

	@Override
	public void onCategorySelected(String categoryName, String categoryId) {

	}
}
