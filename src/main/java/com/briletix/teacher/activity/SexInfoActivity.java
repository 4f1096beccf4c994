/*
 * Lets the user pick a sex with two radio buttons and returns the choice to the caller as the int
 * extra "sex" with RESULT_OK. The result is returned both from the close button and from the back
 * key. radio0 maps to 1 and any other checked id to 0. An incoming "sex" extra preselects the
 * matching button, and the checked-change listener keeps the field in step with the selection.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.briletix.teacher.R;
import com.briletix.teacher.utils.AppManager;

public class SexInfoActivity extends BaseActivity {

	int sex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sexinfo_layout);
		findViewById(R.id.bt_fclose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.putExtra("sex", sex);
				setResult(RESULT_OK,intent); 
				AppManager.getAppManager().finishActivity(SexInfoActivity.this);
			}
		});
		radio0 = (RadioButton) findViewById(R.id.radio0);
		RadioButton radio1 = (RadioButton) findViewById(R.id.radio1);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						if (radio0.getId() == arg1) {
							sex = 1;
						} else {
							sex = 0;
						}
					}
				});
		// Checking a button here fires the listener registered above, which normalizes sex to 0 or
		// 1. getInt returns 0 when extras exist but hold no "sex" key, so radio1 is selected.
		if(getIntent()!=null && getIntent().getExtras()!=null){
			sex = getIntent().getExtras().getInt("sex");
			if(sex==0){
				radio1.setChecked(true);
			}else{
				radio0.setChecked(true);
			}
		}
		settitle("性别");
	}
	RadioButton radio0;
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
		) {
			Intent intent=new Intent();
			intent.putExtra("sex", sex);
			setResult(RESULT_OK,intent); 
			AppManager.getAppManager().finishActivity(SexInfoActivity.this);
			// The result is set before finishing so the caller receives it; the key event is
			// reported as not consumed.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
