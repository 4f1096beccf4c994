/*
 * Shows whether the teacher has filled in subject, teaching time and teaching area, reading three
 * flags from the XSWteacher shared preferences. Each row opens its editor screen for a result with
 * request code 0, 1 or 2. On RESULT_OK the returned boolean is saved under the matching preference
 * key and the row label is updated, so the preferences and the labels stay in step. initView must
 * run before initDatas, because initDatas writes into the label views that initView finds.
 */
package com.briletix.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.serviceloader.util.OnTimeCheck;
import com.briletix.teacher.R;

/**
 * 老师课程设置
 * 
 */
public class CourseSettingActivity extends BaseActivity {
	private RelativeLayout relat_suject;
	private RelativeLayout relat_time;
	private RelativeLayout relat_area;
	/** 表明用户资料完善情况的标识符**/
	private TextView suject_idenbool,time_idenbool,area_idenbool;
	/**
	 * Opened in initDatas and reused by onActivityResult to write the flags back.
	 */
	private SharedPreferences mySharedPreferences;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_setting);
		initView();
		initDatas();
	}

	/**
	 * @Title: initDatas 
	 * @Description: 初始化数据  根据状态修改文本信息
	 */
	private void initDatas() {
		mySharedPreferences=getSharedPreferences("XSWteacher", Activity.MODE_PRIVATE);
		// A missing key counts as not filled in.
		boolean setSubjectFlag =mySharedPreferences.getBoolean("already_set_subject", false);
		//是否完成科目设置
		setWriteState(suject_idenbool,setSubjectFlag);
		
		boolean setTimeFlag =mySharedPreferences.getBoolean("already_set_time", false);
		//是否完成授课时间设置
		setWriteState(time_idenbool,setTimeFlag);
		
		boolean setAreaFlag =mySharedPreferences.getBoolean("already_set_area", false);
		//是否完成授课区域
		setWriteState(area_idenbool,setAreaFlag);
		
		
		
		
		
	}

	/**
	 * @Title: setWriteState 
	 * @Description:设置已完善备忘录的字体显示
	 * @param textView
	 * @param hasSetSubject    设置参数
	 *
	 */
	private void setWriteState(TextView textView, boolean hasSetSubject) {
		// "已填写" marks a finished section and "请完善" one that still needs completing.
		if(hasSetSubject){
			textView.setText("已填写");
		}else{
			textView.setText("请完善");
		}
	}

	/**
	 * @Title: initView 
	 * @Description:初始化控件 
	 */
	private void initView() {
		relat_suject = (RelativeLayout) findViewById(R.id.relat_suject);
		relat_suject.setOnClickListener(this);
		relat_time = (RelativeLayout) findViewById(R.id.relat_time);
		relat_time.setOnClickListener(this);
		relat_area = (RelativeLayout) findViewById(R.id.relat_area);
		relat_area.setOnClickListener(this);
		
		suject_idenbool = (TextView) findViewById(R.id.suject_idenbool);
		time_idenbool = (TextView) findViewById(R.id.time_idenbool);
		area_idenbool = (TextView) findViewById(R.id.area_idenbool);
		
		
		settitle("课程设置");
		setLeft("");
	}

	@Override
	public void onClick(View view) {
		// Only clicks for which OnTimeCheck.onclick returns true are handled.
		if(OnTimeCheck.onclick(view)){
			switch (view.getId()) {
			case R.id.relat_suject:
				Intent intent = new Intent(CourseSettingActivity.this,SujectSetAcitvity.class);
				// Request codes 0, 1 and 2 must match the cases in onActivityResult.
				startActivityForResult(intent, 0);
				break;
			case R.id.relat_time:
				Intent intent1 = new Intent(CourseSettingActivity.this,TeachTimeAcitvity.class);
				startActivityForResult(intent1, 1);
				break;
			case R.id.relat_area:
				Intent intent2 = new Intent(CourseSettingActivity.this,TeacherAreaAcitvity.class);
				startActivityForResult(intent2, 2);
				break;
			case R.id.bt_fclose:
				exitacitvity();
				break;
			default:
				break;
			}
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result leaves both the stored flags and the labels unchanged.
		if(resultCode==Activity.RESULT_OK){
			Editor editor =mySharedPreferences.edit();
			switch (requestCode) {
			case 0:
				// Each request code reads its own extra name (suject, time, teacher); a result
				// without that extra stores false.
				boolean flag = data.getBooleanExtra("suject", false);
				editor.putBoolean("already_set_subject", flag);
				//是否完成科目设置
				setWriteState(suject_idenbool,flag);
			break;
			case 1:
				boolean flag2 = data.getBooleanExtra("time", false);
				editor.putBoolean("already_set_time", flag2);
				//是否完成授课时间设置
				setWriteState(time_idenbool,flag2);
			break;
			case 2:
				boolean flag3 = data.getBooleanExtra("teacher", false);
				editor.putBoolean("already_set_area", flag3);
				//是否完成授课区域
				setWriteState(area_idenbool,flag3);
			break;
			default:
				break;
			}
			// commit writes synchronously; for an unknown request code it commits an empty edit.
			editor.commit();
		
		}
	
	}
}
