/*
 * Lets a teacher create or edit a teaching method, with a title field, a detail field, a
 * remaining-character counter, four preset labels and a review-status row. initView wires the
 * views and watchers first. initDatas then fills mTeachMethod from an optional "teachMethod" extra
 * or creates a new one, and initReviewState reads that object's status, so it must run last. The
 * right-hand button validates input, copies the text into mTeachMethod and submits a
 * SaveTeachMethodRunnable to ServiceLoader. The result returns through handleMessage. The title
 * watcher strips characters outside a whitelist and enforces a 15-character limit.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.library.view.FlowLayout;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.TeachMethod;
import com.briletix.teacher.handler.SaveTeachMethodRunnable;
import com.briletix.teacher.utils.StatusHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddTeachMethodActivity extends BaseActivity {

	EditText mEtMethodTitle,mEtMethodContent;
	TextView mTvNumbersLimit;
	TeachMethod mTeachMethod;
	/**
	 * The label last tapped in mFlSelectTilte; setBackground compares each child to it by
	 * reference to decide which one is highlighted.
	 */
	private View mCurrentView;
	private RelativeLayout mRlReviewItem;
	private ImageView mIvReviewArrow;
	private TextView mTvReviewStr;
	private FlowLayout  mFlSelectTilte;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setLeft("");
		settitle("添加方法");
		setRight("保存");
		initDatas();
	}
	
	private void initView() {
		setContentView(R.layout.activity_add_teach_method);
		mEtMethodTitle = (EditText) findViewById(R.id.et_method_title);
		mEtMethodContent = (EditText) findViewById(R.id.et_method_detail);
	    mTvNumbersLimit = (TextView) findViewById(R.id.tv_method_content_limit);
	    mRlReviewItem = (RelativeLayout)findViewById(R.id.rl_review_item);
	    mIvReviewArrow = (ImageView) findViewById(R.id.iv_review_arrow);
	    mTvReviewStr = (TextView) findViewById(R.id.tv_review_state);
	    mFlSelectTilte = (FlowLayout)findViewById(R.id.fl_select_method_title);
	   
	    // Every edit recomputes the counter from the whole current text s, not from the changed
	    // range.
	    mEtMethodContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			    setLimitNumbers(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
	    });
	    mEtMethodTitle.addTextChangedListener(new AchievementTitleTextWatcher());
	}
	
	private void initDatas() {
		// A missing key gives null and leads to the new-method branch; an extra of another type
		// would fail the cast with ClassCastException.
		if(getIntent().getExtras() != null) {
			mTeachMethod = (TeachMethod) getIntent().getExtras().get("teachMethod");
		}
		if(mTeachMethod != null) { //系统中有老方法
			// For an existing method the preset labels are hidden, because their only job is to
			// pick a hint for an empty detail field.
			mFlSelectTilte.setVisibility(View.GONE);
			mEtMethodTitle.setText(mTeachMethod.getTitle());
			mEtMethodContent.setText(mTeachMethod.getDetail());
			setLimitNumbers(mTeachMethod.getDetail());
		} else {
			mTeachMethod = new TeachMethod();
			View.OnClickListener onclickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each label id is mapped to a fixed child index from 0 to 3, so the children
					// of mFlSelectTilte must be laid out in the order tv_label_one to
					// tv_label_four.
					switch(v.getId()) {
					case R.id.tv_label_one:
						mCurrentView = mFlSelectTilte.getChildAt(0);
						setBackground();
						break;
					case R.id.tv_label_two:
						mCurrentView = mFlSelectTilte.getChildAt(1);
						setBackground();
						break;
					case R.id.tv_label_three:
						mCurrentView = mFlSelectTilte.getChildAt(2);
						setBackground();
						break;
					case R.id.tv_label_four:
						mCurrentView = mFlSelectTilte.getChildAt(3);
						setBackground();
						break;
					}
				}
			};
			
			// The same listener goes on every child, so a child whose id matches no case does
			// nothing when clicked.
			int count = mFlSelectTilte.getChildCount();
			for(int i = 0 ; i< count;i++) {
				mFlSelectTilte.getChildAt(i).setOnClickListener(onclickListener);
			}
			
			// A new method starts with the counter showing the full 300.
			setLimitNumbers("");
		}
		initReviewState();
	}

	private void initReviewState() {
		if(mTeachMethod.getExStatus()==1)
			tv_right.setVisibility(View.GONE);
		
		StatusHelper.NewStatus status = StatusHelper.getStatus(mTeachMethod.getExStatus());
		mTvReviewStr.setText(status.getReviewStr());
		mTvReviewStr.setTextColor(status.getColor());
		
		// Passing this sends row clicks to onClick's rl_review_item case, which shows
		// mTeachMethod's remark; when alerts aren't allowed the row gets no click listener.
		mRlReviewItem.setOnClickListener(status.isCanAlert() ? this : null);
		mIvReviewArrow.setVisibility(status.isVisible() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Highlights only mCurrentView: it gets tag true, white text, the enabled background and its
	 * own hint in the detail field. Every other child gets tag false, app_blue text and the
	 * disabled background. Each child is cast to TextView.
	 */
	private void setBackground() {
		int count = mFlSelectTilte.getChildCount();
		for(int i = 0 ; i < count;i++) {
			TextView textView = (TextView) mFlSelectTilte.getChildAt(i);
			if(textView == mCurrentView) {
				textView.setTag(true);
				textView.setTextColor(getResources().getColor(R.color.white));
				textView.setBackgroundResource(R.drawable.flowlayout_teach_method_enable);
				switch(textView.getId()) {
				case R.id.tv_label_one:
					mEtMethodContent.setHint(R.string.wendahudong);
					break;
				case R.id.tv_label_two:
					mEtMethodContent.setHint(R.string.jianglianjiehe);
					break;
				case R.id.tv_label_three:
					mEtMethodContent.setHint(R.string.qifajiaoxue);
					break;
				case R.id.tv_label_four:
					mEtMethodContent.setHint(R.string.yanshijiaoxue);
					break;
				}
					
			}
			else {
				textView.setTag(false);
				textView.setTextColor(getResources().getColor(R.color.app_blue));
				textView.setBackgroundResource(R.drawable.flowlayout_teach_method_disenable);
			}
		}
	}
	
	/**
	 * 设置剩余字数
	 */
	private void setLimitNumbers(CharSequence arg0){
		
		// For example, 20 typed characters give 300 - 20 = 280, so the prefix takes 6 characters
		// (five plus a space), then "280", then a space and one final character.
		String descStr = "还可以输入 "+( 300 - arg0.length())+" 字";
		SpannableStringBuilder spanableStr = new SpannableStringBuilder(descStr);
		ForegroundColorSpan moneyColor = new ForegroundColorSpan(Color.parseColor("#4bbee1"));
		// The span runs from index 6 to length-2, which colours only the number; in the 280
		// example that is indices 6 to 9.
		spanableStr.setSpan(moneyColor, 6, descStr.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvNumbersLimit.setText(spanableStr);
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.rl_review_item:
			ShowProgressBar.showNotPassReason(this, mTeachMethod.getRemark());
			break;
		case R.id.tv_right:

			// The checks run in order: title, then detail, then network. Only the first failure is
			// reported, and nothing is saved until all three pass.
			if(mEtMethodTitle.getText().toString().trim().equals("")){
				final View view = findViewById(R.id.tv_tilte_tip);
				view.setVisibility(View.VISIBLE);
				// The tip is hidden again 5000 ms later; the view is captured as final so the
				// delayed Runnable can reach it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						view.setVisibility(View.GONE);
					}
				}, 5000);
				
			}else if(mEtMethodContent.getText().toString().trim().equals("")){
				final View view = findViewById(R.id.tv_content_tip);
				view.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						view.setVisibility(View.GONE);
					}
				}, 5000);
			} else if(!ALLUtil.isNetworkConnected(this)) {
				ShowToast.showTips(this, "网络不可用");
			}
			else {
				// The trimmed text is stored in mTeachMethod before the runnable is built, so the
				// save sends these values.
				mTeachMethod.setTitle(mEtMethodTitle.getText().toString().trim());;
				mTeachMethod.setDetail(mEtMethodContent.getText().toString().trim());
				toSaveTeachMethod();
			}
			break;
		}
		
	}

	private void toSaveTeachMethod() {
		// The dialog stays up until handleMessage removes it when the save result arrives.
		ShowProgressBar.showDiolog(this, "保存...");
		SaveTeachMethodRunnable runnable = new SaveTeachMethodRunnable(handler, mTeachMethod);
		ServiceLoader.getInstance().submit(runnable);
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Only save results are handled. Success returns RESULT_OK with an empty Intent and closes
		// the screen. The failed and error cases share a branch that toasts msg.obj, which must be
		// a String.
		if (msg.what == SaveTeachMethodRunnable.SAVE_TEACH_METHOD_WHAT) {
			ShowProgressBar.removeDiolog();
			switch (msg.arg1) {
			case SaveTeachMethodRunnable.SAVE_TEACH_METHOD_SUCCESSED:
				Intent intent = new Intent();  
				setResult(RESULT_OK, intent); 
				exitacitvity();
				break;
			case SaveTeachMethodRunnable.SAVE_TEACH_METHOD_FAILD:
			case SaveTeachMethodRunnable.SAVE_TEACH_METHOD_ERROR:
				ShowToast.showTips(AddTeachMethodActivity.this, (String)msg.obj);
				break;
			}
		}
	};
	
	/**
	 * Sanitises the title on each change. onTextChanged records the full text and the cursor
	 * position; afterTextChanged filters the text and writes it back.
	 */
	class AchievementTitleTextWatcher implements TextWatcher {
		// 特殊字符的校验规则
		final String mPattern = "[^0-9a-zA-Z\\u4e00-\\u9fa5]";
		CharSequence mLastStr;
		boolean mIllegalInputFlag;
		int  mSelectCursor , mStartIndex, mEndIndex;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			mLastStr = s;
			// This is the end of the inserted text; typing one character at index 2 gives 2 + 1 =
			// 3.
			mSelectCursor = start + count;
		}

		@Override
		public void afterTextChanged(Editable s) {
			mLastStr = stringFilter(mLastStr.toString());
			// The watcher is detached around setText because setText would otherwise call this
			// watcher again.
			mEtMethodTitle.removeTextChangedListener(this);
			mEtMethodTitle.setText(mLastStr);
			if (mIllegalInputFlag) {
				mIllegalInputFlag = false;
				// After characters are stripped the text is shorter and the recorded cursor may
				// lie past its end, so the cursor goes to the end instead.
				mEtMethodTitle.setSelection(mLastStr.length());
			} else {
				mEtMethodTitle.setSelection(mSelectCursor);
			}
			mEtMethodTitle.addTextChangedListener(this);
			// Over 15 characters: shows a toast and deletes the character before the selection
			// from s. It then rewrites the field from mLastStr with the watcher detached and puts
			// the cursor at the end.
			if (mLastStr.length() > 15) {
				mStartIndex = mEtMethodTitle.getSelectionStart();
				mEndIndex = mEtMethodTitle.getSelectionEnd();
				 ShowToast.showTips(AddTeachMethodActivity.this, "您输入的字符已经超过15个字符限制");
				
				s.delete(mStartIndex - 1, mEndIndex);
				mEtMethodTitle.removeTextChangedListener(this);
				mEtMethodTitle.setText(mLastStr);
				mEtMethodTitle.setSelection(mLastStr.length());
				mEtMethodTitle.addTextChangedListener(this);
			}
			
		}
		
		/**
		 * The pattern matches any character that is not an ASCII digit, an ASCII letter or in
		 * U+4E00 to U+9FA5. For example, "ab c!" becomes "abc", with one toast and the flag set so
		 * afterTextChanged moves the cursor to the end.
		 */
		private String stringFilter(String str) {
			String regEx = mPattern;
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(str);
			if (m.find()) {
				ShowToast.showTips(AddTeachMethodActivity.this, "输入包含非法字符");
				str = m.replaceAll(""); 
				mIllegalInputFlag = true;
			}
			return str;
		}

	}

}
