/*
 * Feedback screen: the user types up to 255 chars, and the right title button submits them.
 * postFeedbackInfo rejects empty text and a missing network, then hands a
 * PostFeedbackInfosRunnable to the ServiceLoader instance. The runnable builds form fields from
 * the text, a stored username, and device and app info, posts them, and reports start, success or
 * failure as message codes to the handler. handleMessage turns those codes into a progress dialog
 * and then a success or failure dialog.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 * 
 */
public class FeedActivity extends BaseActivity {

	private EditText mEtFeedbackInput;
	/**
	 * Shows the typed length against the limit, for example 30/255.
	 */
	private TextView mTvNumbersLimits;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_feedback);
		mEtFeedbackInput = (EditText) findViewById(R.id.et_feedback_input);
		mTvNumbersLimits = (TextView) findViewById(R.id.tv_feedback_numbers);
		setLeft("");
		settitle("意见反馈");
		setRight("提交");
	}

	private void initData() {
		mEtFeedbackInput.addTextChangedListener(new EnterFeedBackWatcher());
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the right-button id is checked afterwards.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			postFeedbackInfo();
			break;

		default:
			break;
		} 
	}

	private void postFeedbackInfo() {
		String infos = mEtFeedbackInput.getText().toString();
		if (TextUtils.isEmpty(infos)) {
			ShowToast.showTips(this, "请填写反馈内容");
		} else {
			// The network check happens before queuing, so no request is made while offline.
			if (!ALLUtil.isNetworkConnected(this)) {
				ShowToast.showTips(this, "网络不可用");
			} else {
				// The runnable reports through the handler passed here, using the codes it
				// declares, which handleMessage switches on.
				ServiceLoader
						.getInstance().submit(
								new PostFeedbackInfosRunnable(infos, handler));
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// On success, the progress dialog is closed first. The user is then offered going to
		// MainActivity or clearing the input to write another message.
		case PostFeedbackInfosRunnable.POST_SUCCEED:
			ShowProgressBar.removeDiolog();
			ShowProgressBar.showTitleDialog(FeedActivity.this, "感谢您的反馈，我们工作人员将会和您联系", "返回首页", "继续发表", new ShowProgressBar.DialogHandler() {
				
				@Override
				public void confirmButton(Dialog dialog, Object objs) {
					Intent intent = new Intent();
					intent.setClass(FeedActivity.this, MainActivity.class);
					startActivity(intent);
				}
				
				@Override
				public void cancelButton(Dialog dialog, Object objs) {
					mEtFeedbackInput.getText().clear();
				}
			}, null);
			
			break;
		// On failure, the progress dialog is also closed; both handlers of the single-button
		// dialog do nothing, so the typed text is kept for another try.
		case PostFeedbackInfosRunnable.POST_FAILED:
			ShowProgressBar.removeDiolog();
			ShowProgressBar.showTitleDialog(FeedActivity.this, "提交失败啦,再来一次?", "确定", new ShowProgressBar.DialogHandler() {
				
				@Override
				public void confirmButton(Dialog dialog, Object objs) {
					
				}
				
				@Override
				public void cancelButton(Dialog dialog, Object objs) {
					
				}
			}, null);
			break;
		// Sent by the runnable once all fields are gathered, just before the HTTP call.
		case PostFeedbackInfosRunnable.POST_START:
			ShowProgressBar.showDiolog(this, "");
			break;
		default:
			break; 
		}
	}

	/**
	 * The three codes are distinct ints from 1 to 3 and are shared with handleMessage.
	 */
	class PostFeedbackInfosRunnable implements Runnable {

		public static final int POST_SUCCEED = 1;
		public static final int POST_FAILED = 2;
		public static final int POST_START = 3;

		private String mInfosStr;
		private Handler mHandler;

		public PostFeedbackInfosRunnable(String infos, Handler handler) {
			this.mInfosStr = infos;
			this.mHandler = handler;
		}

		/**
		 * Reads versionName for this package; if the lookup fails, it returns the empty string,
		 * which is then sent as appVersion.
		 */
		private String getCurrentVersion() {
			String versionName = "";
			PackageManager packageManger = getPackageManager();
			PackageInfo packageInfo;
			try {
				packageInfo = packageManger.getPackageInfo(getPackageName(),
						PackageManager.GET_ACTIVITIES);
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionName;
		}

		@Override
		public void run() {
			Map<String, String> infos = new HashMap<String, String>();
			// The contact value comes from the username saved in the XSWteacher preferences; an
			// empty or missing value leaves contact out of the request.
			SharedPreferences sp = getSharedPreferences("XSWteacher",
					Context.MODE_PRIVATE);
			// 反馈的内容
			if (!mInfosStr.equals("")) {
				infos.put("content", mInfosStr);
			}
			
			String phone = sp.getString("username", "");
			
			if (!phone.equals("")) {
				infos.put("contact", phone);
			}

			String device_model = android.os.Build.MODEL;
			String sys_version = android.os.Build.VERSION.RELEASE;
			infos.put("unitType", device_model);
			infos.put("appVersion", getCurrentVersion());
			// Fixed values sent with every request.
			infos.put("appUsertype", "1");
			infos.put("appSystype", "0");
			infos.put("sysVersion", sys_version);
			infos.put("cp", "1");
			mHandler.sendEmptyMessage(POST_START);
			
			String jsonResult = HTTPUtil.postNewString("/stats/feedback", infos,
					true);
			// Only a JSON body whose ret is 0 counts as success. An empty body, a non-zero ret or
			// unparsable JSON all fall through to POST_FAILED, so exactly one of the two codes
			// follows POST_START.
			if (!TextUtils.isEmpty(jsonResult)) {
				try {
					int ret = new JSONObject(jsonResult).getInt("ret");
					if (ret == 0) {// 提交成功
						mHandler.sendEmptyMessage(POST_SUCCEED);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mHandler.sendEmptyMessage(POST_FAILED);
		}

	}
	
	/**
	 * Same rewrite-and-trim watcher as the other entry screens, but with a 255-char limit and a
	 * used/limit counter.
	 */
	class EnterFeedBackWatcher implements TextWatcher {

		CharSequence mLastStr;
		int mSelectCursor;
		int mStartIndex;
		int mEndIndex;
		private static final int NUMBER_LIMIT = 255;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mLastStr = s;
			mSelectCursor = start + count;
		}

		@Override
		public void afterTextChanged(Editable s) {
			mEtFeedbackInput.removeTextChangedListener(this);
			mEtFeedbackInput.setText(mLastStr);
			mEtFeedbackInput.setSelection(mSelectCursor);
			mEtFeedbackInput.addTextChangedListener(this); 
			mTvNumbersLimits.setText( mLastStr.length() + "/" + NUMBER_LIMIT);
			// On a 256th char with the cursor at 256, delete(255, 256) removes the char before the
			// cursor, then the field is reset with the cursor at the end while the watcher is
			// detached.
			if (mLastStr.length() > NUMBER_LIMIT) {
				mStartIndex = mEtFeedbackInput.getSelectionStart();
				mEndIndex = mEtFeedbackInput.getSelectionEnd();
				ShowToast.showTips(FeedActivity.this, "您输入的字符已经超过"
						+ NUMBER_LIMIT + "个字符限制");
				s.delete(mStartIndex - 1, mEndIndex);
				mEtFeedbackInput.removeTextChangedListener(this);
				mEtFeedbackInput.setText(mLastStr);
				mEtFeedbackInput.setSelection(mLastStr.length());
				mEtFeedbackInput.addTextChangedListener(this);

			}
		}
	}

	/**
	 * initView's setRight call dispatches here, so the submit label gets text size 16, in scaled
	 * pixels as TextView.setTextSize(float) uses.
	 */
	@Override
	void setRight(String text) {
		super.setRight(text);
		tv_right.setTextSize(16);
	}

}
