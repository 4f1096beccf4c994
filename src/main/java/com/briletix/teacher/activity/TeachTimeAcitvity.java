/*
 * Lets a teacher view and edit the weekly slots in which they can teach, drawn as a 3-by-7 grid by
 * a DrawDateView. onCreate builds the grid and then submits a background fetch of the teacher's
 * info, whose reply reaches handleMessage on the handler and is marked onto the grid by
 * handleTimeStr. Saving reads the grid back into a comma-separated code string with getViewTime
 * and submits it with a message code set by the entry mode. Code 0 is a normal edit, which returns
 * a result and closes. Code 2 is the first-run guide, which moves on to TeacherAreaAcitvity. The
 * isfirst flag, read from the launching intent, picks which button is shown and wired.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.view.DrawDateView;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.HomeInfo;
import com.briletix.teacher.handler.GetTeacherInfoRunnable;
import com.briletix.teacher.handler.SaveTeachTimeRunnable;
import com.briletix.teacher.utils.AppManager;

/**
 * 可授课时间
 */
public class TeachTimeAcitvity extends BaseActivity {
	DrawDateView drawDateView;
	/**
	 * Only onCreate sets this, and only to true when the launching intent carries isfirst=true.
	 */
	boolean isfirst = false;

	TextView tv_ident;
	TextView tv_tip;
	RelativeLayout relative_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teachtime_layout);
		// The grid must exist before gettime is submitted, because the reply handled in
		// handleTimeStr writes into drawDateView's cells.
		initview();
		gettime();
		settitle("可授课时间");
		setLeft("");
		// setvible is reached only when the intent has extras; without extras isfirst stays false,
		// so the guide's next button stays hidden and the save button is shown.
		if (this.getIntent().getExtras() != null) {
			isfirst = this.getIntent().getBooleanExtra("isfirst", false);
			setvible();
		}
		if (!isfirst) {
			setRight("保存");
		}
	}

	/**
	 * Reveals and wires the guide's next button and tip, and has no effect unless isfirst is set.
	 */
	void setvible() {
		if (isfirst) {
			findViewById(R.id.but_next).setOnClickListener(this);
			tv_tip = (TextView) findViewById(R.id.tv_tip);
			relative_next = (RelativeLayout) findViewById(R.id.relative_next);
			relative_next.setVisibility(View.VISIBLE);
			tv_tip.setVisibility(View.VISIBLE);
		}
	}

	void initview() {
		// The grid view is built in code and added to the layout's linear container at full width
		// and wrapped height, with its check image, row height and text size taken from resources.
		drawDateView = new DrawDateView(this);
		LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.course_time_chechk);
		int tableRowHeight = (int) getResources().getDimension(
				R.dimen.table_rode);
		float textsize = getResources().getDimension(R.dimen.date_tsize);
		drawDateView.setTextsize(textsize, tableRowHeight);
		drawDateView.setBitmap(bitmap);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linear.addView(drawDateView, params);
	}

	//获取可授课时间
	void gettime() {
		// The dialog opened here is removed in handleMessage when the GET_TEACHER_INFO_WHAT reply
		// arrives, on success or failure.
		ShowProgressBar.showDiolog(this, "获取授课时间...");
		GetTeacherInfoRunnable runnable = new GetTeacherInfoRunnable(handler);
		ServiceLoader.getInstance().submit(runnable);
	}

	// 保存可授课时间
	private void savetime(String teach_time) {
		// Message code 0 routes the reply to the first branch of handleMessage, which ends the
		// screen on success.
		SaveTeachTimeRunnable runnable = new SaveTeachTimeRunnable(handler, 0,
				teach_time);
		ServiceLoader.getInstance().submit(runnable);
	}

	@Override
	public void handleMessage(Message msg) {
		// Dispatch on msg.what: 0 is the reply to savetime, GET_TEACHER_INFO_WHAT is the initial
		// load, and 2 is the guide's save from but_next. arg1 marks success (0, or
		// GET_TEACHER_INFO_SUCCESSED for the load), and on failure msg.obj carries the text shown
		// as a toast.
		if (msg.what == 0) {
			ShowProgressBar.removeDiolog();
			if (msg.arg1 == 0) {
				ShowToast.showTips(this, (String) msg.obj);
				Intent inents = new Intent();
				// The caller learns whether at least one slot is still selected: true when
				// getViewTime returns a non-empty string.
				inents.putExtra("time", !getViewTime().equals(""));
				setResult(RESULT_OK, inents);
				AppManager.getAppManager().finishActivity(this);
			} else {
				ShowToast.showTips(this, (String) msg.obj);
			}
		} else if (msg.what == GetTeacherInfoRunnable.GET_TEACHER_INFO_WHAT) {
			ShowProgressBar.removeDiolog();
			if (msg.arg1 == GetTeacherInfoRunnable.GET_TEACHER_INFO_SUCCESSED) {
				HomeInfo.NewTeacherInfo info = (HomeInfo.NewTeacherInfo) msg.obj;
				String timestr = info.getTeachTime();
				handleTimeStr(timestr);
			} else {
				ShowToast.showTips(this, (String) msg.obj);
			}
		} else if(msg.what==2){
			ShowProgressBar.removeDiolog();
			if (msg.arg1 == 0) {
				Intent intent = new Intent();
				// In the guide flow, a successful save opens the area screen with isfirst=true
				// passed on and closes this one.
				intent.setClass(this, TeacherAreaAcitvity.class);
				intent.putExtra("isfirst", true);
				startActivity(intent);
				AppManager.getAppManager().finishActivity(this);
			} else {
				ShowToast.showTips(this, (String) msg.obj);
			}
		}
	}

	/**
	 * Each code found anywhere in timeStr marks one cell: the letter A to G picks the column and
	 * the digit 1 to 3 the row (morning, afternoon, evening). Every marked cell gets the same
	 * value "A1", since getViewTime only checks that a cell is non-empty. Cells whose code is
	 * absent keep their current value. For example, "A1,C2" marks [0][0] and [1][2].
	 */
	private void handleTimeStr(String timeStr){
		String[][] objects=drawDateView.getObjects();
		//A1,B1,C1,D1,E1,F1,G1,A2,B2,C2,D2,E2,F2,G2,A3,B3,C3,D3,E3,F3,G3,
		//上午星期
		if(!timeStr.equals("")){
			// An empty string marks nothing; the later checks need no such guard because indexOf
			// on an empty string finds no code.
			if(timeStr.indexOf("A1")>-1){
				objects[0][0]="A1";
			}
		}
		
		if(timeStr.indexOf("B1")>-1){
			objects[0][1]="A1";
		}
		
		if(timeStr.indexOf("C1")>-1){
			objects[0][2]="A1";
		}
		
		if(timeStr.indexOf("D1")>-1){
			objects[0][3]="A1";
		}
		
		if(timeStr.indexOf("E1")>-1){
			objects[0][4]="A1";
		}
		
		if(timeStr.indexOf("F1")>-1){
			objects[0][5]="A1";
		}
		
		if(timeStr.indexOf("G1")>-1){
			objects[0][6]="A1";
		}
		
		// 下午
		if(timeStr.indexOf("A2")>-1){
			objects[1][0]="A1";
		}
		
		if(timeStr.indexOf("B2")>-1){
			objects[1][1]="A1";
		}
		
		if(timeStr.indexOf("C2")>-1){
			objects[1][2]="A1";
		}
		
		if(timeStr.indexOf("D2")>-1){
			objects[1][3]="A1";
		}
		
		if(timeStr.indexOf("E2")>-1){
			objects[1][4]="A1";
		}
		
		if(timeStr.indexOf("F2")>-1){
			objects[1][5]="A1";
		}
		
		if(timeStr.indexOf("G2")>-1){
			objects[1][6]="A1";
		}
		
		// 晚上
		if(timeStr.indexOf("A3")>-1){
			objects[2][0]="A1";
		}
		
		if(timeStr.indexOf("B3")>-1){
			objects[2][1]="A1";
		}
		
		if(timeStr.indexOf("C3")>-1){
			objects[2][2]="A1";
		}
		
		if(timeStr.indexOf("D3")>-1){
			objects[2][3]="A1";
		}
		
		if(timeStr.indexOf("E3")>-1){
			objects[2][4]="A1";
		}
		
		if(timeStr.indexOf("F3")>-1){
			objects[2][5]="A1";
		}
		
		if(timeStr.indexOf("G3")>-1){
			objects[2][6]="A1";
		}
		
		// Redraw so the newly marked cells appear.
		drawDateView.invalidate();
	}

	/**
	 * Inverse of handleTimeStr: walks the rows from morning to evening and, within each row,
	 * columns A to G, appending the code of each cell whose string is non-empty. Every code but G3
	 * is followed by a comma. So with only A1 and B2 selected the result is "A1,B2,", with all 21
	 * selected it ends in "G3" with no comma, and with none it is empty.
	 */
	String getViewTime(){
		StringBuffer teach_time=new  StringBuffer();
		String[][] objects=drawDateView.getObjects();
		//A1,B1,C1,D1,E1,F1,G1,A2,B2,C2,D2,E2,F2,G2,A3,B3,C3,D3,E3,F3,G3,
		//上午星期
		if(!objects[0][0].equals("")){
			teach_time.append("A1");
			teach_time.append(",");
		}
		
		if(!objects[0][1].equals("")){
			teach_time.append("B1");
			teach_time.append(",");
		}
		
		if(!objects[0][2].equals("")){
			teach_time.append("C1");
			teach_time.append(",");
		}
		
		if(!objects[0][3].equals("")){
			teach_time.append("D1");
			teach_time.append(",");
		}
		
		if(!objects[0][4].equals("")){
			teach_time.append("E1");
			teach_time.append(",");
		}
		
		if(!objects[0][5].equals("")){
			teach_time.append("F1");
			teach_time.append(",");
		}
		
		if(!objects[0][6].equals("")){
			teach_time.append("G1");
			teach_time.append(",");
		}
		
		// 下午
		if(!objects[1][0].equals("")){
			teach_time.append("A2");
			teach_time.append(",");
		}
		
		if(!objects[1][1].equals("")){
			teach_time.append("B2");
			teach_time.append(",");
		}
		
		if(!objects[1][2].equals("")){
			teach_time.append("C2");
			teach_time.append(",");
		}
		
		if(!objects[1][3].equals("")){
			teach_time.append("D2");
			teach_time.append(",");
		}
		
		if(!objects[1][4].equals("")){
			teach_time.append("E2");
			teach_time.append(",");
		}
		
		if(!objects[1][5].equals("")){
			teach_time.append("F2");
			teach_time.append(",");
		}
		
		if(!objects[1][6].equals("")){
			teach_time.append("G2");
			teach_time.append(",");
		}
		
		// 晚上
		if(!objects[2][0].equals("")){
			teach_time.append("A3");
			teach_time.append(",");
		}
		
		if(!objects[2][1].equals("")){
			teach_time.append("B3");
			teach_time.append(",");
		}
		
		if(!objects[2][2].equals("")){
			teach_time.append("C3");
			teach_time.append(",");
		}
		
		if(!objects[2][3].equals("")){
			teach_time.append("D3");
			teach_time.append(",");
		}
		
		if(!objects[2][4].equals("")){
			teach_time.append("E3");
			teach_time.append(",");
		}
		
		if(!objects[2][5].equals("")){
			teach_time.append("F3");
			teach_time.append(",");
		}
		
		if(!objects[2][6].equals("")){
			teach_time.append("G3");
		}
		return teach_time.toString();
	}


	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_right://上右角 保存按钮
			// Both save paths check connectivity first and submit nothing while offline.
			if (!ALLUtil.isNetworkConnected(TeachTimeAcitvity.this)) {
				ShowToast.showTips(TeachTimeAcitvity.this, "网络不可用");
			} else {
				// The result is set and the screen finished in handleMessage once the save
				// succeeds. The "time" extra tells the caller whether any slot is selected.
				String teach_time = getViewTime();//获取选择的时间转换字符串
				savetime(teach_time);//保存可授课时间
			}
			break;
		case R.id.but_next://引导页保存
			if (!ALLUtil.isNetworkConnected(TeachTimeAcitvity.this)) {
				ShowToast.showTips(TeachTimeAcitvity.this, "网络不可用");
			} else {
				String teach_time = getViewTime();//获取选择的时间转换字符串
				// Only the guide requires a selection; the top-right save submits the empty string
				// when nothing is selected.
				if(teach_time.equals("")){//判断是否有选择
					ShowToast.showTips(TeachTimeAcitvity.this, "请选择授课时间");
					break;
				}
				// Message code 2 routes the reply to the handleMessage branch that opens
				// TeacherAreaAcitvity.
				SaveTeachTimeRunnable runnable = new SaveTeachTimeRunnable(
						handler, 2, teach_time);
				ServiceLoader.getInstance().submit(runnable);
			}
			break;
		default:
			break;
		}
	}

}
