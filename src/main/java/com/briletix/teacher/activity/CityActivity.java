/*
 * Lists cities to pick from, with an A-Z side bar and a pinned header that tracks the current
 * section while scrolling. initView registers a city listener on the application's task packet
 * listener and sends InitCityPacket. The listener adds header and located-city rows and passes the
 * list to handleMessage as what==1, which fills the adapter. Tapping a selectable row stores it as
 * the default city and returns it to the caller with RESULT_OK.
 */
package com.briletix.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.packet.TaskPacketListenner;
import com.support.serviceloader.util.DataType;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.adapter.CityAdapter;
import com.briletix.teacher.bean.City;
import com.briletix.teacher.packet.InitCityPacket;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.view.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载城市列表
 */

public class CityActivity extends BaseActivity {

	private SideBar sideBar;//A-Z目录
	//listview适配器
	CityAdapter adapter;
	EditText editText;//搜索输入框
	TextView cityname;//首字母提示
	FrameLayout fl;//添加实际为搜索页面
	View view;
	/**
	 * Holds every row, headers included. It stays empty until the what==1 message arrives, and the
	 * scroll listener indexes into it.
	 */
	ArrayList<City> citylist=new ArrayList<City>();
	TextView dialog;//首字母的提示控件
	LinearLayout titleText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citylist_layout);
		initView();
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
				if(text.length()<=0){
					fl.removeView(view);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}
	
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		
	}
	
	void initView(){
		titleText=(LinearLayout) findViewById(R.id.titleText);
		cityname=(TextView) findViewById(R.id.cityname);
		dialog=(TextView) findViewById(R.id.dialog);
		lvContact=(ListView) findViewById(R.id.lvContact);
		lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				// Type 0 rows are selectable and type 1 rows are headers. The located-city row is
				// type 0, but its placeholder name is rejected with a toast.
				City city=(City) adapter.getAdapter().getItem(position);
				if(city!=null){
					if(city.getTpye()==0){//点击了非分割线的item返回上一个页面
						Intent intent=new Intent();
						// cityid is always put, but the intent is only returned on the success
						// branch.
						intent.putExtra("cityid", city.getId());
						if("定位失败".equals(city.getName())){
						 ShowToast.showTips(CityActivity.this, "请选择正确的城市");
						}else{
							// The choice is saved to the application's data before this page
							// finishes, so it does not rely on the caller handling the result.
							XswApplication.getLoadData().setDefaultcity(city);
							intent.putExtra("cityname", city.getName());
							setResult(Activity.RESULT_OK, intent);
							 AppManager.getAppManager().finishActivity(CityActivity.this);
						}
					}
				}
			}
			
		});
		sideBar=(SideBar) findViewById(R.id.sideBar);
		editText=(EditText) findViewById(R.id.editTextcity);
		fl=(FrameLayout) findViewById(R.id.fl);
		 ShowProgressBar.showDiolog(this, "加载城市列表");
		  XswApplication.getInstance().getTaskPacketListenner().setInitCityListenner(new TaskPacketListenner.InitCityListenner() {		
				@Override
				public void refreshdata(DataType dataType, Object object) {
					if(DataType.Data_INITCITY==dataType){
						// A server list of N cities becomes N+3 rows: index 0 is the location
						// header, index 1 the located city or a placeholder, index 2 the
						// hot-cities header, and the cities follow.
						ArrayList<City> temp=(ArrayList<City>) object;
						//添加定位城市和热门城市
						City location=new City();
						location.setName("当前定位城市");
						location.setPin("当前定位城市");
						location.setTpye(1);
						temp.add(0, location);
						//定位
						City locationcity=null;
						if(XswApplication.getLoadData().getLocationcity()!=null){
							locationcity=XswApplication.getLoadData().getLocationcity();
						}else{
							locationcity=new City();
							locationcity.setName("定位失败");
						}
						// The located city gets the header's pin, so the pinned title keeps that
						// label while it is first visible.
						locationcity.setPin("当前定位城市");
						locationcity.setTpye(0);
						temp.add(1, locationcity);
						City clearcity=new City();
						clearcity.setName("热门城市");
						clearcity.setTpye(1);
						clearcity.setPin("热门城市");
						temp.add(2, clearcity);
					
						// Views are not touched here; the list goes through the handler to
						// handleMessage.
						Message msg=handler.obtainMessage();
						msg.what=1;
						msg.obj=temp;
						handler.sendMessage(msg);
					}
				}
		});
		  //请求城市列表
		  ServiceLoader.getInstance().sendPacket(new InitCityPacket()); 
		  //监听scroll事件，处理首字母切换问题
		  lvContact.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			  @Override
			  public void onScrollStateChanged(AbsListView arg0, int arg1) {	
				  
			  }
			
			  @Override
			  public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				 // When the next row is a header, the margin is the second visible child's top
				 // minus its height. For example, top 30 and height 50 give -20, which pushes the
				 // pinned title 20 px up as the header arrives. Otherwise the margin resets to 0.
				 // The title always shows the first visible row's pin.
				 if((firstVisibleItem<citylist.size())&&visibleItemCount>0){
					  FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) titleText.getLayoutParams();  
					  View childAt = absListView.getChildAt(1);  
					  int distance = 0;		
					 int id = citylist.get(firstVisibleItem+1).getTpye();//下一个item的类型
					  if(id ==1){//1 代表的时是 组和横线
						  distance =  childAt.getTop() - childAt.getHeight();  //组和横线的距离位置
						  cityname.setText(citylist.get(firstVisibleItem).getPin());					  
					  }else{
					      cityname.setText(citylist.get(firstVisibleItem).getPin());  
					  }
					  flp.setMargins(0, distance, 0, 0);  
	                  titleText.setLayoutParams(flp);
				 }
			  }
		});
		  
		settitle("请选择所在城市");
		setLeft("");
	}
	
	private ListView lvContact;  

	/**
	 * 处理城市列表加载结果
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// what 1 delivers the loaded list, 0 only dismisses the progress dialog, and 2 refreshes
		// the default city name, then returns RESULT_OK and finishes.
		if(msg.what==1){
			List<City> result=(List<City>) msg.obj;
			 citylist.addAll(result);
			 // Row 0 is the location header, so its pin is the first pinned title.
			 cityname.setText(citylist.get(0).getPin());
			 adapter = new CityAdapter(this,result);
			 // The adapter receives the current default city's name from the application's data.
			 adapter.setCityname(XswApplication.getLoadData().getDefaultcity().getName());
			 lvContact.setAdapter(adapter);  
			 // The side bar is bound to the list and to the letter popup view.
			 sideBar.setListView(lvContact);
			 sideBar.setmDialogText(dialog);
			//关闭进度条
			ShowProgressBar.removeDiolog();
		}else if(msg.what==0){
			ShowProgressBar.removeDiolog();
		}else if(msg.what==2){
			adapter.setCityname(XswApplication.getLoadData().getDefaultcity().getName());
			adapter.notifyDataSetChanged();
			ShowProgressBar.removeDiolog();
			setResult(Activity.RESULT_OK);
			 AppManager.getAppManager().finishActivity(CityActivity.this);
		}
				
	}
}
