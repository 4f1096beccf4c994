/*
 * Shows a preview of the teaching times chosen for one order and uploads them when the user
 * confirms. onCreate reads the order, student and time list from the Intent extras, then calls
 * initView before initData, because initData fills the views that initView looks up. initData also
 * builds params, which onClick turns into JSON and submits with UploadBookTimeRunnable.
 * handleMessage receives the upload result and either opens the success page or shows the failure
 * text.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.adapter.PreviewTimeAdapter;
import com.briletix.teacher.bean.SelectedTeachTime;
import com.briletix.teacher.handler.UploadBookTimeRunnable;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类实现课程预览,能显示该课程的预览数据，并实现上传数据给后台
 *
 */
public class MyCoursePreviewActivity extends BaseActivity implements ShowTip.ShowLoadListener {
	private String orderid,studentface,classhours,Studentname,course;
	private List<SelectedTeachTime> listData = new ArrayList<SelectedTeachTime>();
	private ListView mListView;
	private PreviewTimeAdapter mAdapter;
	/**
	 * Maps each time's timeStamp in seconds, as a string, to its class hours, e.g. 1500000000000
	 * ms becomes key "1500000000". Times in the same second keep only the last hours value.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private ImageView header;
	private TextView tv_name,tv_course,tv_course_time;


	@Override
	public void onLoading(String message) {

	}

	@Override
	public void handleMessage(Message msg) {
		// Only the upload result code is handled here. The progress dialog is removed before the
		// switch, so both success and failure close it.
		if (msg.what == UploadBookTimeRunnable.UPLOAD_BOOK_TIME_WHAT) {
			ShowProgressBar.removeDiolog();
			switch (msg.arg1) {
			case UploadBookTimeRunnable.UPLOAD_BOOK_TIME_SUCCESSED:
				StringUtils.setMobclickAgent("BookingSuccessedClickCount", "约课页面确认约课成功次数");
				ShowToast.showTips(this, (String) msg.obj);
				Intent intent = new Intent(this,CourseArrangSuccessActivity.class);
				intent.putExtra("item_timetable", 2);
				startActivity(intent);
				// After opening the success page, this activity and the temporary activities are
				// closed.
				exitacitvity();
				AppManager.getAppManager().finishAllTempActivity();
				break;
			case UploadBookTimeRunnable.UPLOAD_BOOK_TIME_FAILD:
				ShowProgressBar.showTitleDialog(this, (String) msg.obj, "确定",
						null, null);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 动态更改listview高度
	 * @param listView
	 */
	 public static void setListViewHeightBasedOnChildren(ListView listView) {
	        if (listView == null) {
	            return;
	        }
	        // 获取ListView对应的Adapter
	        ListAdapter listAdapter = listView.getAdapter();
	        if (listAdapter == null) {
	            return;
	        }
	 
	        int totalHeight = 0;
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
	            View listItem = listAdapter.getView(i, null, listView);
	            // measure(0, 0) passes unspecified measure specs, so each row reports its natural
	            // height.
	            listItem.measure(0, 0); // 计算子项View 的宽高
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	        }
	        
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        // Adds one divider between each pair of rows, e.g. three rows of 100 px with a 2 px
	        // divider give 304 px.
	        params.height = totalHeight
	                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        // listView.getDividerHeight()获取子项间分隔符占用的高度
	        // params.height最后得到整个ListView完整显示需要的高度
	        listView.setLayoutParams(params);
	    }
	 @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.course_preview_layout);
		// initData expects studentface, classhours and listData to be set from these extras.
		if (getIntent().getExtras() != null) {
			listData = (List<SelectedTeachTime>) getIntent().getSerializableExtra("SelectedTeachTime");
			orderid = getIntent().getExtras().getString("orderid");
			studentface = getIntent().getExtras().getString("studentface");
			classhours = getIntent().getExtras().getString("classhours");
			Studentname = getIntent().getExtras().getString("Studentname");
			course = getIntent().getExtras().getString("course");
		}
		initView();
		initData();
		setLeft("");
		settitle("预览排课");
		setRight("确定排课");
	}

	private void initView() {
		mListView = (ListView)findViewById(R.id.listView3);
		header=(ImageView)findViewById(R.id.header);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_course=(TextView)findViewById(R.id.tv_course);
		tv_course_time=(TextView)findViewById(R.id.tv_course_time);
	}

	private void initData() {
		if(!studentface.equals("")){
			ImageLoader.getInstance().displayImage(studentface, header);
			}else{
				ImageLoader.getInstance()
						.displayImage(
								"drawable://" + R.drawable.default_boy_use_image,
								header);
			}
			tv_name.setText(Studentname);
			tv_course.setText(course+"\t\t"+classhours+"课时");
			int sum=0;
			for (SelectedTeachTime t : listData) {
				sum+=t.classHours;
				params.put(t.timeStamp / 1000L + "", t.classHours + "");
			}
			// Shows the hours left, e.g. classhours "10" with selected hours 2 and 3 shows 5. A
			// non-numeric classhours makes Integer.valueOf throw.
			tv_course_time.setText((Integer.valueOf(classhours)-sum)+"");
			mAdapter = new PreviewTimeAdapter(this, listData);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// Resizing runs after the adapter is set, so the rows are measured from the current
			// list.
			setListViewHeightBasedOnChildren(mListView);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			ShowProgressBar.showDiolog(this, "正在约课...");
			// Sends params as one JSON object, such as {"1500000000":"2"}, together with the order
			// id and the handler that receives the result.
			ServiceLoader.getInstance().submit(
					new UploadBookTimeRunnable(orderid, JSON.toJSONString(params),
									handler));
			break;
		default:
			break;
		}
	}
}
