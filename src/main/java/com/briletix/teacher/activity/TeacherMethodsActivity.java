/*
 * Shows the teacher's teaching methods in a swipeable list. The list is loaded by submitting
 * GetTeachMethodsRunable to ServiceLoader, and the reply comes back through handleMessage. A
 * swipe-to-finish gesture sends DeleteTeachMethodRunnable for the chosen item. Adding, editing or
 * tapping an item opens AddTeachMethodActivity with request code 0, and returning from it reloads
 * the list. The current item count goes back to the caller when the back key or close button is
 * used, and it is saved to SharedPreferences on destroy.
 */
package com.briletix.teacher.activity;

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
import com.briletix.teacher.adapter.TeachMethodAdapter;
import com.briletix.teacher.bean.ResultListData;
import com.briletix.teacher.bean.TeachMethod;
import com.briletix.teacher.handler.DeleteTeachMethodRunnable;
import com.briletix.teacher.handler.GetTeachMethodsRunable;
import com.briletix.teacher.view.ModifySwipeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 教学方法列表
 * 
 */
public class TeacherMethodsActivity extends BaseActivity {

	/**
	 * Backing list shared with the adapter; it is refilled in place with clear/addAll so the
	 * adapter keeps the same reference.
	 */
	private List<TeachMethod> teachMethods = new ArrayList<TeachMethod>();

	private TeachMethodAdapter mAdapter;
	LinearLayout linear_add;
	LinearLayout main_bg;
	LinearLayout linear_null;
	/**
	 * Set by each swipe, edit or click callback; the delete-success branch removes whatever this
	 * field holds at the moment the reply is handled.
	 */
	TeachMethod teachMethod;
	private ListView mListView;

	@Override
	public void handleMessage(Message msg) {
		// A load reply of any outcome dismisses the progress dialog that initView opened.
		if (msg.what == GetTeachMethodsRunable.GET_TEACH_METHODS_WHAT) {
			ShowProgressBar.removeDiolog();
			switch (msg.arg1) {
			case GetTeachMethodsRunable.GET_TEACH_METHODS_SUCCESSED:
				@SuppressWarnings("unchecked")
				ResultListData<TeachMethod> resultData = (ResultListData<TeachMethod>) msg.obj;
				// Only a total above zero replaces the items; a zero total keeps whatever the list
				// held and just shows the empty placeholder.
				if (resultData.getData_total_num() > 0) {
					teachMethods.clear();
					teachMethods.addAll(resultData.getContent());
					mAdapter.notifyDataSetChanged();
					linear_null.setVisibility(View.GONE);
					main_bg.setVisibility(View.VISIBLE);
				} else {
					linear_null.setVisibility(View.VISIBLE);
				}
				break;
			case GetTeachMethodsRunable.GET_TEACH_METHODS_FAILD:
			case GetTeachMethodsRunable.GET_TEACH_METHODS_ERROR:
				// On failure the placeholder is shown and the existing items stay.
				linear_null.setVisibility(View.VISIBLE);
				ShowProgressBar.removeDiolog();
				break;
			}
		} else if (msg.what == DeleteTeachMethodRunnable.DELETE_TEACH_METHOD_WHAT) {

			switch (msg.arg1) {
			case DeleteTeachMethodRunnable.DELETE_TEACH_METHOD_SUCCESSED:

				ShowToast.showTips(this, "删除成功");
				// List.remove(Object) matches by equals, so this removes the item that was swiped.
				teachMethods.remove(teachMethod);
				// Removing the last item hides the list container and shows the empty placeholder,
				// mirroring the load path.
				if (teachMethods.size() == 0) {
					main_bg.setVisibility(View.GONE);
					linear_null.setVisibility(View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case DeleteTeachMethodRunnable.DELETE_TEACH_METHOD_FAILD:
			case DeleteTeachMethodRunnable.DELETE_TEACH_METHOD_ERROR:
				ShowToast.showTips(this, "删除失败");
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teach_methods);

		initView();
		setLeft("");
		settitle("教学方法");
		// With no network no request is sent, so the dialog opened in initView has to be dismissed
		// here.
		if (ALLUtil.isNetworkConnected(TeacherMethodsActivity.this)) {
			getDatas();
		} else {
			ShowProgressBar.removeDiolog();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is used for every launch of AddTeachMethodActivity, and the result code
		// is not checked, so the list reloads after any return from it, including a cancel.
		if (requestCode == 0 && ALLUtil.isNetworkConnected(TeacherMethodsActivity.this)) {
			getDatas();
		}
	}

	private void getDatas() {
		GetTeachMethodsRunable runnable = new GetTeachMethodsRunable(handler);
		ServiceLoader.getInstance().submit(runnable);

	}

	@Override
	protected void onDestroy() {
		// The current count is kept under "teach_methods_count"; commit writes synchronously, so the value is
		// stored before the activity is torn down.
		SharedPreferences infoPreferences = getSharedPreferences("XSWteacher", MODE_PRIVATE);
		SharedPreferences.Editor editorinfo = infoPreferences.edit();
		editorinfo.putInt("teach_methods_count", teachMethods.size());
		editorinfo.commit(); // 提交修改
		super.onDestroy();
	}

	private void initView() {
		linear_add = (LinearLayout) findViewById(R.id.linear_add);
		linear_add.setOnClickListener(this);
		main_bg = (LinearLayout) findViewById(R.id.main_bg);
		linear_null = (LinearLayout) findViewById(R.id.linear_null);
		findViewById(R.id.ll_add_teach_method).setOnClickListener(this);
		mListView = (ListView) this.findViewById(R.id.listView);
		linear_null.setVisibility(View.GONE);
		// Opened before any request; handleMessage or the no-network branch of onCreate closes it.
		ShowProgressBar.showDiolog(TeacherMethodsActivity.this, "正在加载数据...");
		// Width handed to the adapter for the area that swiping reveals on each row.
		int RightViewWidth = (int) getResources().getDimension(R.dimen.suject_item_with);

		ModifySwipeView.onListener onListener = new ModifySwipeView.onListener() {
			public void onfinishListener(Object object) {
				if (!ALLUtil.isNetworkConnected(TeacherMethodsActivity.this)) {
					ShowToast.showTips(TeacherMethodsActivity.this, "网络不可用");
				} else {
					teachMethod = (TeachMethod) object;
					// Items whose id is 0 send no delete request, so they stay in the list.
					if (teachMethod.getId() != 0) {
						DeleteTeachMethodRunnable runnable = new DeleteTeachMethodRunnable(handler, teachMethod);
						ServiceLoader.getInstance().submit(runnable);
					}
				}
			}

			public void onEditClick(View view, Object object) {
				Intent intent = new Intent();
				teachMethod = (TeachMethod) object;
				intent.putExtra("teachMethod", teachMethod);
				intent.setClass(TeacherMethodsActivity.this, AddTeachMethodActivity.class);
				startActivityForResult(intent, 0);
			}

			@Override
			public void onClick(View view, Object object) {
				Intent intent = new Intent();
				teachMethod = (TeachMethod) object;
				intent.putExtra("teachMethod", teachMethod);
				intent.setClass(TeacherMethodsActivity.this, AddTeachMethodActivity.class);
				startActivityForResult(intent, 0);
			}
		};

		mAdapter = new TeachMethodAdapter(this, teachMethods, RightViewWidth, onListener);
		mListView.setAdapter(mAdapter);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The count is sent as a string extra; super.onKeyDown still runs, so the default back
		// handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK && teachMethods != null) {

			Intent intent = new Intent();
			intent.putExtra("teach_methods_count", teachMethods.size() + "");
			setResult(RESULT_OK, intent);
		}

		return super.onKeyDown(keyCode, event);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_fclose:
			// Same count result as the back key, set before exitacitvity closes the screen.
			if (teachMethods != null) {

				Intent intent = new Intent();
				intent.putExtra("teach_methods_count", teachMethods.size() + "");
				setResult(RESULT_OK, intent);
			}
			exitacitvity();
			break;

		case R.id.linear_add:
			Intent intent = new Intent();
			intent.setClass(TeacherMethodsActivity.this, AddTeachMethodActivity.class);
			startActivityForResult(intent, 0);
			break;

		case R.id.ll_add_teach_method:
			intent = new Intent();
			intent.setClass(TeacherMethodsActivity.this, AddTeachMethodActivity.class);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}

	}

}
