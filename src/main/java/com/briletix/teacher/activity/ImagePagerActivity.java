/*
 * Shows a swipeable, full-screen run of images from the launch extras, starting at the requested
 * page. A label such as 3/5 is kept in step by the page-change listener. Each page is a new
 * ImageView loaded by ImageLoader, and tapping it closes the screen.
 */
package com.briletix.teacher.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.teacher.R;
import com.briletix.teacher.utils.ImageConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over "image_urls" (http URLs or local absolute paths), opened at
 * "image_index". Tapping an image closes it.
 */
public class ImagePagerActivity extends BaseActivity {

	private List<String> urls;
	private TextView tv_image_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		urls = (List<String>) getIntent().getSerializableExtra("image_urls");
		// A missing extra gives zero pages and an empty label instead of a null list.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra("image_index", 0);
		tv_image_index = (TextView) findViewById(R.id.tv_image_index);
		ViewPager vp_images = (ViewPager) findViewById(R.id.vp_images);
		vp_images.setAdapter(new ImagePagerAdapter());
		vp_images.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// An out-of-range index is ignored and the pager stays on page 0.
		if (index >= 0 && index < urls.size()) {
			vp_images.setCurrentItem(index);
		}
		// Sets the label directly because staying on page 0 fires no page change; for example,
		// index 2 of 5 images shows 3/5.
		showIndex(vp_images.getCurrentItem());
	}

	private void showIndex(int position) {
		tv_image_index.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitacitvity();
				}
			});
			String url = urls.get(position);
			// Photos not yet uploaded come as local paths.
			ImageLoader.getInstance().displayImage(url.startsWith("/") ? "file://" + url : url, imageView,
					ImageConfig.getInstance().getWholeOptions());
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Each page is built anew in instantiateItem, so a dropped page's view is simply
			// removed.
			container.removeView((View) object);
		}
	}
}
