/*
 * Lets a teacher turn two discount tag codes on or off for a course with two check boxes and save
 * the choice. onCreate builds the views and asks in the background for the stored selections. It
 * then pre-checks the boxes from the tag code of a course passed in the intent, or starts a new
 * empty Course if none was passed. Tapping the right title button writes the checked boxes into
 * the course's tag code and submits a save. Replies from both requests come back through
 * handleMessage, keyed by the same numbers that were given to the fetch and save runnables.
 */
package com.briletix.teacher.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.Course;
import com.briletix.teacher.bean.SubjectAgioBean;
import com.briletix.teacher.handler.AgioCourseRunnable;
import com.briletix.teacher.handler.GetAgioCourseRunnable;
import com.briletix.teacher.utils.AppManager;

import java.util.List;

/**
 * 课时折扣界面
 */
public class SubjectAgioActivity extends BaseActivity {

	CheckBox check1,check2;
	Course course;
	String tagCode;
	/**
	 * Passed as-is to the fetch request; nothing in this class assigns another value.
	 */
	int type=2;
	RelativeLayout relat_iden;
	RelativeLayout relat_student;
	@Override
	public void handleMessage(Message msg) {
		// what 1 is the save reply, because SaveCourse builds its runnable with 1. Only arg1 0
		// closes the screen after the toast, while 1 and -1 keep it open so the user can retry.
		if (msg.what == 1) {
			ShowProgressBar.removeDiolog();
			if (msg.arg1 == 0) {
				ShowToast.showTips(this, (String) msg.obj);
				AppManager.getAppManager().finishActivity(this);
			} else if (msg.arg1 == 1) {
				ShowToast.showTips(this, (String) msg.obj);
			} else if (msg.arg1 == -1) {
				ShowToast.showTips(this, (String) msg.obj);
			}
		}else if (msg.what == 0) {// 获取存储的课程
			// what 0 is the fetch reply, because GetAgioCourse builds its runnable with 0. Other
			// arg1 values are ignored here.
			if (msg.arg1 == 0) {
				List<SubjectAgioBean> list1=(List<SubjectAgioBean>) msg.obj;
				for(SubjectAgioBean s:list1){
					// Matching is by exact equality, so a bean with any other tag code is skipped.
					// A selected value of 1 checks the box, and any other value clears it.
					if(s.getTagCode().equals("18098")){
						check1.setChecked(s.getSelected()==1?true:false);
					}
					if(s.getTagCode().equals("28096")){
						check2.setChecked(s.getSelected()==1?true:false);
					}
				}
			}
		} else {
			// Any other what value is only surfaced when arg1 is -1.
			if (msg.arg1 == -1) {
				ShowToast.showTips(this, (String) msg.obj);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		getSharedPreferences("XSWteacher", MODE_PRIVATE).getString("uid", "");
		
		// The fetch is submitted before the intent is read. Its reply is handled later in
		// handleMessage, where it sets the boxes from the stored selections.
		GetAgioCourse(type);
		
		if(getIntent().getExtras()!=null){
			course=(Course) getIntent().getExtras().get("course");
		}
		if(course!=null){
			// These are substring tests, so a combined code such as "18098,28096" passes both the
			// first and the second test and checks both boxes.
			if(course.getTagCode().contains("18098")){
				check1.setChecked(true);
			}
			if(course.getTagCode().contains("28096")){
				check2.setChecked(true);
			}
			if(course.getTagCode().contains("18098,28096")){
				check1.setChecked(true);
				check2.setChecked(true);
			}
		} else{
			// An empty Course is created so the save listener always has an object whose tag code
			// it can set.
			course=new Course();
		}
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The last matching branch wins, giving one code or both joined by a comma. If
				// neither box is checked, the tag code is left empty.
				tagCode="";
				course.setTagCode(tagCode);
				if(check1.isChecked()){
					tagCode="18098";
					course.setTagCode(tagCode);
				}
				if(check2.isChecked()){
					 tagCode="28096";
					 course.setTagCode(tagCode);
				}
				if(check1.isChecked()&&check2.isChecked()){
					tagCode="18098,28096";
					course.setTagCode(tagCode);
				}
				// The progress dialog shown by SaveCourse stays up until the what 1 reply calls
				// removeDiolog.
				SaveCourse(course);
			}
		});
	}
	
	void GetAgioCourse(int type){
		GetAgioCourseRunnable runnable = new GetAgioCourseRunnable(handler, 0,type);
		ServiceLoader.getInstance().submit(runnable);
	}
	
	void SaveCourse(Course s){
		ShowProgressBar.showDiolog(SubjectAgioActivity.this, "保存...");
		// The course is handed over after the listener has already set its tag code, so the save
		// sends the new selection.
		AgioCourseRunnable runnable = new AgioCourseRunnable(handler, 1,s);
		ServiceLoader.getInstance().submit(runnable);
	}

	private void initView(){
		setContentView(R.layout.activity_suject_agio);
		settitle("课时折扣");
		setLeft("");
		setRight("保存");
		check1=(CheckBox) findViewById(R.id.check1);
		check2=(CheckBox) findViewById(R.id.check2);
		relat_iden =(RelativeLayout) findViewById(R.id.relat_iden);
		// Each tap toggles the box from its current state.
		relat_iden.setTag(false);
		relat_iden.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean tag = check1.isChecked();
				if(!tag){
					check1.setChecked(true);
					relat_iden.setTag(true);
				}else{
					check1.setChecked(false);
					relat_iden.setTag(false);
				}
			}
		});
		relat_student =(RelativeLayout) findViewById(R.id.relat_student);
		// Works like the relat_iden row, but toggles check2.
		relat_student.setTag(false);
		relat_student.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean tag = check2.isChecked();
				if(!tag ){
					check2.setChecked(true);
					relat_student.setTag(true);
				}else{
					check2.setChecked(false);
					relat_student.setTag(false);
				}
			}
		});
	}
	
    @Override  
    protected void onPause(){
        super.onPause();  
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
