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

public class EnterMajorActivity extends BaseActivity {

	private EditText mEtEnterMajor;
	private String mOldMajorStr;
	private String mInputStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_enter_name);
		mEtEnterMajor = (EditText) findViewById(R.id.et_enter_name);
		settitle("专业");
		setLeft("");
		setRight("保存");
		mEtEnterMajor.setHint("请填写您的专业，如：国际英语");
		mEtEnterMajor.addTextChangedListener(new EnterMajorTextWatcher());
	}

	private void initData() {
		Intent i = getIntent();
		if (null != i) {
			mOldMajorStr = i.getStringExtra("edu_major");
			if (!TextUtils.isEmpty(mOldMajorStr)) {
				mEtEnterMajor.setText(mOldMajorStr);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// endWork runs before exitacitvity so that any result is set before the screen closes.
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
		mInputStr = mEtEnterMajor.getText().toString();
		// When the extra is absent, mOldMajorStr is null, so any input, even empty, is returned.
		if (!mInputStr.equals(mOldMajorStr)) {
			Intent intent = new Intent();
			intent.putExtra("edu_major", mInputStr);
			setResult(RESULT_OK, intent);
		}
	}

	class EnterMajorTextWatcher implements TextWatcher {

		CharSequence mLastStr;
		int mSelectCursor;
		int mStartIndex;
		int mEndIndex;
		final String mPattern = "[^0-9a-zA-Z\\u4e00-\\u9fa5]";
		/**
		 * Set by stringFilter when it removed chars; afterTextChanged reads it and then clears it.
		 */
		boolean mIllegalInputFlag;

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
			// Filtering runs first, so the stripped text is what gets written back into the field.
			mLastStr = stringFilter(mLastStr.toString());
			mEtEnterMajor.removeTextChangedListener(this);
			mEtEnterMajor.setText(mLastStr);
			// After chars are stripped, the stored cursor can lie past the new end. Typing "!"
			// after "ab" leaves "ab" with a stored cursor of 3, so the cursor goes to the end
			// instead, because setSelection beyond the length throws.
			if (mIllegalInputFlag) {
				mIllegalInputFlag = false;
				mEtEnterMajor.setSelection(mLastStr.length());
			} else {
				mEtEnterMajor.setSelection(mSelectCursor);
			}
			mEtEnterMajor.addTextChangedListener(this);
			// Over 20 chars, this deletes the char before the cursor from s, then rewrites the
			// field with the cursor at the end while the watcher is detached.
			if (mLastStr.length() > 20) {
				mStartIndex = mEtEnterMajor.getSelectionStart();
				mEndIndex = mEtEnterMajor.getSelectionEnd();
				ShowToast
						.showTips(EnterMajorActivity.this, "您输入的字符已经超过" + 20
								+ "个字符限制");
				s.delete(mStartIndex - 1, mEndIndex);
				mEtEnterMajor.removeTextChangedListener(this);
				mEtEnterMajor.setText(mLastStr);
				mEtEnterMajor.setSelection(mLastStr.length());
				mEtEnterMajor.addTextChangedListener(this);

			}
		}

		/**
		 * After a first match, replaceAll removes every disallowed char at once, shows a tip and
		 * sets the flag. When nothing matches, the input is returned unchanged.
		 */
		private String stringFilter(String str) {
			Pattern p = Pattern.compile(mPattern);
			Matcher m = p.matcher(str);
			if (m.find()) {
				ShowToast.showTips(EnterMajorActivity.this, "输入包含非法字符");
				String replaceS = m.replaceAll("");
				mIllegalInputFlag = true;
				return replaceS;
			}
			return str;
		}
	}

}
