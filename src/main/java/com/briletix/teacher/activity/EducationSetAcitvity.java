/*
 * Lets the user pick an education level from five preset radio buttons or type a custom value,
 * then returns the choice to the caller. The incoming "education" extra checks the matching
 * preset, or checks the custom button and fills the field with that text. The radio listener keeps
 * education in step with the preset chosen. Both the close button and Back set RESULT_OK with the
 * choice in the "education" extra, using the typed text when the custom button is checked and
 * leaving the extra out if that text is empty.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.briletix.teacher.R;
import com.briletix.teacher.utils.AppManager;

public class EducationSetAcitvity extends BaseActivity {

	/**
	 * Last radio id handled, so a repeated callback for the same id does nothing.
	 */
	int checkid=0;
	EditText et_language;
	/**
	 * Current preset value; it starts as the incoming extra.
	 */
	String education="";
	RadioButton radio5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.gradeinfo_layout);
		AppManager.getAppManager().addActivity(this);
		
		findViewById(R.id.bt_fclose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// setResult keeps this Intent object, so extras put into it afterwards are still
				// returned.
				setResult(RESULT_OK, intent);
				String temp=et_language.getText().toString();
				// For the custom button the field is read at close time, because education holds
				// only the text present when that button was selected.
				if(!radio5.isChecked()){
					intent.putExtra("education", education);
				}else {
					if(!temp.equals(""))
					intent.putExtra("education", temp);
				}
				AppManager.getAppManager().finishActivity(EducationSetAcitvity.this);

			}
		});
		RadioButton radio0 = (RadioButton)findViewById(R.id.radio0);
		RadioButton radio1 = (RadioButton)findViewById(R.id.radio1);
		RadioButton radio2 = (RadioButton)findViewById(R.id.radio2);
		RadioButton radio3 = (RadioButton)findViewById(R.id.radio3);
		RadioButton radio4 = (RadioButton)findViewById(R.id.radio4);
		radio5 = (RadioButton)findViewById(R.id.radio5);
		et_language = (EditText)findViewById(R.id.et_language);
		// Any value other than the five presets, including an empty string, is treated as custom
		// text.
		if(getIntent()!=null){
			education = getIntent().getExtras().getString("education");
			if(education.equals("大专")){
				radio0.setChecked(true);
				et_language.setVisibility(View.GONE);
			}else if(education.equals("本科")){
				radio1.setChecked(true);
				et_language.setVisibility(View.GONE);
			}else if(education.equals("硕士")){
				radio2.setChecked(true);
				et_language.setVisibility(View.GONE);
			}else if(education.equals("博士")){
				radio3.setChecked(true);
				et_language.setVisibility(View.GONE);
			}else if(education.equals("博士后")){
				radio4.setChecked(true);
				et_language.setVisibility(View.GONE);
			}else {
				radio5.setChecked(true);
				et_language.setVisibility(View.VISIBLE);
				et_language.setText(education);
			}
		} 
		RadioGroup  radioGroup = (RadioGroup) findViewById(R.id.radioGroup); 
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int radioButtonId) {
				if(checkid != radioButtonId) {
					checkid = radioButtonId;
					switch (radioButtonId) {
					case R.id.radio0:
						education = "大专";
						et_language.setVisibility(View.GONE); 
						break;
					case R.id.radio1:
						education = "本科";
						et_language.setVisibility(View.GONE);
						break;
					case R.id.radio2:
						education = "硕士";
						et_language.setVisibility(View.GONE);
						break;
					case R.id.radio3:
						education = "博士";
						et_language.setVisibility(View.GONE);
						break;
					case R.id.radio4:
						education = "博士后";
						et_language.setVisibility(View.GONE);
						break;
					case R.id.radio5:
						et_language.setVisibility(View.VISIBLE);
						// Captures only the text present now; later typing is picked up when the
						// screen closes.
						education=et_language.getText().toString();
						break; 
					default:
						break;
					}
				} 
			}
		}); 
		settitle("学历");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			String temp=et_language.getText().toString();
			// Builds the same result as the close button, so Back and close return identical data.
			if(!radio5.isChecked()){
				intent.putExtra("education", education);
			}else {
				if(!temp.equals(""))
				intent.putExtra("education", temp);
			}
			AppManager.getAppManager().finishActivity(EducationSetAcitvity.this);

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
