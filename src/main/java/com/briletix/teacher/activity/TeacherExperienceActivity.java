/*
 * Shows the signed-in teacher's teaching experiences as a date-sorted list, with swipe actions to
 * delete or edit an entry and buttons to add one. onCreate builds the views and the swipe
 * listener, then GetExp submits a background request whose reply comes back to handleMessage on
 * this activity's handler. Every return from the add/edit screen (request code 0) triggers a fresh
 * fetch. The current entry count is saved to the "XSWteacher" preferences as "hasexp" on destroy,
 * and is returned as the "hasexp" result extra on back or close.
 */
package com.briletix.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.adapter.AddExpAdapter;
import com.briletix.teacher.bean.TeacherLive;
import com.briletix.teacher.handler.DeleteExpRunnable;
import com.briletix.teacher.handler.GetLiveRunnable;
import com.briletix.teacher.view.ModifySwipeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TeacherExperienceActivity extends BaseActivity {
    ArrayList<TeacherLive> datas = new ArrayList<TeacherLive>();
    AddExpAdapter mAdapter;
    private	ListView mListView;
    LinearLayout linear_null,linear_add,main_bg;
    TeacherLive teacherLive;
    int page = 1;
    int pagesize = 200;
    /**
     * Applied to the whole list after each successful load, so the adapter always shows entries
     * oldest first.
     */
    private TeacherExpComparator mCompator=new TeacherExpComparator();
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
    	// A what of 0 carries the fetched list in msg.obj, and -1 marks a failed request; both
    	// close the loading dialog opened in initView.
    	if(msg.what==0){
			ShowProgressBar.removeDiolog();
			ArrayList<TeacherLive> teacherLives = (ArrayList<TeacherLive>) msg.obj;
			// A non-empty reply replaces the list contents. An empty one only swaps the list
			// layout for the empty-state layout.
			if(teacherLives.size()>0){
				datas.clear();
			    datas.addAll(teacherLives);
			    // The list is sorted before notifyDataSetChanged, so the adapter redraws in date
			    // order.
			    Collections.sort(datas, mCompator);
			    mAdapter.notifyDataSetChanged();
			    linear_null.setVisibility(View.GONE);
				main_bg.setVisibility(View.VISIBLE);
			}else{
				main_bg.setVisibility(View.GONE);
			    linear_null.setVisibility(View.VISIBLE);
			}
		}else if(msg.what==-1){
			linear_null.setVisibility(View.VISIBLE);
			ShowProgressBar.removeDiolog();
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_experiences);
        findViewById(R.id.bt_fclose).setOnClickListener(this);
        initView();
        settitle("授课经历");
        // Offline, no request is sent, so the loading dialog opened in initView has to be closed
        // here.
        if(ALLUtil.isNetworkConnected(TeacherExperienceActivity.this)){
        	GetExp();
		}else{
			ShowProgressBar.removeDiolog();
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Adding and editing both launch with code 0 and resultCode is not checked, so any return
		// from that screen reloads when a network is available.
		if(requestCode==0){
			if(ALLUtil.isNetworkConnected(TeacherExperienceActivity.this)){
			 	GetExp();
			}
		}
	}

	private void GetExp(){
    	SharedPreferences XSWteacher = XswApplication.app.getSharedPreferences("XSWteacher",Context.MODE_PRIVATE);
		String teacher_uid = XSWteacher.getString("uid","");
		Log.d("APPData.uid", teacher_uid);
    	// The reply is posted to this.handler, which routes it to handleMessage. The call requests
    	// page 1 with a page size of 200.
    	ServiceLoader.getInstance().submit(
    		new GetLiveRunnable(
    			this.handler,
    			0,page,pagesize,teacher_uid,0,-1));
    }

    @Override
	protected void onDestroy() {
    	SharedPreferences infoPreferences = getSharedPreferences("XSWteacher",MODE_PRIVATE);
		SharedPreferences.Editor editorinfo = infoPreferences.edit();
		// Keeps the last known entry count in preferences after this screen closes.
		editorinfo.putInt("hasexp", datas.size());
		editorinfo.commit();

		super.onDestroy();
	}

	private void initView() {
        linear_null = (LinearLayout)findViewById(R.id.linear_null);
        linear_add = (LinearLayout)findViewById(R.id.linear_add);
        linear_add.setOnClickListener(this);
        main_bg = (LinearLayout)findViewById(R.id.main_bg);
        findViewById(R.id.linear_new).setOnClickListener(this);
        mListView = (ListView)findViewById(R.id.listView);
        linear_null.setVisibility(View.GONE);
        ShowProgressBar.showDiolog(this, "正在加载数据...");
        // This dimension is handed to the adapter together with the swipe listener.
        int RightViewWidth = (int) getResources().getDimension(R.dimen.suject_item_with);
        ModifySwipeView.onListener onListener = new ModifySwipeView.onListener() {

			@Override
			public void onfinishListener(Object object) {
				if(!ALLUtil.isNetworkConnected(TeacherExperienceActivity.this)){
					ShowToast.showTips(TeacherExperienceActivity.this, "网络不可用");
					return;
				}
				teacherLive = (TeacherLive)object;
				// A delete request is sent only for entries with a non-zero id. Its handler is
				// null, so nothing reports back, and the local removal and success toast happen
				// regardless of the server outcome.
				if(teacherLive.getId()!=0){
					DeleteExpRunnable runnable = new DeleteExpRunnable(null, 2,teacherLive.getId());
					ServiceLoader.getInstance().submit(runnable);
				}

				datas.remove(teacherLive);
				mAdapter.notifyDataSetChanged();
				ShowToast.showTips(TeacherExperienceActivity.this, "删除成功");
				// Removing the last entry switches to the empty-state layout, matching what an
				// empty fetch shows.
				if(datas.size()==0){
					main_bg.setVisibility(View.GONE);
		        	linear_null.setVisibility(View.VISIBLE);
		        }
			}

			@Override
			public void onEditClick(View arg0,Object object) {
				Intent intent = new Intent();
				teacherLive = (TeacherLive)object;
				intent.putExtra("teacherLive", teacherLive);
				intent.setClass(TeacherExperienceActivity.this, AddExpAcitvity.class);
		        startActivityForResult(intent, 0);
			}

			@Override
			public void onClick(View arg0, Object arg1) {
				Intent intent = new Intent();
				teacherLive = (TeacherLive)arg1;
				intent.putExtra("teacherLive", teacherLive);
				intent.setClass(TeacherExperienceActivity.this, AddExpAcitvity.class);
		        startActivityForResult(intent, 0);
			}
		};
		mAdapter = new AddExpAdapter(this, datas, RightViewWidth, onListener);
		mListView.setAdapter(mAdapter);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		// datas is set when the field is declared, so this check always passes; the count is
    		// sent as a String.
    		if(datas!=null){
            	Intent intent = new Intent();
            	intent.putExtra("hasexp", "" + datas.size());
            	setResult(RESULT_OK, intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.bt_fclose:
            	if(datas!=null){
                	Intent intent = new Intent();
                	intent.putExtra("hasexp", "" + datas.size());
                	setResult(RESULT_OK, intent);
                }
                super.onClick(arg0);
                break;
            case R.id.linear_add:
            case R.id.linear_new:
                Intent intent = new Intent();
                intent.setClass(this, AddExpAcitvity.class);
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Orders experiences by the year and month of their date, oldest first.
     */
    class TeacherExpComparator implements Comparator<TeacherLive> {
		/**
		 * Compares only the year (characters 0–3) and the month (characters 5–6) of getDate(), so
		 * entries in the same month return 0 whatever their day. For example, with equal years and
		 * months 3 and 7 (stored as 2 and 6), the branch at 212 yields -1. A greater left year
		 * skips the outer if and keeps flag at 1. A date that is too short or non-numeric there
		 * throws from substring or parseInt.
		 */
		@Override
		public int compare(TeacherLive lhs, TeacherLive rhs) {
			TeacherLive tmpData = new TeacherLive();
			int lYear = Integer.parseInt(lhs.getDate().substring(0, 4));
			int LMonth = Integer.parseInt(lhs.getDate().substring(5, 7)) - 1;
			int rYear = Integer.parseInt(rhs.getDate().substring(0, 4));
			int RMonth = Integer.parseInt(rhs.getDate().substring(5, 7)) - 1;
			int flag = 1;
			if (lYear <= rYear) {
				if (lYear == rYear) {
					if (LMonth < RMonth) {
						flag = -1;
					} else if (LMonth == RMonth) {
						flag = 0;
					}
				} else {
					flag = -1;
				}
			}
			return flag;
		}
    }
}
