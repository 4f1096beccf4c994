/*
 * Shows the same full-screen cancel-reason popup without making any network call. It hands the
 * result to a CancelOnClickListenner instead. Reason taps highlight one of four views and record
 * its index and text. Confirm checks that a reason is present, then passes the text to confirm()
 * and dismisses. Leave calls cancel() and dismisses.
 */
package com.briletix.teacher.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;

/**
 * 取消课程
 */
public class ModifyCancelWin extends PopupWindow implements OnClickListener  {   
	private View mMenuView;   
	private Context mCon;   
	TextView    me_time, student_time, two, other;
	EditText et_language;
	/**
	 * Holds the text of the last tapped preset reason and stays empty until one is tapped. Tapping
	 * other leaves it unchanged until confirm reads the box.
	 */
	private String content = "";
	/**
	 * An int field defaults to 0, so confirm before any tap reads the empty content and shows the
	 * tip.
	 */
	int stateIndex; // 当前选中的取消原因序号，3 为其他（读取输入框）

	/**
	 * Optional: with no listener set, both buttons only dismiss the popup.
	 */
	private CancelOnClickListenner OnClick = null;


	/**
	 * cancel() follows leaveBut; confirm() follows joinBut and always receives non-empty reason
	 * text.
	 */
	public interface  CancelOnClickListenner {
		public  void cancel();

		public  void  confirm(String content);
	}


	public  void  setCancelOnClickListener(CancelOnClickListenner clicker) {

		OnClick = clicker;
	}

	/***
	 * 取消课程
	 * @param mContext  上下文
	 */
	public ModifyCancelWin(Context mContext) {
		super(mContext);   
		mCon=mContext;  
		//LayoutInflater获得LayoutInflater的实例
		LayoutInflater inflater = (LayoutInflater) mCon.getSystemService(mCon.LAYOUT_INFLATER_SERVICE);
		// A null parent drops the layout root's size params; setWidth and setHeight below decide
		// the popup size.
		mMenuView = inflater.inflate(R.layout.cancellation_win_layout, null);      
		mMenuView.findViewById(R.id.joinBut).setOnClickListener(this);  
		mMenuView.findViewById(R.id.leaveBut).setOnClickListener(this);    

		me_time = (TextView) mMenuView.findViewById(R.id.me_time);
		et_language = (EditText) mMenuView.findViewById(R.id.et_language);
		me_time.setOnClickListener(this);

		student_time = (TextView) mMenuView.findViewById(R.id.student_time);
		student_time.setOnClickListener(this);

		two = (TextView) mMenuView.findViewById(R.id.two);
		two.setOnClickListener(this);

		other = (TextView) mMenuView.findViewById(R.id.other);
		other.setOnClickListener(this);

		this.setContentView(mMenuView);      
		//设置宽高
		this.setWidth(LayoutParams.MATCH_PARENT);   
		this.setHeight(LayoutParams.MATCH_PARENT);  
		// 设置弹出窗体可点击
		this.setFocusable(true);   
		this.setAnimationStyle(R.style.PopupAnimation);    
		//实例化一个ColorDrawable颜色为半透明  
		ColorDrawable dw = new ColorDrawable(0xB0000000);      
		this.setBackgroundDrawable(dw);
	}  


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leaveBut: {
			// The listener is told before the popup closes.
			if(OnClick != null) {
				OnClick.cancel();
			}
			this.dismiss();
		} break;
		case R.id.joinBut: {
			// Example: tapping student_time then other leaves content holding the student text.
			// Rereading the box here replaces it, so an empty box yields empty content and the
			// tip.
			if(stateIndex == 3) {
				content = et_language.getText().toString();
			}
			// On empty content the method returns before dismiss, so the popup stays open and no
			// callback fires.
			if(TextUtils.isEmpty(content)) {
				ShowToast.showTips(mCon, "请选择课程取消原因");
				return;
			}
			if(OnClick != null) {
				OnClick.confirm(content);
			}
			// Dismissed only after confirm() has received the reason.
			this.dismiss();
		} break;	

		case R.id.me_time:{//教师时间
			me_time.setBackgroundResource(R.drawable.t_cancel_course_green_but);
			student_time.setBackgroundResource(R.drawable.t_cancel_course_but);
			two.setBackgroundResource(R.drawable.t_cancel_course_but);
			other.setBackgroundResource(R.drawable.t_cancel_course_but);
			me_time.setTextColor(mCon.getResources().getColor(R.color.app_blue));  
			student_time.setTextColor(mCon.getResources().getColor(R.color.black));
			two.setTextColor(mCon.getResources().getColor(R.color.black));
			other.setTextColor(mCon.getResources().getColor(R.color.black));
			et_language.setVisibility(View.GONE);
			content = me_time.getText().toString();
			// stateIndex records the selection for confirm; preset taps also capture their text
			// now.
			stateIndex = 0;
		}break;
		case R.id.student_time: {//学生时间
			student_time.setBackgroundResource(R.drawable.t_cancel_course_green_but);
			me_time.setBackgroundResource(R.drawable.t_cancel_course_but);
			two.setBackgroundResource(R.drawable.t_cancel_course_but);
			other.setBackgroundResource(R.drawable.t_cancel_course_but);
			me_time.setTextColor(mCon.getResources().getColor(R.color.black));  
			student_time.setTextColor(mCon.getResources().getColor(R.color.app_blue));
			two.setTextColor(mCon.getResources().getColor(R.color.black));
			other.setTextColor(mCon.getResources().getColor(R.color.black));
			et_language.setVisibility(View.GONE);
			content = student_time.getText().toString();
			stateIndex = 1;
		}break;
		case R.id.two: {
			two.setBackgroundResource(R.drawable.t_cancel_course_green_but);
			me_time.setBackgroundResource(R.drawable.t_cancel_course_but);
			student_time.setBackgroundResource(R.drawable.t_cancel_course_but);
			other.setBackgroundResource(R.drawable.t_cancel_course_but);
			me_time.setTextColor(mCon.getResources().getColor(R.color.black));  
			student_time.setTextColor(mCon.getResources().getColor(R.color.black));
			two.setTextColor(mCon.getResources().getColor(R.color.app_blue));
			other.setTextColor(mCon.getResources().getColor(R.color.black));
			et_language.setVisibility(View.GONE);
			content = two.getText().toString();
			stateIndex = 2;
		}break;
		case R.id.other: {
			other.setBackgroundResource(R.drawable.t_cancel_course_green_but);
			me_time.setBackgroundResource(R.drawable.t_cancel_course_but);
			student_time.setBackgroundResource(R.drawable.t_cancel_course_but);
			two.setBackgroundResource(R.drawable.t_cancel_course_but);
			me_time.setTextColor(mCon.getResources().getColor(R.color.black));  
			student_time.setTextColor(mCon.getResources().getColor(R.color.black));
			two.setTextColor(mCon.getResources().getColor(R.color.black));
			other.setTextColor(mCon.getResources().getColor(R.color.app_blue));
			et_language.setVisibility(View.VISIBLE);
			// content is not updated here; confirm reads the box because stateIndex is 3.
			stateIndex = 3;
		} break;
		}
	}

}
