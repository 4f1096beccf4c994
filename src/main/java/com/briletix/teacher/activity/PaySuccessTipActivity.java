/*
 * Success screen that counts down and then opens the order details for the order id it was started
 * with; tapping the enter-order text goes there at once. A Timer ticks every second on its own
 * thread and posts message 0 to the activity handler. The handler updates the text and, once the
 * count is used up, cancels the timer and navigates.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.briletix.teacher.R;

import java.util.Timer;
import java.util.TimerTask;

public class PaySuccessTipActivity extends BaseActivity {

	private TextView mTvEnterOrder;//进入订单
	private TextView tv_page_desc;//页面描述
	private String orderId;
	
	
	/**
	 * Shown and decremented once per tick. 5, 4, 3, 2 and 1 are shown, and the tick after 1
	 * navigates, about five seconds in, since the first tick fires immediately.
	 */
	private int mCounts = 5;
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success_tip);
	
		Intent intent = getIntent();
		if (intent != null) {
			orderId = intent.getStringExtra("orderId");
		}
		initView();
		
		settitle("支付成功");
		setLeft("");
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 0:
			
			if (tv_page_desc != null) {
				if (mCounts > 0) {
					tv_page_desc.setText("恭喜您支付成功啦！\n"
							+ (mCounts--) + "秒后跳转到订单详情");
				} else {
					
					timer.cancel();
					Intent intent = new Intent();
					intent.putExtra("orderId", orderId);
					intent.setClass(PaySuccessTipActivity.this,
							MyCommodityOrderDetailsActivity.class);
					startActivity(intent);
					exitacitvity();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		
		mTvEnterOrder = (TextView) findViewById(R.id.tv_enter_order);
		tv_page_desc  = (TextView) findViewById(R.id.tv_page_desc);
		
		mTvEnterOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//进入订单
				// Stops further ticks before leaving for the details screen.
				timer.cancel();
				Intent intent = new Intent();
				intent.putExtra("orderId", orderId);
				intent.setClass(PaySuccessTipActivity.this,
						MyCommodityOrderDetailsActivity.class);
				startActivity(intent);
				exitacitvity();
			}
		});
		
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				PaySuccessTipActivity.this.handler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer so that no ticks are posted after the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}
	

}
