/*
 * Runs a background service that takes one location fix, turns push-message intents into system
 * notifications, and keeps a queue of photo uploads and deletions driven through its binder. The
 * location listener matches the reported city against local tables, publishes it and then stops
 * the location client. onStartCommand either submits the online-state task or sends a PushPacket
 * carrying this service's handler, which turns NotifItem messages into notifications. The binder's
 * StartDowning walks the shared uploadList and starts no more than one upload or delete runnable
 * per call. Each runnable sets its photo's state and calls StartDowning again, so the queue
 * advances as tasks finish.
 */
package com.briletix.teacher.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.DataType;
import com.briletix.library.utils.ALLUtil;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.AboutDetailsActivity;
import com.briletix.teacher.activity.MainActivity;
import com.briletix.teacher.activity.MyOrdersDetailActivity;
import com.briletix.teacher.activity.MyWalletActivity;
import com.briletix.teacher.activity.TutorDetailsActivity;
import com.briletix.teacher.activity.WelcomeActivity;
import com.briletix.teacher.bean.City;
import com.briletix.teacher.bean.UpPhoto;
import com.briletix.teacher.db.CityHelper;
import com.briletix.teacher.db.CityIDHelper;
import com.briletix.teacher.handler.UpdateOnLineStateRunnable;
import com.briletix.teacher.packet.NotifItem;
import com.briletix.teacher.packet.PushPacket;
import com.briletix.teacher.utils.HTTPUtil;
import com.briletix.teacher.utils.HttpUrlConnectionUtil;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class MyService extends Service{
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	UploadPicsIBinder iBinder;
	private UpdateOnLineStateRunnable mUpdateStateRunable;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// The listener is registered before start so the fix asked for by requestLocation reaches
		// it. The options turn GPS off, ask for address details and set a 3600000 ms (one hour)
		// scan span.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		option.setCoorType("gcj02");//设置坐标类型
		option.setScanSpan(3600000);
		option.setAddrType("all");
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
		
	}

	@Override
	public void onDestroy() {
		// The listener also unregisters and stops the client after its first valid fix, so by this
		// point the client may already be stopped.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// One binder is created lazily and returned for every bind, so all clients share the same
		// queue, listener and allowRunTask flag.
		if(iBinder == null){
			iBinder = new UploadPicsIBinder();
		}
		return iBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Intents with no extras, including a null restart intent, do nothing here.
		if(intent != null && intent.getExtras() != null){
			if(intent.getBooleanExtra("update_online_state", false)){
				// A single runnable is created once and resubmitted on every online-state command.
				if(mUpdateStateRunable == null){
					mUpdateStateRunable = new UpdateOnLineStateRunnable();
				}
				ServiceLoader.getInstance().submit(mUpdateStateRunable);
			}else{
				String message = intent.getExtras().getString("message");
				String title = intent.getExtras().getString("title");
				String extras = intent.getExtras().getString("extras");
				
				// Title, message and extras are read as strings from the intent and handed to the
				// packet together with the handler declared below.
				PushPacket packet = new PushPacket(handler,title,message,extras);
				ServiceLoader.getInstance().sendPacket(packet);
				
			}
		}
		 
		return super.onStartCommand(intent, flags, startId);
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Any other what value, or an obj that is not a NotifItem, is ignored.
			if(msg.what == 0){
				if(msg.obj instanceof NotifItem){
					NotifItem notifItem = (NotifItem)msg.obj;
					ShowNotification(MyService.this,notifItem.getTitle(),"选师无忧消息",notifItem);
				}
				
			}
		};
	};
	
	
	void ShowNotification(Context context,String title,String tickertext,NotifItem notifItem){  
		
		// This first Notification only carries the icon, time and sound/vibrate defaults into the
		// Builder. It is replaced by the built one, which is why tickerText is set on the result.
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.when = System.currentTimeMillis();
		notification.defaults |= Notification.DEFAULT_SOUND;
		 notification.defaults |= Notification.DEFAULT_VIBRATE;
		 notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent mIntent = handleItemClick(notifItem);
		PendingIntent mPt = PendingIntent.getActivity(context, 0, mIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		notification = new Notification.Builder(context).setSmallIcon(notification.icon).setWhen(notification.when)
				.setDefaults(notification.defaults).setAutoCancel(true).setContentTitle(title)
				.setContentText(notifItem.getContent()).setContentIntent(mPt).build();
	
		notification.tickerText = tickertext;
	    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
		// The fixed id 0 means each new push notification replaces the one still shown, and all of
		// them share request code 0 for their PendingIntent.
		mNotificationManager.notify(0, notification);
		
		
	}
	/**
	 * Picks the target activity from the type letter and, for most letters, the sub-type. Any pair
	 * without a case leaves picIntent null and falls back to WelcomeActivity; for example, type C
	 * with sub-type 9 opens WelcomeActivity.
	 */
	public  Intent handleItemClick(NotifItem messageItem){
		String notify_type = messageItem.getType();
		Intent picIntent = null;
		
		if("C".equals(notify_type)){   //我的订单消息
			// Types C (sub-types 7 and 8) and B (sub-type 10) open order details keyed by orderid.
			// Type D sub-types 11, 13 and 16 open booking details keyed by booking_id.
			switch(messageItem.getTypeSub()){
				case 7:
				case 8:
				picIntent = new Intent();
				picIntent.putExtra("orderid",messageItem.getOrder_id());
				picIntent.setClass(this, MyOrdersDetailActivity.class);
				break;
			}
		}else if ("D".equals(notify_type)){   //约课消息
			switch(messageItem.getTypeSub()){
				case 16:
						picIntent = new Intent(this, AboutDetailsActivity.class);
						picIntent.putExtra("booking_id", messageItem.getBooking_id());
					break;
				case 11:
					picIntent = new Intent();
					picIntent.putExtra("booking_id",messageItem.getBooking_id());
					picIntent.setClass(this, AboutDetailsActivity.class);
					break;
				case 13:
					picIntent = new Intent();
					picIntent.putExtra("booking_id",messageItem.getBooking_id());
					picIntent.setClass(this, AboutDetailsActivity.class);
					break;
			}
		}else if("F".equals(notify_type)||"G".equals(notify_type)){
			picIntent = new Intent(this, MyWalletActivity.class);
		}else if("I".equals(notify_type)){   
			// For type I, sub-type 0 opens the main screen on the tutor tab, and sub-type 1 opens
			// tutor details for the item's id.
			switch(messageItem.getTypeSub()){
			case 0:
				picIntent = new Intent();
				picIntent.putExtra("currentItem",MainActivity.TAB_TUTOR);
				picIntent.setClass(this,MainActivity.class);
				break;
			case 1:
				picIntent = new Intent();
				picIntent.putExtra("id",messageItem.getId());
				picIntent.setClass(this,TutorDetailsActivity.class);
				break;
			}
		}else if("B".equals(notify_type)){
			switch(messageItem.getTypeSub()){
			case 10:
				picIntent = new Intent();
				picIntent.putExtra("orderid", messageItem.getOrder_id());
				picIntent.setClass(this,MyOrdersDetailActivity.class);
								
				break;
			}
		}
		if(picIntent == null){
			picIntent = new Intent(this,WelcomeActivity.class);
		}
		return picIntent;
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		
		public void onReceiveLocation(final BDLocation location) {
			// A null location, a latitude of Double.MIN_VALUE, or a null or blank city counts as
			// no fix. The listener then stays registered and waits for the next one.
			if (location == null||location.getLatitude() == Double.MIN_VALUE||location.getCity()==null||location.getCity().equals(""))
				return;

			// City matching runs as a submitted task, while the coordinates are stored and the
			// client is stopped right away. Only the first valid fix is therefore used.
			ServiceLoader.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					CityHelper cityhelper = new CityHelper();
					String temp = location.getCity();
					// Names longer than two characters lose their last character before the
					// like-match. For example, a three-character name is matched on its first two
					// characters, while a two-character name is used whole.
					if (location.getCity().length()>2) {
						temp = location.getCity().substring(0,location.getCity().length()-1);
					}
					City city = cityhelper.Selectlikename(temp);
					XswApplication.getLoadData().setLocationcity(city);
					CityIDHelper mCityIDHelper = new CityIDHelper(XswApplication.getInstance());
					// The city id is first checked through a helper built with the application
					// context, then through a default-constructed helper. If neither finds it, the
					// id is cleared and the city is still published as Data_LOCATION.
					boolean Exist = mCityIDHelper.Exist(city.getId(), CityIDHelper.city_id, CityIDHelper.TABLE);
					if (Exist) {
						XswApplication.getInstance().getTaskPacketListenner().PutData(DataType.Data_LOCATION, city);
					} else {
						CityIDHelper mCityIDHelper2 = new CityIDHelper();
						Exist = mCityIDHelper2.Exist(city.getId(), CityIDHelper.city_id, CityIDHelper.TABLE);
						if (Exist) {
							XswApplication.getInstance().getTaskPacketListenner().PutData(DataType.Data_LOCATION, city);
						} else {
							city.setId("");
							XswApplication.getInstance().getTaskPacketListenner().PutData(DataType.Data_LOCATION, city);
						}
					}
				}
			});

			// The coordinates are narrowed to float before being stored on the application.
			XswApplication.getInstance().latitude = (float)location.getLatitude();
			XswApplication.getInstance().longitude = (float)location.getLongitude();
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * Posts photoId to the deletephoto endpoint. On ret 0 it reports DeleteSuccess, marks the
	 * photo 3, advances the queue and returns without a redraw. Any other ret or unparsable JSON
	 * marks 4, and a null response marks 7; both paths then advance the queue and redraw.
	 */
	class DeletFileRunable implements Runnable {
		UpPhoto upPhoto;
		public DeletFileRunable (UpPhoto upPhoto){
			this.upPhoto = upPhoto;
		}
		@Override
		public void run() {
			StringBuffer infoBuffer =new StringBuffer();
			infoBuffer.append("photoId="+upPhoto.getPhotoId());
			String InfoString =HTTPUtil.loginPostString(XswApplication.V2_URL_HOST+"/teacher/deletephoto", infoBuffer.toString());
			if (InfoString != null) {
				JSONObject jsonobject;
				try {
					jsonobject = new JSONObject(InfoString);
					if (jsonobject.has("ret") && jsonobject.getInt("ret") == 0) { // 判断请求是否成功
						iBinder.getChatListen().DeleteSuccess(upPhoto);
						upPhoto.setActionType(3);
						iBinder.StartDowning();
						return;
					}else{
						upPhoto.setActionType(4);
					}
				} catch (JSONException e) {
					upPhoto.setActionType(4);
				}
			}else{
				upPhoto.setActionType(7);
			}
			iBinder.StartDowning();
			iBinder.getChatListen().notifyDataSetChanged();
		}
	}
	
	/**
	 * Uploads the file at the photo's path as the multipart field file, with type photo and the
	 * file length. Only ret 0 with datas counts as success: photo and photoId are copied when
	 * present, the state becomes 3, UploadSuccess fires and the queue advances. Every other
	 * outcome ends as 4 and also advances the queue, and the list is redrawn in every case.
	 */
	class UpdateFileRunable implements Runnable {
		UpPhoto upPhoto;
		public UpdateFileRunable (UpPhoto upPhoto){
			this.upPhoto = upPhoto;
		}
		@Override
		public void run() {
			File upphotofile = new File(upPhoto.getPath());
			long uf_lenght = upphotofile.length();
			HttpUrlConnectionUtil.init();
			HttpUrlConnectionUtil.addFileParameter("file", upphotofile.toURI().toString());
			HttpUrlConnectionUtil.addTextParameter("type", "photo");
			String InfoString = HttpUrlConnectionUtil.request("/upload/upload", true, null, uf_lenght);
	
			if (InfoString != null) {
				JSONObject jsonobject;
				try {
					jsonobject = new JSONObject(InfoString);
					if (jsonobject.has("ret")) { // 判断请求是否成功
						int ret = jsonobject.getInt("ret");
						if (ret == 0 && jsonobject.has("datas")) {
							JSONObject infoObject = jsonobject.getJSONObject("datas");
							if(infoObject.has("photo")){
								String photoString = infoObject.getString("photo");
								upPhoto.setUrl(photoString);
							}
							if(infoObject.has("photoId")){
								String photoString = infoObject.getString("photoId");
								upPhoto.setPhotoId(photoString);
							}
							upPhoto.setActionType(3);
							iBinder.getChatListen().UploadSuccess(upPhoto);
							iBinder.StartDowning();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// On success StartDowning was already called, so this state check keeps it from being
			// called a second time for the same photo.
			if(upPhoto.getActionType()!=3){
				upPhoto.setActionType(4);
				iBinder.StartDowning();
			}
			iBinder.chatListen.notifyDataSetChanged();
			}

		}
	

	/**
	 * Holds the photo queue, its listener and the run flag. setChatListens must be called before
	 * DeletePhoto, StartDowning or any runnable runs, because each of them calls the listener
	 * directly.
	 */
	public class UploadPicsIBinder extends IMyService.Stub {
		UploadPicsListener chatListen;
		ServiceHandler serviceHandler;
		/**
		 * This flag gates uploads only; queued deletions start whenever the network is connected.
		 */
		boolean allowRunTask =false;
		DeletFileRunable deletFile;
		UpdateFileRunable updateFile;
		
		
		public ConcurrentLinkedQueue<UpPhoto> uploadList = new ConcurrentLinkedQueue<UpPhoto>();
		
		public UploadPicsListener getChatListen() {
			return chatListen;
		
		}
		
		public ServiceHandler getServiceHandler() {
			return serviceHandler;
		}

		public void setServiceHandler(ServiceHandler ylhandler) {
			this.serviceHandler = ylhandler;
		}
		
		public boolean isempty(){
			return uploadList.size()<=0;
		}
		
		public void clearList(){
			// Only drops the references to the last started runnables. A task already submitted
			// still runs and reports through the listener and StartDowning.
			if(deletFile!=null){
				deletFile=null;
			}
			if(updateFile!=null){
				updateFile=null;
			}
			uploadList.clear();
		}
		
		public void setChatListens(UploadPicsListener chatListen) {
			this.chatListen = chatListen;
		}
		
		

		@Override
		public String getValue() throws RemoteException {

			return null;
		}
		/**
		 * Passing true also walks the queue at once, so uploads already waiting begin without a
		 * further add.
		 */
		public void startTask(boolean b) {
			allowRunTask =b;
			if(b)StartDowning();
		}
		
		/**
		 * The photo is queued as state 5 but not started. It runs once startTask(true) or a later
		 * StartDowning call reaches it.
		 */
		public void addUpPhoto(UpPhoto upPhoto) {
			if(upPhoto!=null){
				upPhoto.setActionType(5);
				uploadList.add(upPhoto);
			}
		}

		public void DeletePhoto(UpPhoto upPhoto) {
			if(upPhoto!=null){
				upPhoto.setActionType(6);
				uploadList.add(upPhoto);
				iBinder.getChatListen().notifyDataSetChanged();
				
				StartDowning();
			}
		}
		

	
		// 状态: 1 上传中, 2 删除中, 3 成功, 4 失败, 5 等待上传, 6 等待删除, 7 无响应
		synchronized void StartDowning(){
			// Walks the queue from the head. Finished entries (3, 4, 7) are removed, and a running
			// entry (1 or 2) ends the walk. The first waiting entry also ends it: a delete starts
			// if the network is up, and an upload starts if allowRunTask is also true. For
			// example, [3, 5, 6] with uploads allowed drops the 3 and starts the upload, so the
			// delete waits until that upload calls back.
			for (Iterator<UpPhoto> iterator = uploadList.iterator(); iterator.hasNext();) {
				UpPhoto mUpPhoto =  iterator.next();
				if(mUpPhoto.getActionType()==4||mUpPhoto.getActionType()==3||mUpPhoto.getActionType()==7){
					iterator.remove();
					continue;
				}else if(mUpPhoto.getActionType()==1||mUpPhoto.getActionType()==2){
					break;
				}else if(mUpPhoto.getActionType()==6){
					if(ALLUtil.isNetworkConnected(MyService.this)){
						mUpPhoto.setActionType(2);
						deletFile = new DeletFileRunable(mUpPhoto);
						ServiceLoader.getInstance().submit(deletFile);
						}
					iBinder.getChatListen().notifyDataSetChanged();
					break;
				}else if(mUpPhoto.getActionType()==5){
					// An upload left waiting because allowRunTask is false or the network is down
					// still ends the walk, so every entry behind it waits too.
					if(allowRunTask&&ALLUtil.isNetworkConnected(MyService.this)){
						mUpPhoto.setActionType(1);
						updateFile = new UpdateFileRunable(mUpPhoto);
						ServiceLoader.getInstance().submit(updateFile);
						}
					iBinder.getChatListen().notifyDataSetChanged();
					break;
				}
				
			}
			
		}

		@Override
		public void delete() throws RemoteException {
		
		}
	

	}
}
