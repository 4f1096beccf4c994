/*
 * Lets the user choose the languages they can teach from five fixed check boxes plus a free-text
 * "other" field. The starting choice is a comma-separated list passed in the "language" extra.
 * Each fixed box toggles its name in the languages buffer through setlanguage. Known names in the
 * incoming list check their box, and any other entries are collected into the custom field. The
 * close button and the back key both call close(). It joins the buffer's non-empty entries with
 * commas, appends the custom text when the sixth box is checked, and returns the result with
 * RESULT_OK.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.support.serviceloader.util.StringUtils;
import com.briletix.library.utils.ALLUtil;
import com.briletix.teacher.R;
import com.briletix.teacher.utils.AppManager;

//可教学语言界面
public class LessonsLanguageActivity extends BaseActivity {
	CheckBox radio0;
	CheckBox radio1;
	CheckBox radio2;
	CheckBox radio3;
	CheckBox radio4;
	CheckBox radio5;
	EditText et_language;
	// 接收传递过来的数据
	String[] language;
	/**
	 * Selected fixed names in the order they were checked, joined by commas. Unchecking can leave
	 * empty entries, which close() drops.
	 */
	StringBuffer languages;
	String string;
	/**
	 * Entries of the incoming list that match no fixed name, joined by commas to fill the custom
	 * field.
	 */
	StringBuffer temp;
	int checkid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lessons_language_layout);
		settitle("可教学语言");
		setRight("(可多选)");
		AppManager.getAppManager().addActivity(this);
		findViewById(R.id.bt_fclose).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});
		radio0 = (CheckBox) findViewById(R.id.radio0);
		radio1 = (CheckBox) findViewById(R.id.radio1);
		radio2 = (CheckBox) findViewById(R.id.radio2);
		radio3 = (CheckBox) findViewById(R.id.radio3);
		radio4 = (CheckBox) findViewById(R.id.radio4);
		radio5 = (CheckBox) findViewById(R.id.radio5);

		et_language = (EditText) findViewById(R.id.et_language);

		languages = new StringBuffer();
		temp = new StringBuffer();

		// The listener ignores the checked flag. setlanguage adds or removes the name depending on
		// whether the buffer already contains it.
		radio0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				setlanguage("普通话");
			}
		});

		radio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				setlanguage("英语");
			}
		});
		radio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				setlanguage("粤语");
			}
		});
		radio3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				setlanguage("潮汕话");
			}
		});
		radio4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				setlanguage("客家话");
			}
		});
		radio5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Checking the last box shows the custom field and attaches a watcher that writes
				// back the ToDBC and StringFilter output whenever it differs. Unchecking only
				// hides the field, and close() then leaves its text out.
				if (arg1) {
					et_language.setVisibility(View.VISIBLE);
					et_language.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							String text = s.toString();
							String string = StringUtils.ToDBC(text);
							string = ALLUtil.StringFilter(string);
							if (!text.equals(string)) {
								et_language.setText(string);
								et_language.setSelection(string.length());
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
				} else {
					et_language.setVisibility(View.GONE);
				}
			}
		});
		settitle("可教学语言");
		// setChecked(true) below fires the box listeners, so the selection buffer is built from
		// the incoming list through setlanguage.
		if (getIntent() != null) {
			language = getIntent().getExtras().getString("language")
					.split(",");
			for (int i = 0; i < language.length; i++) {
				String string = language[i];
				// Matching is by substring in this order, so each entry checks at most one box;
				// for example, "英语" checks radio1.
				if (string.indexOf("客家话") > -1) {
					radio4.setChecked(true);
				} else if (string.indexOf("英语") > -1) {
					radio1.setChecked(true);
				} else if (string.indexOf("粤语") > -1) {
					radio2.setChecked(true);
				} else if (string.indexOf("潮汕话") > -1) {
					radio3.setChecked(true);
				} else if (string.indexOf("普通话") > -1) {
					radio0.setChecked(true);
				} else {
					// Empty entries, such as one left by a trailing comma, are skipped.
					if (!string.equals("")) {
						if (temp.length() > 0) {
							temp.append("," + string);
						} else {
							temp.append(string);
						}
						radio5.setChecked(true);
					}
				}

			}
			if (temp.length() > 0) {
				et_language.setVisibility(View.VISIBLE);
				et_language.setText(temp.toString());
			}
		}
	}

	// 切换所选语言；传入","时清空或只保留","
	void setlanguage(String area) {
		if (area.equals(",")) {
			// 判断是否含有,
			if (languages.indexOf(",") > -1) {
				languages.delete(0, languages.length());
				languages.append("");
			} else {
				languages.delete(0, languages.length());
				languages.append(area);
			}
		} else {
			// Trace: starting from an empty buffer, checking 英语 gives "英语", then checking 粤语 gives
			// "英语,粤语". Unchecking 英语 removes only the name and leaves ",粤语".
			int start = languages.indexOf(area);
			// 判断当前是选取还是取消
			if (start > -1) {
				languages.replace(start, start + area.length(), "");
			} else {
				// A buffer shorter than two characters, such as a leftover lone comma, is replaced
				// rather than appended to.
				if (languages.length() < 2) {
					languages.delete(0, languages.length());
					languages.append(area);
				} else {
					languages.append("," + area);
				}
			}

		}
	}

	void close() {
		String string = languages.toString();
		StringBuffer stringBuffer = new StringBuffer();
		String[] strings = string.split(",");
		for (int i = 0; i < strings.length; i++) {
			// Empty and "#" entries are dropped, so ",粤语" comes back as "粤语".
			if ((!strings[i].equals("")) && (!strings[i].equals("#"))) {
				// A comma is added only once the output holds something; every fixed name is at
				// least two characters long.
				if (stringBuffer.length() > 1) {
					stringBuffer.append(",");
				}
				stringBuffer.append(strings[i]);
			}
		}
		Intent i = new Intent();
		String temp = et_language.getText().toString();
		// 自定义教学语言
		if (!radio5.isChecked()) {
			i.putExtra("language", stringBuffer.toString());
		} else {
			// With the custom box checked and text typed, the text follows a comma. If no fixed
			// box is checked, the result then starts with a comma.
			if (!temp.equals("")) {
				i.putExtra("language", stringBuffer.toString() + "," + temp);
			} else {
				i.putExtra("language", stringBuffer.toString());
			}
		}
		setResult(RESULT_OK, i);
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs close(), so leaving with the back key also returns the selection with
		// RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 判断用户是否点击了返回键
			close();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
