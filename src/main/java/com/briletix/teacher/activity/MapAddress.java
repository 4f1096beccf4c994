/*
 * Lets the user pick an address on a Baidu map and save it. The map opens at the application's
 * cached coordinates, then the location client reports a fix about every second. Only the first
 * fix moves the camera and starts a reverse geocode, either of the device position or, when an id
 * was passed in, of the passed lat/lon. Each finger lift reverse geocodes the map centre.
 * onGetReverseGeoCodeResult fills the address labels and four StringBuilders, the right title
 * button submits those through PostSaveAddressRunnable, and a success message from that task
 * closes the screen.
 */
package com.briletix.teacher.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.db.CityHelper;
import com.briletix.teacher.handler.PostSaveAddressRunnable;

/**
 * 地图选择地址
 *
 */
public class MapAddress extends BaseActivity implements
		OnGetGeoCoderResultListener {

	MapView mMapView;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	BitmapDescriptor mCurrentMarker;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Set from the first location fix only and reused by the my-location button; it stays null
	 * until that fix arrives.
	 */
	private LatLng ll;
	private static final int accuracyCircleFillColor = 0xAAFFFF88;
	private static final int accuracyCircleStrokeColor = 0xAA00FF00;

	private Button btn_my_loca;
	private TextView tv_add;
	private TextView tv_add_str;
	public MyLocationListenner myListener = new MyLocationListenner();
	GeoCoder mSearch = null;
     
	/**
	 * Cleared on the first fix so that later fixes, arriving about once per second, only move the
	 * location dot and never re-centre the map or redo the address lookup.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * These four builders hold the last successful reverse geocode and are exactly what gets
	 * saved; each result empties and refills them in place, so a failed lookup leaves the previous
	 * values untouched.
	 */
	private StringBuilder mAreaId = new StringBuilder();
	private StringBuilder mLat = new StringBuilder();
	private StringBuilder mLon = new StringBuilder();
	private StringBuilder mAddr = new StringBuilder();
	private CityHelper cityhelper = new CityHelper();
	
	private PostSaveAddressRunnable mPostSaveAddressRunnable = null;
	/**
	 * mID, Lat and Lon round-trip through onSaveInstanceState under the keys "id", "lat" and
	 * "lon"; a non-empty mID switches the first fix to geocode Lat/Lon instead of the device
	 * position.
	 */
	private String mID = "";
	private String Lat = "";
	private String Lon = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtra(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_mapaddress);
		settitle("地图");
		setLeft("");
		setRight("确定");
		initView();
		initData();
	}

	private void getExtra(Bundle savedInstanceState) {
		// Saved state wins over the intent, so a recreated activity keeps the values it started
		// with rather than rereading extras.
		if(savedInstanceState != null){
			mID = savedInstanceState.getString("id");
			Lon = savedInstanceState.getString("lon");
			Lat = savedInstanceState.getString("lat");
		}else{
			Bundle extras = getIntent().getExtras();
			if(extras != null){
				mID = extras.getString("id");
				Lon = extras.getString("lon");
				Lat = extras.getString("lat");
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("id", mID);
		outState.putString("lat", Lat);
		outState.putString("lon", Lon);
	}
	
	private void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		btn_my_loca = (Button) findViewById(R.id.btn_my_loca);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add_str = (TextView) findViewById(R.id.tv_add_str);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// 初始化地理编码检索模块
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	private void initData() {
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		
		// The button is routed into this activity's own onClick, which handles btn_my_loca.
		btn_my_loca.setOnClickListener(this);

		mBaiduMap = mMapView.getMap();
		// 定位到当前位置
		LatLng cenpt = new LatLng(XswApplication.getInstance().latitude,XswApplication.getInstance().longitude);
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// 打开gps
		option.setOpenGps(true);

		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms span makes onReceiveLocation fire repeatedly, roughly every second, until
		// onDestroy stops the client.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {


			@Override
			public void onTouch(MotionEvent motionEvent) {
				switch (motionEvent.getAction()){
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					// Acting only on ACTION_UP means a drag triggers one lookup of where the map
					// centre came to rest, not one per move event.
					case MotionEvent.ACTION_UP:
						LatLng target = mBaiduMap.getMapStatus().target;
						Log.d("ll",target.latitude+"");
						Log.d("ll",target.longitude+"");
	                LatLng ptCenter = new LatLng(target.latitude,target.longitude);
	                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
							break;
				}
			}
		});
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// First-fix block: animate to the device at zoom 18 and start the single automatic
			// address lookup.
			if (isFirstLoc) {
				isFirstLoc = false;
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
				
				 LatLng ptCenter = new LatLng(locData.latitude,
			                 locData.longitude);
			         // 反Geo搜索
				if(TextUtils.isEmpty(mID)){
					 mSearch.reverseGeoCode(new ReverseGeoCodeOption()
			                 .location(ptCenter));
				}else{
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
		                .location(new LatLng(Double.valueOf(Lat),Double.valueOf(Lon))));
					 tv_right.setVisibility(View.GONE);
				}
			         
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			// Sends whatever the builders hold at click time; if no reverse geocode has succeeded
			// yet, all four are empty strings.
			mPostSaveAddressRunnable =new PostSaveAddressRunnable(handler,mAreaId.toString(),mLat.toString(),mLon.toString(),mAddr.toString());
			ServiceLoader.getInstance().submit(mPostSaveAddressRunnable);

			break;
		case R.id.btn_my_loca:
			// Before the first fix ll is null, so the button does nothing.
			if (ll == null) {
				break;
			}
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(ll).zoom(18.0f);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory
					.newMapStatus(builder.build()));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case PostSaveAddressRunnable.POST_SAVE_ADDRESS_WHAT:
			// Only a success result closes the screen; any other arg1 leaves it open with the
			// current selection.
			if(msg.arg1==PostSaveAddressRunnable.POST_SAVE_ADDRESS_SUCCEEDED){
				exitacitvity();
			}
		break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates and the geocoder are stopped before the map is destroyed; setting
		// mMapView to null afterwards makes any late location callback return early.
		mLocClient.stop();
		mSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is kept in step with the activity's resume and pause.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null or failed result only shows a toast; labels and builders keep their previous
		// values.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapAddress.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		// Removes existing overlays, then jumps the camera without animation to the location the
		// geocoder returned.
		mBaiduMap.clear();
		BaiduMap mBatcw = mBaiduMap;
		LatLng mLatLng = result.getLocation();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(mLatLng);
		mBatcw.setMapStatus(mMapStatusUpdate);
		tv_add.setText(result.getAddressDetail().province + ">"
				+ result.getAddressDetail().city + ">"
				+ result.getAddressDetail().district);
		tv_add_str.setText(result.getAddressDetail().street + result.getAddressDetail().streetNumber);

		mAreaId.delete(0, mAreaId.length());
		// The area id comes from the local city table by district name; if no id is found, mAreaId
		// stays empty after the delete above.
		if (!TextUtils.isEmpty(cityhelper.Selectlikename(result.getAddressDetail().district).getId())){
			mAreaId.append(cityhelper.Selectlikename(result.getAddressDetail().district).getId());
		}
		mAddr.delete(0, mAddr.length());
		// The saved address joins province, city, district, street and number with no separators,
		// unlike the on-screen label, which uses ">" between the first three.
		mAddr.append(result.getAddressDetail().province + result.getAddressDetail().city + result.getAddressDetail().district + result.getAddressDetail().street + result.getAddressDetail().streetNumber);
		mLat.delete(0, mLat.length());
		// Coordinates are taken from the geocode result, not from the touched map centre.
		mLat.append(result.getLocation().latitude);
		mLon.delete(0, mLon.length());
		mLon.append(result.getLocation().longitude);

	}

}
