/*
 * Edits one text value for the caller and returns it. The title, the initial content and a type
 * come from the intent extras. The type sets the maximum length and the remaining-character
 * counter. Typed text is normalized through ToDBC and stringFilter. Closing sends the new text
 * back with RESULT_OK only when it differs from the original.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.serviceloader.util.StringUtils;
import com.briletix.library.utils.ALLUtil;
import com.briletix.teacher.R;
import com.briletix.teacher.utils.AppManager;

//编辑信息界面
public class EditInfoActivity extends BaseActivity {
	TextView textView1;
	LinearLayout linear_desc;
	RelativeLayout relative_desc;
	EditText editText;
	String content = "";

	/**
	 * Replaced by the type extra, which then selects textsize.
	 */
	int type = 3;
	/**
	 * Maximum character count for the editor and the base of the remaining-count label; it stays
	 * 50 for any type other than 3, 9 or 11.
	 */
	int textsize = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editinfo_layout);
		findViewById(R.id.bt_fclose)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						// The result is set only when the text changed, otherwise the
						// caller gets the default canceled result with no data.
						if (!content.equals(editText.getText().toString())) {
							// The extra is put into the same Intent object that was already handed
							// to setResult.
							setResult(RESULT_OK, i);
							i.putExtra("content", editText.getText().toString());
						}
						AppManager.getAppManager().finishActivity(
								EditInfoActivity.this);
					}
				});
		TextView tv_ftitle = (TextView) findViewById(R.id.tv_ftitle);
		textView1 = (TextView) findViewById(R.id.textView1);
		linear_desc = (LinearLayout) findViewById(R.id.linear_desc);
		relative_desc = (RelativeLayout) findViewById(R.id.relative_desc);
		editText = (EditText) findViewById(R.id.editText);

		if (getIntent() != null) {
			tv_ftitle.setText(getIntent().getExtras().getString("title"));
			content = getIntent().getExtras().getString("content");
			editText.setText(content);
			type = getIntent().getExtras().getInt("type");
			// Example: type 9 gives a 30-character limit, so the content "abc" starts the counter
			// at 27.
			if (type == 3) {
				textsize = 12;
			} else if (type == 9) {
				textsize = 30;
			} else if (type == 11) {
				textsize = 15;
			}
			// The box height is set to the edit_min_height dimension for every type.
			ViewGroup.LayoutParams params = relative_desc.getLayoutParams();
			params.height = (int) getResources().getDimension(
					R.dimen.edit_min_height);
			relative_desc.setLayoutParams(params);

			textView1.setText("" + (textsize - editText.getText().length()));
			// The length filter caps typed input at textsize.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(textsize) });
		}
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString();
				String string = StringUtils.ToDBC(text);
				string = ALLUtil.stringFilter(string);
				// The normalized text is written back only when it differs. Writing it back fires
				// this listener again with text that no longer changes, which stops the repeat.
				// The cursor is then moved to the end.
				if (!text.equals(string)) {
					editText.setText(string);
					editText.setSelection(string.length());
				}
				// The counter label is updated only while the length is within textsize.
				if(editText.getText().length()<=textsize){
					textView1.setText(""+ (textsize - editText.getText().length()));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

}
