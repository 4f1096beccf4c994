/*
 * Screen for editing a short personal introduction. The current text arrives as the intro_short
 * extra and fills the field. A text watcher rewrites the field after each edit, shows how many of
 * the 20 allowed characters remain, and trims input that goes past 20. Pressing the right title
 * button checks the length; when the text has at least five characters and differs from the
 * original, it is returned under the same key with RESULT_OK and the screen closes.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入简介
 * 
 */
public class EnterIntroductionActivity extends BaseActivity {

	private EditText mEtEnterIntroduction;
	private TextView mTvNumberLimits;
	private String mInputStr;
	/**
	 * Holds the text passed in by the caller, so endWork can skip returning an unchanged
	 * introduction.
	 */
	private String mOldIntroductionStr;
	/**
	 * Maximum length enforced by the watcher, also used for the remaining-count display.
	 */
	private static final int NUMBER_LIMIT = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initData writes into the EditText that initView looks
		// up; that setText also fires the watcher, which fills in the counter at start.
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_enter_introduction);
		mEtEnterIntroduction = (EditText) findViewById(R.id.et_enter_introduction);
		mTvNumberLimits = (TextView) findViewById(R.id.tv_introduction_middle);
		settitle("个人简介");
		setLeft("");
		setRight("保存");
		mEtEnterIntroduction.addTextChangedListener(new EnterNameTextWatcher());
	}

	private void initData() {
		Intent intent = getIntent();
		if (null != intent) {
			mOldIntroductionStr = intent.getStringExtra("intro_short");
			if (!TextUtils.isEmpty(mOldIntroductionStr)) {
				mEtEnterIntroduction.setText(mOldIntroductionStr);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the right title view triggers saving, and every click is still passed to the base
		// class afterwards.
		if (v == tv_right) {
			endWork();
		}
		super.onClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void endWork() {

		// Length is counted in chars, so text shorter than five chars only shows a tip and the
		// screen stays open.
		if (mEtEnterIntroduction.getText().length() < 5) {
			ShowToast.showTips(this, "请输入5个字以上的简介");
		} else {
			mInputStr = mEtEnterIntroduction.getText().toString();
			if (!TextUtils.isEmpty(mInputStr)) {
				// When the text equals the original, no result is set and the activity stays open.
				if (!mInputStr.equals(mOldIntroductionStr)) {
					Intent intent = new Intent();
					intent.putExtra("intro_short", mInputStr);
					setResult(RESULT_OK, intent);
					exitacitvity();
				}
			}
		}

	}

	/**
	 * onTextChanged records the new text and the cursor position. afterTextChanged then writes
	 * them back with this watcher detached, so its own setText does not call it again.
	 */
	class EnterNameTextWatcher implements TextWatcher {

		CharSequence mLastStr;
		int mSelectCursor;
		int mStartIndex;
		int mEndIndex;
		final String mPattern = "[^0-9a-zA-Z\\u4e00-\\u9fa5]";

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mLastStr = s;
			// Places the cursor just past the inserted run; for example, inserting 2 chars at
			// index 3 gives 5.
			mSelectCursor = start + count;
		}

		@Override
		public void afterTextChanged(Editable s) {
			mEtEnterIntroduction.removeTextChangedListener(this);
			mEtEnterIntroduction.setText(mLastStr);
			mEtEnterIntroduction.setSelection(mSelectCursor);
			mEtEnterIntroduction.addTextChangedListener(this);
			// Shows the remaining count; for example, 12 chars shows 8.
			mTvNumberLimits.setText(NUMBER_LIMIT - mLastStr.length() + "");
			// On overflow, deletes the char just before the cursor from s, so typing a 21st char
			// with the cursor at 21 gives delete(20, 21). The field is then reset with the cursor
			// at the end, again with the watcher detached.
			if (mLastStr.length() > NUMBER_LIMIT) {
				mStartIndex = mEtEnterIntroduction.getSelectionStart();
				mEndIndex = mEtEnterIntroduction.getSelectionEnd();
				ShowToast
						.showTips(EnterIntroductionActivity.this, "您输入的字符已经超过"
								+ NUMBER_LIMIT + "个字符限制");
				s.delete(mStartIndex - 1, mEndIndex);
				mEtEnterIntroduction.removeTextChangedListener(this);
				mEtEnterIntroduction.setText(mLastStr);
				mEtEnterIntroduction.setSelection(mLastStr.length());
				mEtEnterIntroduction.addTextChangedListener(this);

			}
		}

		private String stringFilter(String str) {
			Pattern p = Pattern.compile(mPattern);
			Matcher m = p.matcher(str);
			if (m.find()) {
				ShowToast.showTips(EnterIntroductionActivity.this, "输入包含非法字符");
				return m.replaceAll("");
			}
			return str;
		}
	}

}
