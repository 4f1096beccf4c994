/*
 * Builds a four-tab schedule screen. Four fragment classes are registered with the indicator at
 * indexes 0 to 3, and one tab view is inflated for each, holding a label and a "(0)" count. These
 * views go to the indicator together with the ViewPager. The count TextViews and two dot
 * ImageViews are kept in public static fields so other classes can update them without a reference
 * to this activity. onDestroy clears each of those fields only if it still points at a view of
 * this instance.
 */
package com.briletix.teacher.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.fragment.CompletedCourseFragment;
import com.briletix.teacher.fragment.NotToTableFragment;
import com.briletix.teacher.fragment.StateCourseFragment;
import com.briletix.teacher.fragment.TotalTableFragment;
import com.briletix.teacher.handler.OnCategorySelectedListener;
import com.briletix.teacher.view.TabFragmentIndicator;

import java.util.ArrayList;
import java.util.List;

public class TableFragmentActivity extends BaseFragmentActivity implements TabFragmentIndicator.OnTabClickListener,OnCategorySelectedListener{

	 ViewPager mViewPager;
	 /**
	  * Static fields outlive the activity and are overwritten by each new instance's onCreate,
	  * which is why onDestroy checks ownership before clearing them.
	  */
	 public static TextView tab0_size;
	 public static TextView tab1_size;
	 public static TextView tab2_size;
	 public static TextView tab3_size;
	 public static TextView tab4_size;
	 public static TextView tab5_size;
	 TabFragmentIndicator tabFragmentIndicator;
	 View categoryTab;
	 public static ImageView iv_unpaid_order_point2;
	 public static ImageView iv_unpaid_order_point3;
	 public static TextView bt_fclose;

	 public List<View> parentList;
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.tablefragment_layout_);
		 mViewPager = (ViewPager) findViewById(R.id.viewPager);
		 settitle("课表");
		 setLeft("");
		 tabFragmentIndicator = (TabFragmentIndicator)findViewById(R.id.tabFragmentIndicator);
		 // The indexes must follow the order in which the tab views are added below, so the first
		 // view maps to page 0.
		 tabFragmentIndicator.addFragment(0, TotalTableFragment.class);
		 tabFragmentIndicator.addFragment(1, NotToTableFragment.class);
		 tabFragmentIndicator.addFragment(2, CompletedCourseFragment.class);
		 tabFragmentIndicator.addFragment(3, StateCourseFragment.class);
		 LinearLayout tabView = (LinearLayout) LayoutInflater.from(TableFragmentActivity.this)
				 .inflate(R.layout.layout_home_tabindicator, null);
		 parentList = new ArrayList<View>();
		 // A weight of 1 on each view shares the row's spare width equally among the four tabs.
		 LinearLayout.LayoutParams taParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				 LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		 View tabitemView = null;
		 // i runs from 1 to 4, inflating a fresh tab layout each time. Tab 1 sets tab0_size, and
		 // tabs 2, 3 and 4 set tab2_size, tab3_size and tab4_size.
		 for (int i = 1; i < 5; i++) {
			 switch (i) {
			 case 1:
				 tabitemView = LayoutInflater.from(TableFragmentActivity.this)
				 .inflate(R.layout.tab_item_layout, null);
				 TextView tab0_text=(TextView) tabitemView.findViewById(R.id.tab0_text);
				 tab0_size=(TextView) tabitemView.findViewById(R.id.tab0_size);
				 // Only the first label is colored app_blue at start.
				 tab0_text.setTextColor(getResources().getColor(R.color.app_blue));
				 String text="全部";
				 String size="(0)";
				 tab0_text.setText(text);
				 tab0_size.setText(size);
				 break;
			 case 2:
				 tabitemView = LayoutInflater.from(TableFragmentActivity.this)
				 .inflate(R.layout.tab_item_layout, null);
				 TextView tab0_text2=(TextView) tabitemView.findViewById(R.id.tab0_text);
				 tab2_size=(TextView) tabitemView.findViewById(R.id.tab0_size);
				 iv_unpaid_order_point2=(ImageView) tabitemView.findViewById(R.id.iv_unpaid_order_point);
				 String text2="待上课";
				 String size2="(0)";
				 tab0_text2.setText(text2);
				 tab2_size.setText(size2);
				 // The dots on the second and third tabs start hidden until other code shows them.
				 iv_unpaid_order_point2.setVisibility(View.GONE);
				 break;
			 case 3:
				 tabitemView = LayoutInflater.from(TableFragmentActivity.this)
				 .inflate(R.layout.tab_item_layout, null);
				 TextView tab0_text3=(TextView) tabitemView.findViewById(R.id.tab0_text);
				 tab3_size=(TextView) tabitemView.findViewById(R.id.tab0_size);
				 iv_unpaid_order_point3=(ImageView) tabitemView.findViewById(R.id.iv_unpaid_order_point);
				 String text3="已完成";
				 String size3="(0)";
				 tab0_text3.setText(text3);
				 tab3_size.setText(size3);
				 iv_unpaid_order_point3.setVisibility(View.GONE);
				 break;
			 case 4:
				 tabitemView = LayoutInflater.from(TableFragmentActivity.this)
				 .inflate(R.layout.tab_item_layout, null);
				 TextView tab0_text4=(TextView) tabitemView.findViewById(R.id.tab0_text);
				 tab4_size=(TextView) tabitemView.findViewById(R.id.tab0_size);
				 String text4="申诉";
				 String size4="(0)";
				 tab0_text4.setText(text4);
				 tab4_size.setText(size4);
				 break;
			 }
			 
			 // parentList and tabView receive the same views in the same order, which matches the
			 // fragment indexes.
			 parentList.add(tabitemView);
			 tabView.addView(tabitemView, taParams);
		 }
		 tabFragmentIndicator.setTabContainerView(tabView, parentList);
		 tabFragmentIndicator.setOnTabClickListener(this);
		 tabFragmentIndicator.setViewPager(mViewPager, getSupportFragmentManager());
		 if(getIntent().getExtras()!=null){
			 // getInt returns 0 when a key is missing, so without these extras the pager stays on
			 // page 0.
			 int moreitem =getIntent().getExtras().getInt("moreitem");
			 int personalmoreitem =getIntent().getExtras().getInt("personalmoreitem");
			 if(moreitem==1){
				 // Page 1 is the NotToTableFragment page.
				 mViewPager.setCurrentItem(1);	 
			 }
			 if(personalmoreitem==1){
				 mViewPager.setCurrentItem(1);	 
			 }
		 }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced a field with its own view. Checking the
		// view's context keeps that newer reference, and clears only this instance's views so they
		// are not held after destruction.
		if (ownsView(tab0_size)) tab0_size = null;
		if (ownsView(tab2_size)) tab2_size = null;
		if (ownsView(tab3_size)) tab3_size = null;
		if (ownsView(tab4_size)) tab4_size = null;
		if (ownsView(iv_unpaid_order_point2)) iv_unpaid_order_point2 = null;
		if (ownsView(iv_unpaid_order_point3)) iv_unpaid_order_point3 = null;
	}

	private boolean ownsView(View v) {
		// Views inflated with LayoutInflater.from(this) report this activity as their context.
		return v != null && v.getContext() == this;
	}

	@Override
	public void onTabClick(View v) {
		// The tapped view is kept only when its tag is 0. onCategorySelected later writes the
		// chosen name into it.
		if ((Integer) v.getTag() == 0) {
			categoryTab = v;
		}
	}

	@Override
	public void onCategorySelected(String name, String id) {
		((TextView)categoryTab).setText(name);
		
	}
}
