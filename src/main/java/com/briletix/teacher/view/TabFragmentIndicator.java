/*
 * Hosts a tab strip above a ViewPager and keeps the two in step. Fragment classes are registered
 * with addFragment, each with its own id. The inner adapter creates each page from its class by
 * name. Clicking a tab view moves the pager to that page, and onPageSelected then recolours the
 * tab labels. setTabContainerView must run before any page change, because onPageSelected looks up
 * tab views by page position.
 */
package com.briletix.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentIndicator extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

	Context mContext;
	View container;
	/**
	 * Tab views in page order. onPageSelected indexes this list by pager position, so it needs at
	 * least as many entries as there are pages.
	 */
	List<View> parentList=new ArrayList<View>();

	ViewPager mViewPager;
	SectionsPagerAdapter mSectionsPagerAdapter;
	OnTabClickListener onTabClickListener;
	
	/**
	 * Page whose tab label is currently blue. It starts at 0, so tab 0 is treated as selected
	 * before any page change.
	 */
	private int selectedPage = 0;
	private int preSelectedPage = 0;
	private int scrollState;
	private final int SCROLL_STATE_PRESS = 1;
	private final int SCROLL_STATE_UP = 2;
	/**
	 * Set when a tab click starts a page change. Once it is true, onPageScrollStateChanged no
	 * longer records scroll state.
	 */
	private boolean isClick = false;

	/**
	 * Kept parallel with fragmentIds: index i in both lists describes page i.
	 */
	private ArrayList<Class<?>> fragmentList = new ArrayList<Class<?>>();
	private ArrayList<Long> fragmentIds = new ArrayList<Long>();
	/**
	 * Grows by one on each add, so ids stay distinct even when fragments are inserted in the
	 * middle.
	 */
	private long nextFragmentId = 0;


	public TabFragmentIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setViewPager(ViewPager viewPager, FragmentManager fragmentManager) {
		// Keeps up to four pages on each side of the current one alive instead of destroying them.
		viewPager.setOffscreenPageLimit(4);
		
		mViewPager = viewPager;
		mViewPager.setOnPageChangeListener(this);
		// The adapter reads fragmentList live, so fragments added before this call also appear.
		mSectionsPagerAdapter = new SectionsPagerAdapter(fragmentManager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

	}

	/**
	 * Inserting at index shifts later entries in both lists together, so each class keeps its id.
	 * Before setViewPager there is no adapter to notify.
	 */
	public void addFragment(int index, Class<?> claz) {
		fragmentList.add(index, claz);
		fragmentIds.add(index, nextFragmentId++);
		if (mSectionsPagerAdapter != null) {
			mSectionsPagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The container becomes the first child. Each tab's position is stored as its tag for onClick
	 * to read back.
	 */
	public void setTabContainerView(View view,List<View> parentList) {
		this.parentList=parentList;
		this.container=view;
		addView(container,0);
		for (int i = 0; i < parentList.size(); i++) {
			View childview=parentList.get(i);
			childview.setTag(i);
			childview.setOnClickListener(this);
		}
	}
	
	public View getIndicatorView(){
		return container;
	}
	
	

	/**
	 * Turns the old tab's label black and the new one blue. Every tab view must contain an
	 * R.id.tab0_text TextView.
	 */
	@Override
	public void onPageSelected(int position) {
		View oldview=parentList.get(selectedPage);
		TextView oldtab0_text = (TextView) oldview.findViewById(R.id.tab0_text);
		oldtab0_text.setTextColor(getResources().getColor(R.color.text_black));
		
		View view=parentList.get(position);
		TextView tab0_text = (TextView) view.findViewById(R.id.tab0_text);
		tab0_text.setTextColor(getResources().getColor(R.color.app_blue));
		selectedPage = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		if (!isClick) {
			if (positionOffsetPixels != 0) {
				if (scrollState == SCROLL_STATE_PRESS) {
					if (selectedPage == position) {
					} else {
					}
				} else if (scrollState == SCROLL_STATE_UP) {
					if (preSelectedPage == position) {
					} else {
					}
				}
			}

		}
	}

	/**
	 * Records the latest scroll state and the page that was selected when the state changed.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		if (!isClick){
			scrollState = state;
			preSelectedPage = selectedPage;
		}

	}



	/**
	 * The tag is unboxed as an Integer, so only views registered in setTabContainerView may use
	 * this listener. Clicking the selected tab does nothing.
	 */
	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (selectedPage != index) {
			mViewPager.setCurrentItem(index);
			isClick = true;
		}
	}

	private int getWindowWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// Builds a fresh instance from the class name with no arguments. The class must
			// therefore be a Fragment subclass with a public no-argument constructor.
			Fragment f = Fragment.instantiate(mContext, fragmentList.get(index).getName(), null);
			
			
			return f;
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		/**
		 * FragmentPagerAdapter uses this id to find existing fragments. Stable ids let a fragment
		 * stay matched to its class after an insert.
		 */
		@Override
		public long getItemId(int position) {
			return fragmentIds.get(position);
		}

		/**
		 * Reporting every item as gone makes notifyDataSetChanged rebuild all pages after
		 * addFragment.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	


	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		this.onTabClickListener = onTabClickListener;
	}
	
	public interface OnTabClickListener {
		public void onTabClick(View view);
	}

}
