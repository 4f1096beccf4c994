/*
 * Lets a teacher pick a subject from a three-column popup and save it as a new or edited course,
 * showing the list price and the teacher's price for their star level. onCreate takes an optional
 * Course from the intent extras, loads the top-level subjects through SujectCourseHelper on a
 * background task, and asks GetPriceRateRunnable for the rate of the star level stored under
 * "stars" (default 2). The handler then requests the next level's rate. A pick in each column
 * fills the next one, and a pick in the last column writes grade, course name and course id into
 * course and computes both prices. Saving posts the course through SaveCourseRunnable, and on
 * success the handler returns the course to the caller with RESULT_OK and finishes.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.adapter.SubjectListAdapter;
import com.briletix.teacher.bean.Course;
import com.briletix.teacher.bean.Suject;
import com.briletix.teacher.db.SujectCourseHelper;
import com.briletix.teacher.handler.GetPriceRateRunnable;
import com.briletix.teacher.handler.SaveCourseRunnable;
import com.briletix.teacher.utils.AppManager;

import java.util.ArrayList;

/**
 * The three column lists, their adapters and the pick made in each column are shared by the popup
 * listeners and the handler, which all run on the main thread.
 */
public class AddSujectAcitvity extends BaseActivity{
	RelativeLayout relat_choose;
	PopupWindow popupWindow,popupWindow2;
	ImageView iv_subject_arrow;
	EditText ed_sujeck_superiority;
	TextView tv_suject_name;
	SubjectListAdapter listadapter ;
	SujectCourseHelper sujectCourseHelper ;
	/**
	 * The background load replaces list0 as a whole, so it is volatile for the main-thread reads
	 * in onClick. list1 and list2 are only refilled in place, which keeps their adapters pointing
	 * at the same lists.
	 */
	volatile ArrayList<Suject> list0=new ArrayList<Suject>();
	ArrayList<Suject> list1=new ArrayList<Suject>();
	ArrayList<Suject> list2=new ArrayList<Suject>();
	ListView listView0=null ,listView1=null,listView2=null;
	/**
	 * chooseid is the id of the column-0 pick and selects the special branch for ids 3, 42 and 94
	 * in all three column listeners. courseId holds the crsId of a course passed in for editing.
	 */
	String chooseid="" , item="" ,tagCode="", courseId = "";
	Course course;
	/**
	 * One third of the screen width in pixels, set on the background task so that each of the
	 * three columns takes a third.
	 */
	int listview_with=0;
    private SharedPreferences mSP;
    /**
     * Rates for the current and the next star level. Both stay 0 until GetPriceRateRunnable
     * answers, and at 0 the teacher price equals the list price.
     */
    private float mRate = 0;
    private float mRateNext = 0;
	/**
	 * These prices are read for the picked course id. sPrice stays null until a pick in the last
	 * column, and the save handler checks for that.
	 */
	private String sPrice = null ,sPriceNext = null;
	private float tempPriceL = 0;
	private float tempPriceLNext = 0;
	/**
	 * Stays true until the first price-rate answer, so the handler can tell the current-level rate
	 * from the next-level one.
	 */
	private boolean isFirst = true;
	private int teacher_type;
	TextView tv_price1,tv_price2,tv_alert;
	SubjectListAdapter listadapter1;
	Suject suject0;
	Suject suject1;
	Suject suject2;
	SubjectListAdapter listadapter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addsuject_layout);
		// A Course passed in the extras is edited. Without one, a blank Course is created below so
		// that the pick and save code can write into it.
		if(getIntent().getExtras()!=null){
			course = (Course) getIntent().getExtras().get("course");
		}
        mSP = getSharedPreferences( "XSWteacher", MODE_PRIVATE);
        initView();
		if(course!=null){
			tv_suject_name.setText(course.getGrade()+course.getCourse());
			tv_price1.setText(course.getPrice()+"元/小时");
			tv_price2.setText(course.getPriceTeacher()+"元/小时");
			// A non-empty crsId is kept in courseId and copied back onto the course before saving.
			if(!course.getCrsId().equals("")){
				courseId = course.getCrsId();
			}
		}else{
			course = new Course();
		}
		settitle("新增科目");
		setRight("保存");
		setLeft("");		
		// This runs off the main thread and sets list0 last. Until then list0 is the empty initial
		// list and a tap on the subject row is ignored, since the popup takes list0 and
		// listview_with when it is first built.
		ServiceLoader.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				sujectCourseHelper = new SujectCourseHelper(XswApplication.getInstance());
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				listview_with = metric.widthPixels/3; 
				list0=sujectCourseHelper.SelectcodeMessage("'A'");
				System.out.println(list0.toString());
			}
		});
        // The handler chains a second request for the next star level once this one succeeds.
        ServiceLoader.getInstance().submit(
                new GetPriceRateRunnable(handler, Integer.valueOf(mSP
                        .getString("stars", "2"))));
    }
    
    private void initView(){
    	relat_choose=(RelativeLayout) findViewById(R.id.relat_choose);
    	relat_choose.setOnClickListener(this);
    	iv_subject_arrow=(ImageView)findViewById(R.id.iv_subject_arrow);
    	tv_suject_name=(TextView)findViewById(R.id.tv_suject_name);
		tv_price1=(TextView) findViewById(R.id.tv_price1);
		tv_price2=(TextView) findViewById(R.id.tv_price2);
		tv_alert=(TextView) findViewById(R.id.tv_alert);
		findViewById(R.id.tv_feedback).setOnClickListener(this);
        // Only a teacher type other than 1 sees the upgrade alert. Its price is appended once a
        // pick in the last column finds a next-level price.
        teacher_type = mSP.getInt("type", 0);
        if (teacher_type != 1) {
        	tv_alert.setVisibility(View.VISIBLE);
        	tv_alert.setText("您是" + mSP.getString("stars", "2") 
    			+ "星级老师,升级后价格会提升到");
        }
    }

	//--------科目popupwindow关闭后做的处理------------
	private void closePopupWindow() {
		popupWindow.dismiss();
		relat_choose.setBackgroundColor(Color.WHITE);
		iv_subject_arrow.setBackgroundResource(R.drawable.icon_course_arrows);
		tv_suject_name.setTextColor(Color.BLACK);
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			// An empty course name means no subject was picked, so nothing is saved.
			if(course.getCourse().equals("")){
				ShowToast.showTips(this, "请选择课程!");
			}else{
				if(! courseId.equals("")){
					course.setCrsId(courseId);
				}
				SaveCourse(course);
			}
			break;
		case R.id.relat_choose:
			// Nothing opens until the background load has filled list0.
			if(list0.isEmpty()){
				break;
			}
			relat_choose.setBackgroundColor(Color.parseColor("#8cb539"));
			iv_subject_arrow.setBackgroundResource(R.drawable.icon_course_white_arrows);
			tv_suject_name.setTextColor(Color.WHITE);			
			// The popup and its three adapters are built once and reused, so later taps only show
			// or hide it.
			if(popupWindow==null){
				listadapter=new SubjectListAdapter(this, list0);
				listadapter.setSetitem(item);//传入item做判断，看哪一个背景变色
				listadapter1=new SubjectListAdapter(this, list1);
				listadapter2=new SubjectListAdapter(this, list2);
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);     // 获取LayoutInflater实例
				View popView = inflater.inflate(R.layout.showsubject_dialog, null);
				final RelativeLayout re_bg=(RelativeLayout) popView.findViewById(R.id.re_bg);
				// The popup is full-screen and focusable. re_bg is the area around the columns,
				// and a tap there closes the popup.
				popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,true);
				re_bg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						closePopupWindow();
					}
				});
				listView0 = (ListView) popView.findViewById(R.id.listView0);				
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView0.getLayoutParams();
				params.width=listview_with;
				listView0.setLayoutParams(params);			
				listView0.setAdapter(listadapter);		

				listView1 = (ListView) popView.findViewById(R.id.listView1);
				LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) listView1.getLayoutParams();
				params1.width=listview_with;
				listView1.setLayoutParams(params1);			
				listView1.setAdapter(listadapter1);

				listView2 = (ListView) popView.findViewById(R.id.listView2);
				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) listView2.getLayoutParams();
				params2.width=listview_with;
				listView2.setLayoutParams(params2);			
				listView2.setAdapter(listadapter2);
				listView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						suject0=(Suject) parent.getAdapter().getItem(position);
						if(suject0!= null){
							chooseid=suject0.getId();
							listadapter.setSetitem(chooseid);
							listadapter.notifyDataSetChanged();
							
							// For ids "" and "-1" no child list is loaded, and the other columns
							// are left unchanged.
							if(chooseid.equals("")||chooseid.equals("-1")){//如果等于“”或者“-1”就不要去取相应的二级list	
								
							}else{
								// For ids 3, 42 and 94, the third column gets a "全部" entry with id
								// -1 followed by the pick's children. The middle column gets the
								// children of the third of those children (index 2), so listtemp
								// must hold at least three entries. For example, picking id 3 with
								// children g0, g1, g2 puts g2's children in column 1 and 全部, g0,
								// g1, g2 in the still hidden column 2.
								if(chooseid.equals("3")||chooseid.equals("42")||chooseid.equals("94")){
									list1.clear();
									list2.clear();
									ArrayList<Suject> listtemp = sujectCourseHelper.SelectMessageParentID(chooseid);
									Suject suject=new Suject();
									suject.setId("-1");
									suject.setName("全部");
									list2.add(suject);
									list2.addAll(listtemp);
									list1.addAll(sujectCourseHelper.SelectMessageParentID(listtemp.get(2).getId()));
									listadapter1.notifyDataSetChanged();
									listView1.setVisibility(View.VISIBLE);
									listView2.setVisibility(View.INVISIBLE);
								}else{			
									list1.clear();
									list1.addAll(sujectCourseHelper.SelectMessageParentID(chooseid));
									listadapter1.notifyDataSetChanged();
									listView1.setVisibility(View.VISIBLE);
									listView2.setVisibility(View.INVISIBLE);
								}
							}										
						}
					}
				});

				listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						suject1=(Suject) parent.getAdapter().getItem(position);
						if(suject1!= null){	
							listadapter1.setSetitem(suject1.getId());
							listadapter1.notifyDataSetChanged();
							// An id of -1 in the middle column closes the popup without changing
							// the course.
							if(suject1.getId().equals("-1")){
								popupWindow.dismiss();
							}else{
								listView2.setVisibility(View.VISIBLE);
								// In the special case the third column is rebuilt from the
								// column-0 pick, so it lists 全部 plus the same children as before.
								// Otherwise it lists the children of the middle pick. An empty
								// middle id leaves only 全部, or nothing at all.
								if(chooseid.equals("3")||chooseid.equals("42")||chooseid.equals("94")){
									list2.clear();
									Suject suject=new Suject();
									suject.setId("-1");
									suject.setName("全部");
									list2.add(suject);
									if(!suject1.getId().equals("")){
										ArrayList<Suject> listtemp = sujectCourseHelper.SelectMessageParentID(suject0.getId());
										list2.addAll(listtemp);
									}
									listadapter2.notifyDataSetChanged();
								}else{
									list2.clear();
									if(!suject1.getId().equals("")){
										ArrayList<Suject> listtemp = sujectCourseHelper.SelectMessageParentID(suject1.getId());
										list2.addAll(listtemp);
									}										
									listadapter2.notifyDataSetChanged();
								}
							} 											
						}
					}
				});

				listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Dismissing first runs closePopupWindow, and the course fields are then
						// set from the three picks.
						popupWindow.dismiss();
						suject2=(Suject) parent.getAdapter().getItem(position);
						if(suject2!= null){															
							listadapter2.setSetitem(suject2.getId());
							listadapter2.notifyDataSetChanged();
							// In the special case the middle pick names the course and the last
							// pick names the grade, with 全部 falling back to the column-0 name. The
							// course id is then looked up by the last pick's id and the course
							// name, and is -1 when nothing is found. Otherwise the last pick alone
							// gives the name and id, and the grade is empty.
							if(chooseid.equals("3")||chooseid.equals("42")||chooseid.equals("94")){
								if(suject2.getId().equals("-1")){
									course.setGrade(suject0.getName());
								}else{
									course.setGrade(suject2.getName());
								}
								course.setCourse(suject1.getName());
								Suject tmpSuject = sujectCourseHelper.SelectChildIdFromParent(suject2.getId(),suject1.getName());
								if(tmpSuject != null){
									course.setCourseId(tmpSuject.getId());
								}else{
									course.setCourseId("-1");
								}
							}else{				
								course.setCourse(suject2.getName());
								course.setGrade("");	
								course.setCourseId(suject2.getId());
							}
							if(course.getIntro()!=null){
								course.setIntro(course.getIntro());
							}
							tv_suject_name.setText(course.getGrade()+course.getCourse());
							// Prices are read by column name built from the "stars" preference.
							// For example, stars 2 reads price2 here and price3 for the next
							// level.
							sPrice = sujectCourseHelper.SelectPriceFromID(course.getCourseId(),"price"+mSP.getString("stars", "2"));
							sPriceNext = sujectCourseHelper.SelectPriceFromID(course.getCourseId(),"price"+String.valueOf(Integer.valueOf(mSP.getString("stars", "2"))+1));
							if (!TextUtils.isEmpty(sPrice)) {
								// The teacher price is the list price minus the rate share, with
								// two decimals. For example, 100 with rate 0.2 displays as
								// "80.00元/小时".
								tempPriceL = Float.valueOf(sPrice) 
										- Float.valueOf(sPrice) * mRate;
								tv_price1.setText(sPrice + "元/小时");
								tv_price2.setText(String.format("%.2f", tempPriceL) + "元/小时");
							}
							// The upgrade alert shows the next-level teacher price. For example,
							// 120 with a next-level rate of 0.25 gives "90.00".
							if (!TextUtils.isEmpty(sPriceNext)) {
								tempPriceLNext = Float.valueOf(sPriceNext) 
										- Float.valueOf(sPriceNext) * mRateNext;
								tv_alert.setText("您是" + mSP.getString("stars", "2") 
										+ "星级老师,升级后价格会提升到" + String.format("%.2f", tempPriceLNext)
										+ "元/小时");
							}				
						}									
					}
				});

				// The background drawable, together with outside touch, lets taps outside the
				// popup and the back key dismiss it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setFocusable(true);// 获得焦点	
				popupWindow.setTouchable(true); // 设置PopupWindow可触摸
				popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
				popupWindow.setAnimationStyle(R.style.topAnimation);// 设置动画	
			}	
			if(!popupWindow.isShowing()){
				popupWindow.showAsDropDown(relat_choose);
			}else{
				popupWindow.dismiss();
			}
			break;
		case R.id.tv_feedback:
			feedBack(null);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog and posts the save off the main thread. Only crsId, courseId, grade
	 * and course name are sent, and the remaining fields are empty strings. The handler removes
	 * the dialog when the answer arrives.
	 */
	void SaveCourse(Course course) {
		if (course != null) {
			ShowProgressBar.showDiolog(this, "保存...");
			SaveCourseRunnable runnable = new SaveCourseRunnable(handler,
					course.getCrsId(), course.getCourseId(), course.getGrade(),
					course.getCourse(), "", "", "", "","");
			ServiceLoader.getInstance().submit(runnable);
		}
	}

	/**
	 * The handler is created on the main thread, so every message from the background runnables is
	 * handled there and may touch the views and lists.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			// result of saving the course
			if(msg.what == SaveCourseRunnable.POST_SAVE_COURSE_WHAT){
				ShowProgressBar.removeDiolog();
				switch (msg.arg1) {
				case SaveCourseRunnable.POST_SAVE_COURSE_SUCCEEDED:
					// The answer's object is the saved course's crsId, which is kept on the course
					// returned to the caller.
					course.setCrsId((String) msg.obj);
					// Prices come only with a picked subject. An edited course saved without one
					// keeps its own. The teacher price is formatted as tv_price2 shows it.
					if (sPrice != null) {
						course.setPrice(sPrice);
						course.setPriceTeacher(String.format("%.2f", tempPriceL));
					}
					Intent intent  = new Intent();
					intent.putExtra("course", course);
					setResult(RESULT_OK, intent);
					AppManager.getAppManager().finishActivity(
							AddSujectAcitvity.this);
					break;
				case SaveCourseRunnable.POST_SAVE_COURSE_ERROR:
				case SaveCourseRunnable.POST_SAVE_COURSE_FAILED:
					ShowToast.showTips(AddSujectAcitvity.this,
							(String) msg.obj);
					break;
				default:
					break;
				}
			}	

			// These codes only show or remove the progress dialog, or append the list in msg.obj
			// to list0, list1 or list2.
			if(msg.what == 0x003){
				ShowProgressBar.showDiolog(AddSujectAcitvity.this, "获取课程列表...");
			}else if(msg.what == 0x004){
				ShowProgressBar.removeDiolog();
				ShowToast.showTips(AddSujectAcitvity.this, "获取课程列表失败");
			}else if(msg.what == 0x65){
				ArrayList<Suject> listtemp =(ArrayList<Suject>)  msg.obj;
				list0.addAll(listtemp);
				ShowProgressBar.removeDiolog();
			}else if(msg.what == 0x66){
				ArrayList<Suject> listtemp =(ArrayList<Suject>)  msg.obj;
				list1.addAll(listtemp);
				ShowProgressBar.removeDiolog();
			}else if(msg.what == 0x67){
				ArrayList<Suject> listtemp =(ArrayList<Suject>)  msg.obj;
				list2.addAll(listtemp);
				ShowProgressBar.removeDiolog();
			}

			// price rate: first for the current star level, then for the next one
			if (msg.what == GetPriceRateRunnable.GET_PRICE_RATE_WHAT) {
				switch (msg.arg1) {
				case GetPriceRateRunnable.GET_PRICE_RATE_SUCCEEDED:
					// The first successful answer is the current-level rate. It is stored, the
					// next-level request is started, and the return skips the rest of this call. A
					// failed first answer starts no second request, so mRateNext stays 0.
					if (isFirst) {
						mRate = Float.valueOf((String) msg.obj);
						ServiceLoader.getInstance().submit(
								new GetPriceRateRunnable(handler, Integer
										.valueOf(mSP.getString("stars", "2")) + 1));
						isFirst = false;
						return;
					}
					mRateNext = Float.valueOf((String) msg.obj);
					break;
				default:
					break;
				}
			}

		}
	};
	/**
	 * Opens the service chat only when XswApplication.Release is true; otherwise the tap does
	 * nothing.
	 */
	public void feedBack(View v) {
		if(XswApplication.Release){
		Intent intent = new Intent();
		intent.setClass(this, ServiceChatActivity.class);
		startActivity(intent);
		}
	}
}
