/*
 * Confirmation screen shown after class hours are arranged; both the order link and the Back key
 * open CourseAndCommodityActivity and then have AppManager finish all activities it tracks.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.utils.AppManager;

/**
 * 课时安排成功
 * @ClassName: CourseArrangSuccessActivity  
 */
public class CourseArrangSuccessActivity extends BaseActivity {
	private TextView mTvEnterOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_arrang_succcess);
		initView();
	}

	private void initView() {
		mTvEnterOrder = (TextView) findViewById(R.id.tv_enter_order);
		mTvEnterOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CourseArrangSuccessActivity.this, CourseAndCommodityActivity.class);
				startActivity(intent);
				// Called after startActivity, so the launch of the order list is already requested
				// when the tracked activities close.
				AppManager.getAppManager().finishAllActivity();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back leads to the order list like the button does, instead of
		// the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, CourseAndCommodityActivity.class);
			startActivity(intent);
			AppManager.getAppManager().finishAllActivity();
			// super.onKeyDown is skipped for Back, so the default handling is not started from
			// here.
			flag = false;
		}else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	
}
