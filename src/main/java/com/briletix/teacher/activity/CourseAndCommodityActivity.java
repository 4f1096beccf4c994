/*
 * Hosts two order lists, course orders and commodity orders, as fragments in one container and
 * switches between them with a two-button radio group. The fragments are looked up by tag first,
 * so after a recreation the restored instances are reused rather than added again. Clicking the
 * left radio button also opens a popup at the top of the screen with six filter buttons. Picking
 * one moves the course fragment's ViewPager to the matching page, copies the button label onto
 * that radio button and recolors the popup buttons. onResume hides the whole content while the
 * application's session id is empty.
 */
package com.briletix.teacher.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.fragment.MyCommodityOrderFragment;
import com.briletix.teacher.fragment.MyCourseOrderFragment;
import com.briletix.teacher.view.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生课程和商品
 * @ClassName: CourseAndCommodityActivity  
 */
public class CourseAndCommodityActivity extends BaseFragmentActivity {

	/**
	 * Holds the last session id seen by onResume; the value is only stored here.
	 */
	String phone = "";
	long rereshtime = 0;
	LinearLayout linear;
	LinearLayout main_bg;
	
	/**
	 * 我的课程订单
	 */
	MyCourseOrderFragment myCourseOrderFragment;

	/**
	 * 我的商品订单
	 */
	MyCommodityOrderFragment myCommodityOrderFragment;

	/**
	 * 当前选项卡id
	 */
	int currentTabIndex=0;

	/**
	 * Index 0 is the course fragment and 1 the commodity fragment; setfragment and currentTabIndex
	 * use these indexes.
	 */
	private Fragment[] fragments;

	RadioGroup radiogroup;
	RadioButton radio0,radio1;
	public ImageView iv_unpaid_order_point;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_commodity_activity);
		
		// The tags course and commodity match those used in the add transaction below, so
		// fragments restored after a recreation are found and keep their state.
		myCourseOrderFragment = (MyCourseOrderFragment) getSupportFragmentManager().findFragmentByTag("course");
		if (myCourseOrderFragment == null) myCourseOrderFragment = new MyCourseOrderFragment();
		myCommodityOrderFragment = (MyCommodityOrderFragment) getSupportFragmentManager().findFragmentByTag("commodity");
		if (myCommodityOrderFragment == null) myCommodityOrderFragment = new MyCommodityOrderFragment();
		fragments=new Fragment[]{
				myCourseOrderFragment,
				myCommodityOrderFragment
		};
		initview();
		setLeft("");
		// On a recreation the fragment manager has already attached both fragments, so adding them
		// again would create duplicates; returning early also keeps the restored show/hide state.
		if (savedInstanceState != null && myCourseOrderFragment.isAdded() && myCommodityOrderFragment.isAdded()) return;
		getSupportFragmentManager()
		.beginTransaction()
		.add(R.id.linear, myCourseOrderFragment, "course")
		.add(R.id.linear, myCommodityOrderFragment, "commodity")
		.hide(myCommodityOrderFragment)
		.show(myCourseOrderFragment)
		.commit();
	}
	

	/**
	 * 设置是否显示红点
	 */
	public void setRedPoint(boolean visibility){
		iv_unpaid_order_point.setVisibility(visibility?ImageView.VISIBLE:ImageView.GONE);
	}
	
	// 显示fragment
	public void setfragment(int item){
		// An index outside the array is ignored; selecting the current index skips the transaction
		// but still reapplies the radio colors.
		if (item< fragments.length) {
			if(currentTabIndex!=item){
				FragmentTransaction trx=getSupportFragmentManager().beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				// A fragment that is not yet attached is added on first use, so show never targets
				// a detached fragment.
				if(!fragments[item].isAdded()){
					trx.add(R.id.linear, fragments[item]);
				}
				trx.show(fragments[item]).commit();
			}
			// Set before setChecked below, so the re-entrant call through the checked listener
			// sees the same index and skips the transaction.
			currentTabIndex=item;
			//left 0 right 1
			if(item==0){
				// The chosen button turns text_blue and the other one white.
				radio1.setTextColor(Color.WHITE);
				radio0.setChecked(true);
				radio0.setTextColor(getResources().getColor(R.color.text_blue));
			}else if(item==1){
				radio0.setTextColor(Color.WHITE);
				radio1.setChecked(true);
				radio1.setTextColor(getResources().getColor(R.color.text_blue));
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// An empty session id counts as logged out and hides both the list container and the tabs.
		if (!XswApplication.getInstance().getSessionId().equals("")) {
			linear.setVisibility(View.VISIBLE);
			radiogroup.setVisibility(View.VISIBLE);
			if (!phone.equals(XswApplication.getInstance().getSessionId())) {
				phone = XswApplication.getInstance().getSessionId();
			}
		}else {
			radiogroup.setVisibility(View.GONE);
			linear.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 头控件
	 */
	void initview(){
		linear = (LinearLayout)findViewById(R.id.linear);
		main_bg=(LinearLayout)findViewById(R.id.main_bg);
		
		radiogroup = (RadioGroup)findViewById(R.id.radiogroup);
		radio0 = (RadioButton)findViewById(R.id.radio0);
		radio1 = (RadioButton)findViewById(R.id.radio1);
		
		iv_unpaid_order_point = (ImageView) findViewById(R.id.iv_unpaid_order_point);
		
		// Checked changes drive the fragment switch, and the click listener below adds the popup
		// for the left button on top of that.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (radio0.getId()==checkedId) {
					setfragment(0);
				}else if (radio1.getId()==checkedId) {
					setfragment(1);
				}
			}
		});

		radio0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A click on the left button also checks it, so the checked listener switches to
				// the course list while this popup appears.
				alertDialog();
				
				//设置radio背景
				setBackground();

			}
		});

	}

	private Dialog dialog;
	private Button mBtnAll,mBtn1,mBtn2,mBtn3,mBtn4,mBtn5;
	
	/**
	 * Builds a new dialog on every call and replaces the field, so onClick always dismisses the
	 * latest one.
	 */
	private void alertDialog() {
		View lvRootView = LayoutInflater.from(this).inflate(R.layout.order_tab_popup, null);
		dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		
		mBtnAll = (Button) lvRootView.findViewById(R.id.btn_all);
		mBtnAll.setOnClickListener(this);

		mBtn1 = (Button) lvRootView.findViewById(R.id.btn_1);
		mBtn1.setOnClickListener(this);
		
		mBtn2 = (Button) lvRootView.findViewById(R.id.btn_2);
		mBtn2.setOnClickListener(this);
		
		mBtn3 = (Button) lvRootView.findViewById(R.id.btn_3);
		mBtn3.setOnClickListener(this);
		
		mBtn4 = (Button) lvRootView.findViewById(R.id.btn_4);
		mBtn4.setOnClickListener(this);
		
		mBtn5 = (Button) lvRootView.findViewById(R.id.btn_5);
		mBtn5.setOnClickListener(this);
		
		//设置标签 --获取控件当前字体颜色  -- 白色    true
		mBtnAll.setTag(false);
		// Each tag is a Boolean selection flag that setBackground toggles; every new popup starts
		// with all six flags cleared.
		mBtn1.setTag(false);
		mBtn2.setTag(false);
		mBtn3.setTag(false);
		mBtn4.setTag(false);
		mBtn5.setTag(false);
		
		//存放控件，方便设置背景
		list.clear();
		// The list is cleared and refilled, so setBackground only walks the buttons of the current
		// popup.
		list.add(mBtnAll);
		list.add(mBtn1);
		list.add(mBtn2);
		list.add(mBtn3);
		list.add(mBtn4);
		list.add(mBtn5);
		
		//获取屏幕信息 
		ScreenInfo screenInfo = new ScreenInfo(this);
		
		// 将布局设置给Dialog
		dialog.setContentView(lvRootView); // 设置布局
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.TOP); // 设置显示在顶部
		// Pushes the dialog content 30 dp below the top edge.
		dialogWindow.getDecorView().setPadding(0, dip2px(this, 30), 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取窗口属性
		// The dialog is the screen width minus 200 dp wide and 360 dp tall; on a 1080 px screen at
		// density 3 that is 1080 - 600 = 480 px wide and 1080 px tall.
		lp.width = screenInfo.getWidth() - dip2px(this, 200);
		lp.height = dip2px(this, 360);
		dialogWindow.setAttributes(lp); // 设置窗口的属性

		dialog.show();
	}
	
	/**
	 * Converts dp to pixels with rounding: 30 dp at density 2.0 gives 30*2+0.5 = 60.5, which is
	 * truncated to 60.
	 */
	public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
	} 
	
	
	
	
	private List<TextView> list = new ArrayList<TextView>();
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Button n selects page n of the course fragment's ViewPager, with btn_all as page 0, so
		// the popup order must match the pager's page order.
		switch (v.getId()) {
		case R.id.btn_all:
			myCourseOrderFragment.mViewPager.setCurrentItem(0);
			radio0.setText(mBtnAll.getText());
			setBackground();
			dialog.dismiss();
			break;
		case R.id.btn_1:
			myCourseOrderFragment.mViewPager.setCurrentItem(1);
			radio0.setText(mBtn1.getText());
			setBackground();
			dialog.dismiss();
			break;
		case R.id.btn_2:
			myCourseOrderFragment.mViewPager.setCurrentItem(2);
			radio0.setText(mBtn2.getText());
			setBackground();
			dialog.dismiss();
			break;
		case R.id.btn_3:
			myCourseOrderFragment.mViewPager.setCurrentItem(3);
			radio0.setText(mBtn3.getText());
			setBackground();
			dialog.dismiss();
			break;
		case R.id.btn_4:
			myCourseOrderFragment.mViewPager.setCurrentItem(4);
			radio0.setText(mBtn4.getText());
			setBackground();
			dialog.dismiss();
			break;
		case R.id.btn_5:
			myCourseOrderFragment.mViewPager.setCurrentItem(5);
			radio0.setText(mBtn5.getText());
			setBackground();
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void setBackground(){
		// The button whose label equals the left tab's text flips its tag: a false tag gets
		// color_five text on order_tab_sel and becomes true, while a true tag goes back to white
		// on order_tab_bg. Every other button is reset to white and false.
		for (TextView textView : list) {
			if (textView.getText().equals(radio0.getText())) {
				boolean flag = (Boolean) textView.getTag();
				if (flag) {
					textView.setTextColor(getResources().getColor(R.color.white));
					textView.setBackgroundResource(R.color.order_tab_bg);
				}else {
					textView.setTextColor(getResources().getColor(R.color.color_five));
					textView.setBackgroundResource(R.color.order_tab_sel);
				}
				textView.setTag(!flag);
			}else {
				textView.setTag(false);
				textView.setTextColor(getResources().getColor(R.color.white));
				textView.setBackgroundResource(R.color.order_tab_bg);
			}
		}
	}
	
}
