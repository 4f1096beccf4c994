/*
 * Shows the teacher's subjects in a swipe list, or an empty-state layout when there are none.
 * onCreate fetches the courses for the stored uid, and the handler either adds them to datas and
 * shows the list, or shows the empty layout. Adding, tapping or editing a row opens
 * AddSujectAcitvity, and onActivityResult merges the returned course into the remembered row or
 * inserts it at the top. Swiping a row removes it locally and may ask the server to delete it.
 * Leaving by the close button or the back key returns RESULT_OK with a "suject" flag that tells
 * whether any row exists.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.adapter.AddSubjectAdapter;
import com.briletix.teacher.bean.Course;
import com.briletix.teacher.handler.DeleteCourseRunnable;
import com.briletix.teacher.handler.GetCourseRunnable;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.view.ModifySwipeView;

import java.util.ArrayList;

/**
 * 授课科目主页面
 */
public class SujectSetAcitvity extends BaseActivity {

	private ListView mListView;
	RelativeLayout rel_sujectset;
	AddSubjectAdapter mAdapter;
	/**
	 * Shared with the adapter, so every change here is followed by notifyDataSetChanged.
	 */
	ArrayList<Course> datas = new ArrayList<Course>();
	Course course;
	TextView tv_tip;
	/**
	 * Read from the intent extra. When true, setvible shows and wires the first-run tip, the next
	 * button and the close button.
	 */
	boolean isfirst=false;
	RelativeLayout  relative_next;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sujectset_layout);
		String uid = getSharedPreferences("XSWteacher", MODE_PRIVATE).getString("uid", "") ;
		settitle("授课科目");
		setLeft("");
		initView();
		// With an empty uid no fetch is made, and the list and empty layout keep their layout
		// defaults.
		if(!uid.equals("")){
			GetCourse(uid);
		}
	}
	
	void GetCourse(String uid){
		GetCourseRunnable runnable = new GetCourseRunnable(handler, 0,uid);
		ServiceLoader.getInstance().submit(runnable);
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {// 获取存储的课程
				if (msg.arg1 == 0) {
					ArrayList<Course> data =  (ArrayList<Course>)msg.obj;
					// Appends to any rows already present and does not check for duplicates.
					datas.addAll(data);
					mListView.setVisibility(View.VISIBLE);
					rel_sujectset.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				} else if(msg.arg1 == 1) {
					mListView.setVisibility(View.GONE);
					rel_sujectset.setVisibility(View.VISIBLE);
				}
			}
		};
	};
	
	void setvible(){
		if(isfirst){
			findViewById(R.id.but_next).setOnClickListener(this);
			findViewById(R.id.bt_fclose).setOnClickListener(this);
			tv_tip=(TextView) findViewById(R.id.tv_tip);
			relative_next=(RelativeLayout) findViewById(R.id.relative_next);
			relative_next.setVisibility(View.VISIBLE);
			tv_tip.setVisibility(View.VISIBLE);
		}
	}
	
	private void initView() {

		mListView = (ListView) findViewById(R.id.listView);
		rel_sujectset =(RelativeLayout) findViewById(R.id.rel_sujectset);
		findViewById(R.id.linear_add).setOnClickListener(this);
		findViewById(R.id.linear_agio).setOnClickListener(this);
		// 滑动删除的宽度
		int RightViewWidth = (int) getResources().getDimension(R.dimen.suject_item_with);
		// setvible reads isfirst, so it must run after the extra has been read.
		if(getIntent().getExtras()!=null){
			isfirst=getIntent().getBooleanExtra("isfirst", false);
			setvible();
		}
		ModifySwipeView.onListener listener = new ModifySwipeView.onListener() {
			@Override
			public void onfinishListener(Object object) {
				// Without a network connection nothing is removed, and only a toast is shown.
				if (ALLUtil.isNetworkConnected(SujectSetAcitvity.this)) {
					course=(Course) object;
					// crsId must be numeric text, because parseInt throws otherwise. A row with id
					// 0 exists only locally, so no server request is made for it.
					if(Integer.parseInt(course.getCrsId())!=0){//刪除網絡
						// The delete runnable gets no handler, so the row is removed and success
						// is shown right away, without waiting for a server reply.
						DeleteCourseRunnable runnable = new DeleteCourseRunnable(null, 2,Integer.parseInt(course.getCrsId()));
						ServiceLoader.getInstance().submit(runnable);
					}
					datas.remove(course);
					mAdapter.notifyDataSetChanged();
					ShowToast.showTips(SujectSetAcitvity.this, "删除成功");
					// Removing the last row swaps back to the empty layout.
					if(datas.size()==0){
						mListView.setVisibility(View.GONE);
						rel_sujectset.setVisibility(View.VISIBLE);
					}
				} else {
					ShowToast.showTips(SujectSetAcitvity.this, "网络不可用");
				}
			}

			@Override
			public void onEditClick(View arg0, Object object) {
				Intent intent = new Intent();
				// Remembering the row lets onActivityResult update this same object when the
				// editor returns it.
				course=(Course) object;
				intent.putExtra("course", course);
				intent.setClass(SujectSetAcitvity.this, AddSujectAcitvity.class);
				startActivityForResult(intent,0);
			}

			@Override
			public void onClick(View arg0, Object object) {
				Intent intent = new Intent();
				course=(Course) object;
				intent.putExtra("course", course);
				intent.setClass(SujectSetAcitvity.this, AddSujectAcitvity.class);
				startActivityForResult(intent,0);
			}
		};
		mAdapter = new AddSubjectAdapter(SujectSetAcitvity.this, datas, RightViewWidth, listener);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_fclose:
			Intent intent1 = new Intent();
			// The "suject" flag is true when the adapter holds at least one course. The caller
			// gets RESULT_OK either way.
			if(mAdapter.getCount()!=0){
				intent1.putExtra("suject", true);
			}else{
				intent1.putExtra("suject", false);
			}
			setResult(RESULT_OK,intent1);
			AppManager.getAppManager().finishActivity(SujectSetAcitvity.this);
			break;
		case R.id.linear_add:
			Intent intent = new Intent();
			intent.setClass(SujectSetAcitvity.this,AddSujectAcitvity.class);
			startActivityForResult(intent,0);
			break;
		case R.id.but_next:
			// Moving on is refused until at least one subject exists.
			if(datas.size()==0){
				ShowToast.showTips(SujectSetAcitvity.this, "请设置一门授课科目");
				return;
			}
			Intent intent11 = new Intent();
			intent11.setClass(SujectSetAcitvity.this,TeachTimeAcitvity.class);
			intent11.putExtra("isfirst", true);
			// The next screen also receives isfirst, which continues the first-run flow.
			startActivity(intent11);
			AppManager.getAppManager().finishActivity(SujectSetAcitvity.this);
			break;
		case R.id.linear_agio:
			Intent intent2 = new Intent();
			intent2.setClass(SujectSetAcitvity.this,SubjectAgioActivity.class);
			startActivityForResult(intent2,0);
			break;
		default:
			break;
		}
		super.onClick(arg0);
	}

	/**
	 * Both editors are started with request code 0. The
	 * course field keeps the row last opened or deleted. If the returned course has the same
	 * crsId, its fields are copied into that row in place. Otherwise the returned course is added
	 * at the top.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, including the super call.
		if(resultCode==RESULT_OK){
			if (requestCode == 0) {
				// A RESULT_OK reply must carry a "course" extra. A null object would fail on
				// getCrsId.
				Course object = (Course) data.getSerializableExtra("course");
				if(course!=null){
					// For example, editing a row with crsId "12" returns crsId "12", so the fields
					// are copied into that same list object. A course added after an earlier edit
					// has a different id and is inserted at index 0 instead.
					if(object.getCrsId().equals(course.getCrsId())){
						course.setCourse(object.getCourse());
						course.setIntro(object.getIntro());
						course.setPriceConsult(object.getPriceConsult());
						course.setPriceStudentVisit(object.getPriceStudentVisit());
						course.setPriceTeacherVisit(object.getPriceTeacherVisit());
						course.setGrade(object.getGrade());
						course.setTagCode(object.getTagCode());
					}else{
						Log.d("datas.add","vvvvvvvvvvvv");
						datas.add(0, object);
					}
				}else{
					datas.add(0, object);
				}
				mAdapter.notifyDataSetChanged();
				mListView.setVisibility(View.VISIBLE);
				rel_sujectset.setVisibility(View.GONE);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean result = false;
        // The back key returns the same "suject" result as the close button. The method then
        // returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	Intent intent1 = new Intent();
        	if(mAdapter.getCount()!=0){
				intent1.putExtra("suject", true);
			}else{
				intent1.putExtra("suject", false);
			}
			setResult(RESULT_OK,intent1);
        	AppManager.getAppManager().finishActivity(SujectSetAcitvity.this);
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
