/*
 * Lets a teacher choose teaching districts within one city, shown as toggleable chips in a
 * FlowLayout, and saves the choice to the server. initdata runs on the ServiceLoader executor. It
 * reads the comma-separated IDs stored under "teach_area", loads the city's districts through
 * CityHelper, puts a "全市" entry with ID "#" in front, marks the checked entries and posts the list
 * as message 0. handleMessage rebuilds the chips from that list. Chip clicks keep
 * mSelectCitiesList in step with the checked flags. post joins the selected IDs, and savedata
 * sends them, stores them on success and posts message 1, which closes the screen with a result.
 */
package com.briletix.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.library.view.FlowLayout;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.City;
import com.briletix.teacher.db.CityHelper;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAreaAcitvity extends BaseActivity{
	/**
	 * Taken from the "isfirst" intent extra. When true, the next button and tip are shown and no
	 * "保存" right action is set. post clears it, as does message 2 with a nonzero status.
	 */
	boolean isfirst = false;
	TextView tv_city;
	private SharedPreferences mSP;
	TextView tv_addrNums;
	private FlowLayout mFlowLayout;
	RelativeLayout relative_next;
	TextView tv_tip;
	private LinearLayout mLLAdd;
	/**
	 * Entries currently shown as chips, with "#" at index 0 after a load. Each chip's tag is the
	 * same City object, so toggling a chip changes these entries directly.
	 */
	ArrayList<City> mCitiesList = new ArrayList<>();
	/**
	 * Checked entries, possibly including "#"; post leaves "#" out of the saved string.
	 */
	List<City> mSelectCitiesList = new LinkedList<>();
	 @Override
		public void handleMessage(Message msg){
			// Message 0 carries initdata's list; the selection is rebuilt from the isChecked flags
			// so that it matches the chips.
			if(msg.what == 0){
				mCitiesList.clear();
				mCitiesList.addAll((ArrayList<City>)msg.obj);
				mSelectCitiesList.clear();
				for(City city:mCitiesList){
					if(city.isChecked()){
						mSelectCitiesList.add(city);
					}
				}
				initChildViews();
			}else if(msg.what == 1){
				if(msg.arg1 == 0){
					Intent intent = new Intent();
					// The "teacher" extra depends on whether any entries were loaded, not on how
					// many are selected.
					if(mCitiesList.size()!=0){
						intent.putExtra("teacher", true);
					}else{
						intent.putExtra("teacher", false);
					}
					setResult(RESULT_OK, intent);
					exitacitvity();
				}else{
					ShowProgressBar.showTitleDialog(TeacherAreaAcitvity.this, "保存授课区域失败", "确定", null, null);
				}
			}else if(msg.what == 2){
				if(msg.arg1 == 0){
					// For message 2, msg.obj must be an Integer or the cast fails.
					int status = (Integer)msg.obj;
					if(status!=0){
						isfirst = false;
					}
				}
			}else if(msg.what == 3){
				// Message 3 carries the city name that initdata derived from the stored areas.
				String string = (String)msg.obj;
				tv_city.setText(string);
			}
		}
	 
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.teacher_area_layout);
			mSP = getSharedPreferences("XSWteacher",Context.MODE_PRIVATE);
			tv_city = (TextView) findViewById(R.id.tv_city);
			
			tv_addrNums = (TextView)this.findViewById(R.id.tv_addrNums);
			// Shows the stored address count with the "条地点" suffix, using "0" when nothing is
			// stored.
			tv_addrNums.setText(mSP.getString("addrNums", "0")+"条地点");
			
		
			tv_city.setOnClickListener(this);
			mFlowLayout = (FlowLayout) findViewById(R.id.fl_select_areas);
			mLLAdd = (LinearLayout) findViewById(R.id.ll_add);
			mLLAdd.setOnClickListener(this);
			settitle("可授课区域");
			setLeft("");
			// setvible runs only when the intent has extras, so the first-entry layout needs at
			// least one extra.
			if(getIntent().getExtras() != null){
				isfirst = getIntent().getBooleanExtra("isfirst", false);	
				setvible();
			}
			if(isfirst == false){
				setRight("保存");
			}
			// isload is false here, so the cityid argument is ignored; the city comes from the
			// stored areas, or else the default city.
			initdata(false,XswApplication.getLoadData().getDefaultcity().getId());
		}
	    
	   /**
	    * Rebuilds every chip. childviewIndex records each chip's position so toggleFlowLayoutItem
	    * can later find the "全市" chip with getChildAt.
	    */
	   private void initChildViews() {
		   ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	      	// A 5dp margin on all four sides; one computed value is reused.
	      	lp.leftMargin = dip2px(5);
	      	lp.rightMargin = lp.leftMargin;
	      	lp.topMargin = lp.leftMargin;
	      	lp.bottomMargin = lp.leftMargin;
	   	mFlowLayout.removeAllViews();
	    		for(int i = 0;i<mCitiesList.size();i++){
	    			City city = mCitiesList.get(i);
				View view = View.inflate(this, R.layout.item_flowlayout_teacher_area, null);
				((TextView)view).setText(city.getName());
				int textColor;
				if(city.isChecked){
				   textColor= getResources().getColor(R.color.white);
				   view.setBackgroundResource(R.drawable.flowlayout_textview_enable_bg);
				}else{
				   textColor= getResources().getColor(R.color.bgray);
				   view.setBackgroundResource(R.drawable.flowlayout_textview_disenable_bg);
				}
				
				if(view instanceof TextView){
					((TextView) view).setTextColor(textColor);
				}
				city.childviewIndex=i;
				view.setTag(city);
				view.setOnClickListener(this);
				mFlowLayout.addView(view,lp);
			}
		}

	   /**
	    * applyDimension returns pixels as a float, which is truncated; 5dp at density 2.0 gives
	    * 10.
	    */
	   private int dip2px(int dp) {
	      float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
	      return (int) density;
	   }

	    /**
	     * With isload true the given cityid is used. Otherwise the city is the parent of the first
	     * stored area, which also becomes the app's default city and is announced with message 3.
	     */
	    void initdata(final boolean isload,final String cityid){
				ServiceLoader.getInstance().submit(new Runnable() {
					@Override
					public void run() {
						SharedPreferences Sp = getSharedPreferences("XSWteacher",Context.MODE_PRIVATE);
						String areaStr = Sp.getString("teach_area","");
						Log.d("areaStr", areaStr);
						String[] areaArrayIDs = null;
						if(TextUtils.isEmpty(areaStr) == false){
							// "12,34" splits into ["12","34"]; an empty string leaves the array
							// null.
							areaArrayIDs= areaStr.split("\\,");
						}
						
						CityHelper cityhelper = new CityHelper();
						
						String tmpCityId = null;
						if(isload){
							tmpCityId = cityid;
						}else{
							City parentcity = null;
							if(areaArrayIDs!=null&&areaArrayIDs.length>0){
								City cityarea = cityhelper.Select(areaArrayIDs[0]);
	                            // Only the first stored ID decides the parent city.
	                            parentcity = cityhelper.Select(cityarea.getParentid());
	                            XswApplication.getLoadData().setDefaultcity(parentcity);
							}else{
								parentcity = XswApplication.getLoadData().getDefaultcity();
							}
							tmpCityId = parentcity.getId();
							Message msg = handler.obtainMessage();
						    msg.what = 3;
						    msg.obj = parentcity.getName();
						    handler.sendMessage(msg);
						}
						// An empty city ID falls back to the current default city.
						if(tmpCityId.equals("")){
							tmpCityId = XswApplication.getLoadData().getDefaultcity().getId();
						}
						ArrayList<City> citiesList = cityhelper.SelectMessageParentid(tmpCityId);
						City allAreas = new City();
						allAreas.setName("全市");
						allAreas.setId("#");
						// Inserting at index 0 makes "全市" the first chip, and childviewIndex 0
						// when initChildViews runs.
						citiesList.add(0,allAreas);
						
						// The match compares counts and IDs: every stored ID must belong to this
						// city and the stored ID count must equal the districts excluding the
						// "全市" entry. For example, 6 entries (5 districts plus "#") and 5 matching
						// stored IDs mark every entry checked, "全市" included.
						if(areaArrayIDs != null 
								&& citiesList.size()-1 == areaArrayIDs.length
								&& containsAllIds(citiesList, areaArrayIDs)){
							for(City city:citiesList){
								city.setChecked(true);
							}
						}else{
							// Partial match: only entries whose IDs appear in the stored list are
							// checked. "#" is never stored, so "全市" stays unchecked here.
							for(City city:citiesList){
								String id = city.getId();
								if(areaArrayIDs != null){
									for(String tmpId:areaArrayIDs){
										if(tmpId.equals(id)){
											city.setChecked(true);
										}
									}
								}
							}
						}
						
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = citiesList;
						handler.sendMessage(msg);
					}
				});
				
		}
	   
	   /**
	    * Position of "#" within the selection list, or -1 when "全市" is not selected.
	    */
	   private int getAllAreaIndex(){
		   int length = mSelectCitiesList.size();
		   for(int i=0;i<length;i++){
			   City city = mSelectCitiesList.get(i);
			   if(city.getId().equals("#")){
				   return i;
			   }
		   }
		   return -1;
	   }

	   /**
	    * True when every given ID equals some entry's ID; an empty array yields true. Duplicate
	    * IDs count separately toward the length check at the call site.
	    */
	   private boolean containsAllIds(List<City> cities, String[] ids){
		   for(String id:ids){
			   boolean found = false;
			   for(City city:cities){
				   if(city.getId().equals(id)){
					   found = true;
					   break;
				   }
			   }
			   if(!found){
				   return false;
			   }
		   }
		   return true;
	   }
	   
	    /**
	     * In first-entry mode, a non-empty "identify" preference shows "完成认证". Otherwise it shows
	     * "您已经完成认证" and relabels the button "完成".
	     */
	    void setvible(){
			if(isfirst == true){//第一次进入
				Button but_next = (Button) this.findViewById(R.id.but_next);
				but_next.setOnClickListener(this);
				tv_tip = (TextView) this.findViewById(R.id.tv_tip);
				TextView tv_info = (TextView) this.findViewById(R.id.tv_info);
				
				relative_next = (RelativeLayout) this.findViewById(R.id.relative_next);
				relative_next.setVisibility(View.VISIBLE);
				
				tv_tip.setVisibility(View.VISIBLE);
				SharedPreferences infoPreferences = XswApplication.app.getSharedPreferences("XSWteacher",Context.MODE_PRIVATE);
				String identify = infoPreferences.getString("identify", "");
				if(identify.length() > 0){
					tv_info.setText("完成认证");
				}else{
					tv_info.setText("您已经完成认证");
					but_next.setText("完成");
				}
				
			}
	   }
	    /**
		 * 切换FlowLayout Item的选中状态
		 * @param view
		 */
		private void toggleFlowLayoutItem(View view){
			// Toggling "#" selects or clears every chip. Toggling a district flips only that chip,
			// and unchecking a district also drops "全市".
			City tag = (City)view.getTag();
			if(tag.getId().equals("#")){
				// Clearing first stops addAll from duplicating entries. The resulting selection
				// includes "#" itself.
				mSelectCitiesList.clear();
				if(!tag.isChecked()){
					tag.setChecked(true);
					mSelectCitiesList.addAll(mCitiesList);
					setAllViewBackgroud(true);
				}else{
					tag.setChecked(false);
					setAllViewBackgroud(false);
				}
			}else{
				int textColor;
				
				if(!tag.isChecked){
					tag.setChecked(true);
					mSelectCitiesList.add(tag);
					textColor= getResources().getColor(R.color.white);
				    view.setBackgroundResource(R.drawable.flowlayout_textview_enable_bg);
				}else{
					tag.setChecked(false);
					mSelectCitiesList.remove(tag);
					textColor= getResources().getColor(R.color.bgray);
				    view.setBackgroundResource(R.drawable.flowlayout_textview_disenable_bg);
				    
				    // Deselecting any district unchecks the "全市" chip, found through its
				    // childviewIndex. Checking the last remaining district does not re-check it.
				    int index = getAllAreaIndex();
				    if(index!= -1){
				    	City city = mSelectCitiesList.get(index);
				    	mSelectCitiesList.remove(index);
				    	city.setChecked(false);
				    	TextView childView = (TextView) mFlowLayout.getChildAt(city.childviewIndex);
				    	textColor= getResources().getColor(R.color.bgray);
					    childView.setBackgroundResource(R.drawable.flowlayout_textview_disenable_bg);
					    childView.setTextColor(textColor);
				    }
				}
				if(view instanceof TextView){
					((TextView)view).setTextColor(textColor);
				}
			}
		}
		
		/**
		 * 设置FlowLayout Item背景
		 * @param flag
		 */
		private void setAllViewBackgroud(boolean flag){
			// Sets every chip's checked flag and colours but leaves mSelectCitiesList alone; the
			// caller keeps it in step.
			int childCount = mFlowLayout.getChildCount();
			int textColor;
			if(flag){
				textColor= getResources().getColor(R.color.white);
			}else{
				textColor= getResources().getColor(R.color.bgray);
			}
			int resId;
			if(flag){
				resId = R.drawable.flowlayout_textview_enable_bg;
			}else{
				resId = R.drawable.flowlayout_textview_disenable_bg;
			}
			for(int i = 0;i<childCount;i++){
				View childView = mFlowLayout.getChildAt(i);
				City tag = (City)childView.getTag();
				tag.setChecked(flag);
				childView.setBackgroundResource(resId);
				if(childView instanceof TextView){
					((TextView) childView).setTextColor(textColor);
				}
			}
		}
		
		
		@Override
		public void onClick(View view) {
			super.onClick(view);
			// The right title action and the next button both save through post.
			switch (view.getId()) {
			case R.id.tv_right:
				post();
				break;
			case R.id.tv_city:
				Intent intent = new Intent();
				intent.setClass(TeacherAreaAcitvity.this, CityActivity.class);
				// Request code 1 is matched in onActivityResult to reload the chosen city.
				startActivityForResult(intent, 1);
				break;
				
			case R.id.but_next:
				post();
				break;
			case R.id.tv_flowlayot_item:
				toggleFlowLayoutItem(view);
				break;
			case R.id.ll_add:
				Intent add_intent = new Intent();
				add_intent.setClass(TeacherAreaAcitvity.this,UsedAddress.class);
				startActivity(add_intent);
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The picker returns "cityname" and "cityid". Reloading with isload true shows that
			// city's districts and checks only the stored IDs that belong to it.
			if(resultCode == RESULT_OK && requestCode == 1){
				if(data != null){
					Bundle bundle = data.getExtras();
					tv_city.setText(bundle.getString("cityname"));
					initdata(true,bundle.getString("cityid"));
				}
			}
		}
		
	
	void post( ) {
		if(ALLUtil.isNetworkConnected(this) == true){
			// isfirst is cleared before validation, so it stays false even when nothing is
			// selected.
			isfirst = false;
			
			StringBuilder areasStrBuilder = new StringBuilder();
			for(City area:mSelectCitiesList){
				// The "#" pseudo-entry is not a real area, so it is skipped.
				if(!area.getId().equals("#")){
					areasStrBuilder.append(area.getId());
					areasStrBuilder.append(",");
				}
			}
			int length = areasStrBuilder.length();
			if(length>0){
				// Drops the trailing comma: "12,34," becomes "12,34".
				areasStrBuilder.delete(length-1, length);
			}
			
			if(areasStrBuilder.length() <= 0){
				ShowToast.showTips(this, "请选择授课区域");
			}else{
				savedata(areasStrBuilder);
			}
		}else{
			ShowToast.showTips(this, "网络不可用");
		}
	}

	/**
	 * Runs on the executor; the outcome returns as message 1, with arg1 0 for success and -1 for
	 * failure.
	 */
	private void savedata(final StringBuilder stringBuilder){
		ServiceLoader.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				StringBuffer params = new StringBuffer();
				// The body looks like "teachArea=12,34&cp=1".
				params.append("teachArea=");
				params.append(stringBuilder.toString());
				params.append("&cp=1");
				String relut = HTTPUtil.loginPostString(
						XswApplication.V2_URL_HOST +"/teacher/saveteacharea",
						params.toString());
				Log.d("ooo", params.toString());
				Message msg = handler.obtainMessage();
				msg.what = 1;
				// The default of -1 means a null response, a missing "ret", a nonzero ret or a
				// JSON error all show the failure dialog.
				msg.arg1 = -1;
				if (relut != null) {
					try {
						JSONObject jsonObject = new JSONObject(relut);
						if (jsonObject.has("ret")) {
							int ret = jsonObject.getInt("ret");
							if (ret == 0) {
								SharedPreferences infoPreferences = getSharedPreferences(
										"XSWteacher", Context.MODE_PRIVATE);
								SharedPreferences.Editor editorinfo = infoPreferences.edit();
								editorinfo.putString("teach_area",stringBuilder.toString());
								// commit writes synchronously, so the stored IDs are saved before
								// message 1 is sent and the screen closes.
								editorinfo.commit();
								 msg.arg1 = 0;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		});
	
	}

    
    
}
