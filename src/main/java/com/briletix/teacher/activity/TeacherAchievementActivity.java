/*
 * Shows the teacher's list of honours, lets the teacher add, edit and delete entries, and reports
 * the entry count back. onCreate builds the list and, when online, submits a background fetch. The
 * reply arrives in handleMessage, which replaces the data, sorts it by year and month and switches
 * between the list and an empty placeholder. Adding and editing open AddAchievementActivity with
 * request code 0, and its return triggers a fresh fetch. Deleting removes the row locally at once
 * and submits a server delete. The size of datas is returned as the string extra "success" on back
 * or close, and saved to shared preferences on destroy.
 */
package com.briletix.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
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
import com.briletix.teacher.adapter.AddAchievementAdapter;
import com.briletix.teacher.bean.TeacherAchievement;
import com.briletix.teacher.handler.DeleteAchvRunnable;
import com.briletix.teacher.handler.GetSuccessRunnable;
import com.briletix.teacher.view.ModifySwipeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/*个人成就*/
public class TeacherAchievementActivity extends BaseActivity {
	LinearLayout linear_null, linear_add;
	LinearLayout main_bg;

	/**
	 * Backing list shared with the adapter; it is cleared, refilled, sorted and trimmed in place
	 * so the adapter sees each change after notifyDataSetChanged.
	 */
	ArrayList<TeacherAchievement> datas = new ArrayList<TeacherAchievement>();
	AddAchievementAdapter mAdapter;

	private ListView mListView;

	/**
	 * Set by the swipe listener to the entry last edited, opened or deleted.
	 */
	TeacherAchievement TeacherAchievement;

	/**
	 * page is never changed here, so only page 1 is requested, with page size 200.
	 */
	private int page = 1;
	int pagesize = 200;

	@Override
	public void handleMessage(Message msg) {
		// Only what 0, the fetch reply, is handled. arg1 0 with a non-empty list replaces and
		// sorts the data. An empty list, or arg1 1, shows the placeholder. Any other arg1 only
		// removes the progress dialog.
		if (msg.what == 0) {
			ShowProgressBar.removeDiolog();
			if (msg.arg1 == 0) {
				@SuppressWarnings("unchecked")
				ArrayList<TeacherAchievement> TeacherSuccess = (ArrayList<TeacherAchievement>) msg.obj;
				if (TeacherSuccess.size() > 0) {
					datas.clear();
					datas.addAll(TeacherSuccess);
					// Ascending order puts the oldest year and month first in the list.
					Collections.sort(datas, mCompator);//排序
					mAdapter.notifyDataSetChanged();
					linear_null.setVisibility(View.GONE);
					main_bg.setVisibility(View.VISIBLE);
					
				} else {
					linear_null.setVisibility(View.VISIBLE);
					main_bg.setVisibility(View.GONE);
				}
			} else if (msg.arg1 == 1) {
				linear_null.setVisibility(View.VISIBLE);
				main_bg.setVisibility(View.GONE);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_achievement);
		
		findViewById(R.id.bt_fclose).setOnClickListener(this);
		initView();
		// When offline, the progress dialog opened in initView is dismissed here, since no fetch
		// reply will come to remove it.
		if (ALLUtil.isNetworkConnected(TeacherAchievementActivity.this)) {
			getAchievement();
		} else {
			ShowProgressBar.removeDiolog();
		}
	}
	@Override
	protected void onDestroy() {
		// The count is stored under "success" in the XSWteacher preferences on every destroy; if
		// the list was never loaded, that count is 0.
		SharedPreferences infoPreferences = getSharedPreferences("XSWteacher",Context.MODE_PRIVATE);
		SharedPreferences.Editor editorinfo = infoPreferences.edit();
		editorinfo.putInt("success", datas.size());
		editorinfo.commit();
		super.onDestroy();
	}

	private void getAchievement() {
		// The teacher uid comes from the XSWteacher preferences, with an empty string sent when
		// none is stored.
		String teacher_uid = XswApplication.app.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE).getString("uid", "");
		GetSuccessRunnable GetSuccessRunnable = new GetSuccessRunnable(this,
				handler, 0, teacher_uid, page, pagesize);
		ServiceLoader.getInstance().submit(GetSuccessRunnable);
	}

	private void initView() {
		linear_null = (LinearLayout) findViewById(R.id.linear_null);
		linear_add = (LinearLayout) findViewById(R.id.linear_add);
		linear_add.setOnClickListener(this);
		main_bg = (LinearLayout) findViewById(R.id.main_bg);
		findViewById(R.id.linear_new).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listView);
		settitle("获得荣誉");
		linear_null.setVisibility(View.GONE);
		ShowProgressBar.showDiolog(TeacherAchievementActivity.this, "正在加载数据...");
		int RightViewWidth = (int) getResources().getDimension(
				R.dimen.suject_item_with);
		// onfinishListener deletes the entry, while onEditClick and onClick both open the same
		// edit screen with it.
		ModifySwipeView.onListener listener = new ModifySwipeView.onListener() {

			@Override
			public void onfinishListener(Object object) {
				if (!ALLUtil.isNetworkConnected(TeacherAchievementActivity.this)) {
					ShowToast.showTips(TeacherAchievementActivity.this, "网络不可用");
				} else {
					TeacherAchievement = (TeacherAchievement) object;
					// Entries with id 0 are removed only from the local list; others also get a
					// server delete. A null handler is passed there, so this screen gets no reply
					// and shows the success toast right away.
					if(TeacherAchievement.getId()!=0){
						// 根据成就ID 删除 荣誉
						DeleteAchvRunnable DeleteAchvRunnable = new DeleteAchvRunnable(null,
								2, TeacherAchievement.getId());
						ServiceLoader.getInstance().submit(DeleteAchvRunnable);
					}
					datas.remove(TeacherAchievement);
					mAdapter.notifyDataSetChanged();
					ShowToast.showTips(TeacherAchievementActivity.this, "删除成功");
					// Removing the last entry switches to the placeholder, as an empty fetch does.
					if(datas.size()==0){
						main_bg.setVisibility(View.GONE);
						linear_null.setVisibility(View.VISIBLE);
					}

				}

			}

			@Override
			public void onEditClick(View view, Object object) {
				Intent intent = new Intent();
				TeacherAchievement = (TeacherAchievement) object;
				intent.putExtra("TeacherSuccess", TeacherAchievement);
				intent.setClass(TeacherAchievementActivity.this,
						AddAchievementActivity.class);
				startActivityForResult(intent, 0);
			}

			@Override
			public void onClick(View view, Object object) {
				Intent intent = new Intent();
				TeacherAchievement = (TeacherAchievement) object;
				intent.putExtra("TeacherSuccess", TeacherAchievement);
				intent.setClass(TeacherAchievementActivity.this,
						AddAchievementActivity.class);
				startActivityForResult(intent, 0);
			}
		};
		mAdapter = new AddAchievementAdapter(this, datas, RightViewWidth,listener);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The back key sets the count as a string extra before the key is passed on to the
			// default handling.
			if(datas!=null){
				Intent intent = new Intent();
				intent.putExtra("success", datas.size() + "");
				setResult(RESULT_OK, intent);
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.bt_fclose:
			// The close button sets the same result as the back key before BaseActivity handles
			// the click.
			if(datas!=null){
				Intent intent = new Intent();
				intent.putExtra("success", datas.size() + "");
				setResult(RESULT_OK, intent);
			}
			
			super.onClick(view);
			break;
		case R.id.linear_add:
		case R.id.linear_new:
			Intent intent = new Intent();
			intent.setClass(TeacherAchievementActivity.this,
					AddAchievementActivity.class);
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Any return from request code 0, saved or cancelled, reloads the list when online,
			// since resultCode is not checked.
			if(requestCode==0){
				if (ALLUtil.isNetworkConnected(TeacherAchievementActivity.this)) {
					getAchievement();
				}
			}
		
	}
	/**
	 * Orders ascending by year, then month, read from characters 0–3 and 5–6 of getDate(). An
	 * equal year and month gives 0. A date shorter than 7 characters or with
	 * non-digits there throws.
	 */
	class TeacherAchieveComparator implements Comparator<TeacherAchievement> {
		/**
		 * Subtracting 1 from both months does not change the order. result starts at 1, so any
		 * case that is neither earlier nor equal returns 1. For equal years with months 3 and 5,
		 * the month check gives -1.
		 */
		@Override
		public int compare(TeacherAchievement lhs, TeacherAchievement rhs) {
			int lhs_year=Integer.parseInt(lhs.getDate().substring(0, 4));
			int lhs_month=Integer.parseInt(lhs.getDate().substring(5, 7))-1;
			int rhs_year= Integer.parseInt(rhs.getDate().substring(0, 4));
			int rhs_month=Integer.parseInt(rhs.getDate().substring(5, 7))-1;
			int result=1;
			
			if(lhs_year<rhs_year){
				result=-1;
			}else if(lhs_year==rhs_year){
				if(lhs_month<rhs_month){
					result=-1;
				}else if(lhs_month==rhs_month){
					result=0;
				}
			}
			
			return result;
		}

	}
	
	//创建个人成就比较器
	private TeacherAchieveComparator mCompator= new TeacherAchieveComparator();

}
