/*
 * Shows a full-screen popup where a teacher picks a reason for cancelling a booked course, then
 * posts that cancellation to the server. Tapping one of four reason views highlights it and stores
 * its text in content; the fourth view also reveals a free-text box. Confirm builds a form body
 * from the curriculum's id and the reason, and hands a Runnable to ServiceLoader. The Runnable
 * posts the body and sends one Message (what 0) to handler. handleMessage then closes the progress
 * dialog and either finishes all activities or shows the error text.
 */
package com.briletix.teacher.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消课程
 */
public class Cancel_win extends PopupWindow implements OnClickListener  {   
	private View mMenuView;   
	/**
	 * Points at the same EditText as et_language (assigned in the constructor), so getNoJoinCon
	 * reads the free-text box whichever reason is highlighted.
	 */
	private EditText noparticipate_in_reason_Con;   
	private Context mCon;   
	boolean chek = false;
	TextView    me_time, student_time, two, other;
	EditText et_language;
	/**
	 * Holds the text of the last tapped reason and is sent as the content field. It stays empty
	 * until a reason is tapped. For the other option the input box is read again on confirm.
	 */
	private String content = "";
	private Curriculum curriculum;
	/***
	 * 取消课程
	 * @param mContext  上下文
	 */
	public Cancel_win(Context mContext,OnClickListener itemsOnClick ,Curriculum cu) { 
		// curriculum is read only inside the confirm task, for its id.
		super(mContext);   
		mCon=mContext;  
		curriculum = cu;
		//LayoutInflater获得LayoutInflater的实例
		LayoutInflater inflater = (LayoutInflater) mCon.getSystemService(mCon.LAYOUT_INFLATER_SERVICE);   
		// With a null parent the layout's root size params are dropped; setWidth and setHeight
		// below decide the popup size instead.
		mMenuView = inflater.inflate(R.layout.cancellation_win_layout, null);      
		// joinBut confirms and leaveBut only dismisses; these two and the four reason views all
		// route to onClick.
		mMenuView.findViewById(R.id.joinBut).setOnClickListener(this);  
		mMenuView.findViewById(R.id.leaveBut).setOnClickListener(this);    

		me_time = (TextView) mMenuView.findViewById(R.id.me_time);
		et_language = (EditText) mMenuView.findViewById(R.id.et_language);
		noparticipate_in_reason_Con = et_language;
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
		// Both dimensions MATCH_PARENT, together with the translucent background below, lay a dark
		// layer over the whole screen behind the dialog content.
		this.setHeight(LayoutParams.MATCH_PARENT);  
		// 设置弹出窗体可点击
		this.setFocusable(true);   
		this.setAnimationStyle(R.style.PopupAnimation);    
		//实例化一个ColorDrawable颜色为半透明  
		ColorDrawable dw = new ColorDrawable(0xB0000000);      
		this.setBackgroundDrawable(dw);
	}  


	/**
	 * 获取取消参与课程的原因
	 * @return
	 */
	public  String getNoJoinCon(){    
		// Returns the box's current text even while the box is hidden. This is not necessarily the
		// reason held in content.
		return  noparticipate_in_reason_Con.getText().toString(); 
	}

	@Override
	public void onClick(View v) {
		// Each reason tap highlights its own view with the green background and blue text and
		// resets the other three, so one reason appears selected at a time.
		switch (v.getId()) {
		case R.id.leaveBut:
			this.dismiss();
			break;
		case R.id.joinBut: {
			// Only the other case makes the box visible, so visibility marks that other is
			// selected. Its latest text then replaces what was captured when it was tapped.
			if (et_language.getVisibility() == View.VISIBLE) {
				content = et_language.getText().toString();
			}
			//调用取消课程接口
			ServiceLoader.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					// The message starts as a failure (arg1 -1 with the default text); only a
					// reply whose ret is 0 sets arg1 to 0. A null reply, unparsable JSON or a
					// missing ret all keep the failure defaults.
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.arg1 = -1;
					msg.obj = "发起约课失败";
					// Example: id 42 and reason "a b" give bookingId=42&content=a%20b&cp=1.
					// Uri.encode also escapes & and = inside the reason, so typed text cannot
					// split the form fields.
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("bookingId=");
					stringBuffer.append(curriculum.getId()).append("&");
					stringBuffer.append("content=");
					stringBuffer.append(Uri.encode(content)).append("&cp=1");
					String result = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST + "/booking/bookingcancel", stringBuffer.toString());
					if(result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if(jsonObject.has("ret")) {
								int ret = jsonObject.getInt("ret");
								if(ret == 0) {
									msg.arg1 = 0;
								}else  {
									// On a nonzero ret, the server's msg text replaces the default
									// and is what the error dialog shows.
									msg.obj = jsonObject.getString("msg");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Sent on every path, so each confirm ends in exactly one handleMessage call.
					handler.sendMessage(msg);
				}
			});
			// Dismissed right after submitting, without waiting for the reply. The Runnable still
			// holds this instance, so handler and mCon stay reachable for the result.
			this.dismiss();
		} break;	

		case R.id.me_time:{//教师时间
			chek = true;
			me_time.setBackgroundResource(R.drawable.t_cancel_course_green_but);
			student_time.setBackgroundResource(R.drawable.t_cancel_course_but);
			two.setBackgroundResource(R.drawable.t_cancel_course_but);
			other.setBackgroundResource(R.drawable.t_cancel_course_but);
			me_time.setTextColor(mCon.getResources().getColor(R.color.app_blue));  
			student_time.setTextColor(mCon.getResources().getColor(R.color.black));
			two.setTextColor(mCon.getResources().getColor(R.color.black));
			other.setTextColor(mCon.getResources().getColor(R.color.black));
			// Hiding the box makes confirm keep this tapped text rather than reread the input.
			et_language.setVisibility(View.GONE);
			content = me_time.getText().toString();
		}break;
		case R.id.student_time: {//学生时间
			chek = true;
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
		}break;
		case R.id.two: {
			chek = true;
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
		}break;
		case R.id.other: {
			chek = true;
			other.setBackgroundResource(R.drawable.t_cancel_course_green_but);
			me_time.setBackgroundResource(R.drawable.t_cancel_course_but);
			student_time.setBackgroundResource(R.drawable.t_cancel_course_but);
			two.setBackgroundResource(R.drawable.t_cancel_course_but);
			me_time.setTextColor(mCon.getResources().getColor(R.color.black));  
			student_time.setTextColor(mCon.getResources().getColor(R.color.black));
			two.setTextColor(mCon.getResources().getColor(R.color.black));
			other.setTextColor(mCon.getResources().getColor(R.color.app_blue));
			et_language.setVisibility(View.VISIBLE);
			// Captures whatever is typed at tap time. Confirm reads the box again because it is
			// now visible.
			content = et_language.getText().toString();
		} break;
		}
	}

	/**
	 * Created without a Looper argument, the Handler binds to the Looper of the thread that
	 * constructs the popup. handleMessage, and so the dialogs it shows, run there rather than on
	 * the request thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				//关闭进度框
				ShowProgressBar.removeDiolog();
				// On success, AppManager's finishAllActivity is called. Otherwise a dialog shows
				// the message text with a single confirm button and no callbacks.
				if(msg.arg1 == 0) {
					AppManager.getAppManager().finishAllActivity();
				}else  {
					ShowProgressBar.showTitleDialog(mCon, (String) msg.obj, "确定", null, null);
				}
			}
				break;
			}
		}
	};
}
