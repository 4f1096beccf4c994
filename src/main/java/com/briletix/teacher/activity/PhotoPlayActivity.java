/*
 * Shows a swipeable full-screen photo viewer with a title bar laid over it, which hides itself
 * after a short delay. Image URLs come from the "images" intent extra and are added to the
 * Photoframe's list, with the "item_timetable" extra as the starting position. Each page is
 * inflated when Photoframe asks for it in addviewListener, which loads the URL into the page
 * through ServiceLoader. Taps on a photo show the title bar again, and handler message 0 hides it.
 */
package com.briletix.teacher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.packet.ImageOptions;
import com.support.serviceloader.view.Photoframe;
import com.briletix.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看界面
 */
public class PhotoPlayActivity extends BaseActivity {

	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	View title;
	ImageOptions imageOptions;
	/**
	 * Message 0 is the only one acted on, and it hides the title bar; both the startup timer and
	 * photo taps post it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				title.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Photoframe photoRelative = new Photoframe(this);
		
		
		setContentView(R.layout.photoplay_layout);
		
		FrameLayout main_bg = (FrameLayout) findViewById(R.id.main_bg);
		title = LayoutInflater.from(this).inflate(R.layout.photo_title_layout,null);
		// FrameLayout draws children in the order they are added, so the title bar added next sits
		// above the photos.
		main_bg.addView(photoRelative);
		main_bg.addView(title);
		
		
		// The close button routes to this activity's onClick, which calls exitacitvity.
		title.findViewById(R.id.tv_fclose).setOnClickListener(this);
		photoRelative.setOnlListener(new Photoframe.onListener() {

			@Override
			public void onPageScrolled(View childview, int dx) {
				// fade the page out as it scrolls away
				float f = (float) dx / (float) photoRelative.getWidth();

				// f is the share of the frame width scrolled. With width 1000 and dx 250, f is
				// 0.25 and alpha is 0.75. Past a full width, alpha is held at 0.
				if (f > 1) {
					f = 0;
				} else {
					f = 1 - f;
				}

				childview.setAlpha(f);
				childview.scrollTo(dx, 0);
			}

			@Override
			public void error(int tag, String error) {
			}

			@Override
			public View addviewListener(int postion, Object string) {
				View child = LayoutInflater.from(PhotoPlayActivity.this).inflate( R.layout.photolayout, null);
				String s = (String) string;
				ImageView img = (ImageView) child.findViewById(R.id.iv);
				// Every URL gets the same fixed suffix before it reaches the loader.
				s=s+"@1500w_1500h";
				ServiceLoader.getInstance().displayImage(imageOptions, s,
						img);
				return child;
			}

			@Override
			public void onClick(View view, int postion) {
				
				title.setVisibility(View.VISIBLE);
				// Earlier hide messages are removed, so the bar stays for the full delay.
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 1500);
			}
		});

		
		
		View childview = LayoutInflater.from(PhotoPlayActivity.this).inflate(R.layout.defaultbrowse_layout, null);
		photoRelative.addView(childview, 0);
		// addviewListener reads this field, so it must be set before invalidateList builds pages.
		imageOptions = new ImageOptions(this,
				R.drawable.default_headshow);
		List<Object> list = photoRelative.getList();
		if (getIntent().getExtras() != null) {
			ArrayList<String> images = getIntent().getStringArrayListExtra(
					"images");
			// Bundle.getInt returns 0 when the key is absent, so the viewer then starts at the
			// first entry.
			int item = getIntent().getExtras().getInt("item_timetable");

			 list.addAll(images);
			// Called only after the list is filled, so the frame sees every URL from the extra.
			photoRelative.invalidateList(item, 4);
		}
		
		// If a tap comes first, its removeMessages(0) cancels this one-second hide and starts the
		// 1500 ms one instead.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_fclose:
			exitacitvity();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
