package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入名字类
 * 
 */
public class EnterNameActivity extends BaseActivity {

	private EditText mEtEnterName;
	private String mInputStr;
	private String mOldNameStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// initView must run first because initData writes into the EditText it finds; that also
		// runs the watcher on the preset name.
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_enter_name);
		mEtEnterName = (EditText) findViewById(R.id.et_enter_name);
		settitle("名字");
		setLeft("");
		setRight("保存");
		mEtEnterName.addTextChangedListener(new EnterNameTextWatcher());
	}

	private void initData() {
		Intent intent = getIntent();
		if (null != intent) {
			mOldNameStr = intent.getStringExtra("realname");
			if (!TextUtils.isEmpty(mOldNameStr)) {
				mEtEnterName.setText(mOldNameStr);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv_right) {
			endWork();
			exitacitvity();
		}
		super.onClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void endWork() {
		mInputStr = mEtEnterName.getText().toString();
		// Empty text or an unchanged name sets no result before the screen closes.
		if (!TextUtils.isEmpty(mInputStr)) {
			if (!mInputStr.equals(mOldNameStr)) {
				Intent intent = new Intent();
				intent.putExtra("realname", mInputStr);
				setResult(RESULT_OK, intent);
			}
		}

	}

	/**
	 * The watcher filters and re-sets the field after each edit, detaching itself around its own
	 * setText calls so they do not call it again.
	 */
	class EnterNameTextWatcher implements TextWatcher {

		CharSequence mLastStr;
		int mSelectionCursor;
		int mStartIndex;
		int mEndIndex;
		final String mPattern = "[^0-9a-zA-Z\\u4e00-\\u9fa5]";
		boolean mIllegalInputFlag;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mLastStr = s;
			// Places the cursor just past the inserted run; for example, start 4 and count 1 gives
			// 5.
			mSelectionCursor = start + count;
		}

		@Override
		public void afterTextChanged(Editable s) {
			mLastStr = stringFilter(mLastStr.toString());
			mEtEnterName.removeTextChangedListener(this);
			mEtEnterName.setText(mLastStr);
			// When chars were stripped, the stored cursor may exceed the shorter text, so the
			// cursor goes to the end instead of to the stored position.
			if (mIllegalInputFlag) {
				mIllegalInputFlag = false;
				mEtEnterName.setSelection(mLastStr.length());
			} else {
				mEtEnterName.setSelection(mSelectionCursor);
			}
			mEtEnterName.addTextChangedListener(this);
			// On a 16th char with the cursor at 16, delete(15, 16) drops the char before the
			// cursor, then the field is reset with the cursor at the end.
			if (mLastStr.length() > 15) {
				mStartIndex = mEtEnterName.getSelectionStart();
				mEndIndex = mEtEnterName.getSelectionEnd();
				ShowToast.showTips(EnterNameActivity.this, "您输入的字符已经超过"
						+ 15 + "个字符限制");
				s.delete(mStartIndex - 1, mEndIndex);
				mEtEnterName.removeTextChangedListener(this);
				mEtEnterName.setText(mLastStr);
				mEtEnterName.setSelection(mLastStr.length());
				mEtEnterName.addTextChangedListener(this);

			}
		}

		/**
		 * Strips every char outside the allowed set in one replaceAll, shows a tip and sets the
		 * flag that afterTextChanged reads. When nothing matches, the input is returned unchanged.
		 */
		private String stringFilter(String str) {
			Pattern p = Pattern.compile(mPattern);
			Matcher m = p.matcher(str);
			if (m.find()) {
				ShowToast.showTips(EnterNameActivity.this, "输入包含非法字符");
				String replaceS = m.replaceAll("");
				mIllegalInputFlag = true;
				return replaceS;
			}
			return str;
		}
	}
}
