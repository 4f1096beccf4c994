/*
 * Runs the welcome screen shown before login. It pages through four drawables in a ViewPager above
 * a row of indicator dots and offers register and login buttons. onCreate builds one page
 * ImageView and one dot per id in ids, hands the pages to ImageAdapter, and a page listener
 * recolours the dots through setImageBackground. An optional "showtips" extra is shown in a dialog
 * on arrival, and back must be pressed twice within 2000 ms to exit.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.AppManager;

import java.util.ArrayList;

public class ShowLoginActivity extends BaseActivity {
	ViewPager viewPager;
	ArrayList<ImageView> mImageViews;
	ImageAdapter adapter;
	/**
	 * The order of ids sets the order of pages and dots, and instantiateItem reads it by the same
	 * position as mImageViews.
	 */
	ArrayList<Integer> ids;
	LinearLayout linear_tips;
	private ImageView[] tips;
	long keytime=0;
	String showtips="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showlogin_layout);
		// Extras are absent when the screen is started with a plain intent, as the settings logout
		// does.
		if(getIntent().getExtras()!=null)
			showtips=getIntent().getExtras().getString("showtips");
		viewPager=(ViewPager)findViewById(R.id.viewPager);
		mImageViews=new ArrayList<ImageView>();
		ids = new ArrayList<Integer>();
		ids.add(R.drawable.wel0);
		ids.add(R.drawable.wel1);
		ids.add(R.drawable.wel2);
		ids.add(R.drawable.wel3);
		tips=new ImageView[ids.size()];
		linear_tips=(LinearLayout)findViewById(R.id.linear_tips);
		for (int i = 0; i < ids.size(); i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams laparam =new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The same margin on both sides spaces the dots evenly.
			laparam.rightMargin=(int)getResources().getDimension(R.dimen.eightPadding);
			laparam.leftMargin=(int)getResources().getDimension(R.dimen.eightPadding);
			imageView.setLayoutParams(laparam);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.deep_blue_round);
			} else {
				tips[i].setBackgroundResource(R.drawable.light_blue_round);
			}

			linear_tips.addView(tips[i]);

			ImageView mView = new ImageView(this);
			mView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mView.setImageResource(ids.get(i));
			mImageViews.add(mView);
		}
		// For a new activity adapter is always null, so one adapter is created over the page list.
		if (adapter == null) {
			adapter = new ImageAdapter(mImageViews);

		}
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// getCount equals the page count, so position is already in range; for example, 2
				// stays 2.
				setImageBackground(position % mImageViews.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		findViewById(R.id.bt_register).setOnClickListener(this);
		findViewById(R.id.bt_login).setOnClickListener(this);
		
		if(showtips!=null&&!showtips.equals(""))
		{
			ShowProgressBar.showTitleDialog(this,showtips, "OK", new ShowProgressBar.DialogHandler(){


				@Override
				public void confirmButton(Dialog dialog, Object tag) {
					
					
				}


				@Override
				public void cancelButton(Dialog dialog, Object tag) {
					
					
				}
				
			} , null);
		}
	}
	/**
	 * Highlights exactly one dot: selectItems 1 makes dot 1 deep blue and dots 0, 2 and 3 light.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.deep_blue_round);
			} else {
				tips[i].setBackgroundResource(R.drawable.light_blue_round);
			}
		}
	}
	
	/**
	 * Overrides the deprecated View-container overloads of PagerAdapter.
	 */
	@SuppressWarnings("deprecation")
	public class ImageAdapter extends PagerAdapter {
		ArrayList<ImageView> mImageViews;

		public ImageAdapter(ArrayList<ImageView> imageViews) {
			mImageViews = imageViews;
		}

		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the ImageViews themselves, so identity comparison matches them.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView mView=mImageViews.get(position);
			int image_id=ids.get(position);
			// Loads the drawable for this position into the prebuilt view through ServiceLoader,
			// using the application context.
			ServiceLoader.getInstance().displayImage(null,image_id, XswApplication.app, mView);
			
			((ViewPager) container).addView(mView, 0);
			return mView;

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever the data set changes.
			return POSITION_NONE;
		}

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Register passes type 0, while login passes type 1 and isclose 1.
		if (v.getId() == R.id.bt_register) {
			Intent intent = new Intent();
			intent.putExtra("type", 0);
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.bt_login) {
			Intent intent = new Intent();
			intent.putExtra("isclose", 1);
			intent.putExtra("type", 1);
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	// Back must be pressed twice within two seconds to exit the app
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The first press, or a press more than 2000 ms after the last one, only records the
			// time and shows a toast. Presses at 0 and 1500 ms exit the app; presses at 0 and 2500
			// ms just show the toast again.
			if (System.currentTimeMillis() - keytime > 2000) {
				keytime = System.currentTimeMillis();
				ShowToast.showTips(this,"再按一次退出");
			}
			else {
				
				AppManager.getAppManager().AppExit(getApplicationContext());
			}

			// For back, super.onKeyDown is never called, so the default back handling there is
			// skipped.
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
