/*
 * Application singleton that holds process-wide state and startup wiring. Static fields cache the
 * session id, user id and profile values; setters write them to the private "XSWteacher"
 * preferences with commit, and getters reload from those preferences while the cached value is
 * still empty (or, for the push switch, negative). onCreate chooses the API hosts, starts
 * ServiceLoader, the chat SDK helper and the image loader, and registers a receiver that opens the
 * login screen on an "XSW_APP_LOGIN" broadcast. Chat account and contact methods delegate to the
 * shared hxSDKHelper. An optional connectivity receiver shows a tip when the network drops.
 */
package com.briletix.teacher;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.support.serviceloader.packet.TaskPacketListenner;
import com.umeng.analytics.MobclickAgent;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.activity.LoginActivity;
import com.briletix.teacher.bean.LoadData;

import java.util.Map;

public class XswApplication extends Application {
	/**
	 * Assigned in the constructor and again in onCreate, so static callers can reach the
	 * application context once the framework has created it.
	 */
	public static XswApplication app;
	static LoadData loadData = null;
	/**
	 * An empty string here and in the profile fields below means "not loaded yet", so each getter
	 * keeps rereading preferences until it finds a non-empty value.
	 */
	static String sessionId = "";
	/**
	 * When false, onCreate points both hosts at the alternate servers and skips the analytics
	 * setup.
	 */
	static public boolean Release=true;
	static String UID = "";
	static String realname = "";
	static String heardimage = "";
	static String phone = "";
	static String msg = "";
	static int sex = 0;
	/**
	 * Not final: onCreate overwrites both host fields when Release is false.
	 */
	public static String V2_URL_HOST = "https://api.tutor-app.example/v3e7";
	public static String V2_URL_HOSTS = "https://m.tutor-app.example";
	/**
	 * 环信sdk实例引用
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	/**
	 * -1 means "not read yet"; getpush_swith loads the stored value on its first call.
	 */
	static int push_swith = -1;

	public float latitude;
	public float longitude;

	TaskPacketListenner taskPacketListenner;

	public XswApplication() {

		app = this;
	}

	public static LoadData getLoadData()
	{
		if (loadData == null) {
			loadData = new LoadData();

		}
		return loadData;
	}

	public static XswApplication getInstance()
	{
		if (app == null)
			app = new XswApplication();
		return app;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		app = this;
		// Initialized with the application context before any activity submits runnables through
		// ServiceLoader, as AddCardActivity does for bind and unbind.
		ServiceLoader.getInstance().Init(app);
		
		if (!Release){//调试模式
			V2_URL_HOST = "https://demo.tutor-app.example/v3e7";
			V2_URL_HOSTS = "https://demo.tutor-app.example";
		}
		else {
		 // Analytics configuration and crash capture run only in release mode.
		 MobclickAgent.updateOnlineConfig(this);
		 MobclickAgent.setCatchUncaughtExceptions(true);//设置为true  集成默认的错误处理, false：友盟不去捕获异常.
		}
		
		hxSDKHelper.onInit(app);
		// The image loader must be initialized before any screen calls ImageLoader.getInstance()
		// to display an image.
		initImageLoader();
		// HTTPUtil broadcasts XSW_APP_LOGIN when the server no longer knows the session: show the login screen with its offline tip
		IntentFilter loginFilter = new IntentFilter("XSW_APP_LOGIN");
		loginFilter.addCategory("com.briletix.teacher");
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// NEW_TASK is required because this starts an activity from the application
				// context, not an activity; chatlogin=1 tells LoginActivity why it was opened.
				startActivity(new Intent(context, LoginActivity.class).putExtra("chatlogin", 1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}, loginFilter);
	}

	/**
	 * 图片加载框架配置
	 */
	private void initImageLoader() {
		// Loading and failed images both show the default avatar; RGB_565 uses 2 bytes per pixel
		// instead of 4, halving bitmap memory.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_boy_use_image)
				.showImageOnFail(R.drawable.default_boy_use_image)
				.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).
				considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Five threads in LIFO order load the most recently requested images first. Caches are 2
		// MiB (2*1024*1024) in memory and 100 MiB or 300 files on disk, with hashed file names.
		// The later defaultDisplayImageOptions call replaces the createSimple one, so
		// defaultOptions is the default.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(400, 400)
				.diskCacheExtraOptions(400, 400, null)
				.threadPoolSize(5)
				.threadPriority(5)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCache(
						new UnlimitedDiscCache(StorageUtils
								.getCacheDirectory(this, true)))
				.diskCacheSize(100 * 1024 * 1024).diskCacheFileCount(300)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(this))
				.imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions
						.createSimple())
				.defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);

	}
	
	/**
	 * commit writes synchronously before the cache is updated. UID is cleared so the next getUId
	 * rereads "uid" from preferences instead of returning the previous account's id.
	 */
	public void setSessionId(String sessionid)
	{
		SharedPreferences settings = getSharedPreferences("XSWteacher", MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("sessionId", sessionid);
		edit.commit();
		sessionId = sessionid;
		UID = "";
	}


	/**
	 * The parameter holds the push switch value, despite its name; it is stored under "push_swith"
	 * and cached.
	 */
	public void setpush_swith(int sessionid)
	{
		SharedPreferences settings = getSharedPreferences("XSWteacher", MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt("push_swith", sessionid);
		edit.commit();
		push_swith = sessionid;
	}
	/**
	 * Writes "isHomework" to preferences only; no static field caches it.
	 */
	public void setHomework_swith(boolean sessionid)
	{
		SharedPreferences settings = getSharedPreferences("XSWteacher", MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putBoolean("isHomework", sessionid);
		edit.commit();
	}
	/**
	 * Writes "isReading" to preferences only, like the homework switch above.
	 */
	public void setReading_swith(boolean sessionid)
	{
		SharedPreferences settings = getSharedPreferences("XSWteacher", MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putBoolean("isReading", sessionid);
		edit.commit();
	}
	
	/**
	 * On a fresh install, push_swith is -1, so the stored value is read with a default of 1 and
	 * then cached. A stored negative value would cause the preferences to be read on every call.
	 */
	public int getpush_swith()
	{
		if(push_swith<0)
		{
			SharedPreferences settings = getSharedPreferences("XSWteacher", MODE_PRIVATE);
			push_swith =  settings.getInt("push_swith", 1);
		}
		return push_swith;
	}

	/**
	 * If preferences also hold no session, this returns "" and checks preferences again on the
	 * next call.
	 */
	public String getSessionId()
	{
		if (sessionId.equals(""))
		{
			SharedPreferences settings = getSharedPreferences("XSWteacher", MODE_PRIVATE);
			sessionId = settings.getString("sessionId", "");
		}
		return sessionId;
	}


	
	/**
	 * Read from the "uid" key; setSessionId clears the cache to force this reload.
	 */
	public String getUId()
	{
		if(UID.equals(""))
		{
			SharedPreferences settings = getSharedPreferences("XSWteacher", MODE_PRIVATE);
			UID = settings.getString("uid", "");	
		}
		return UID;
	}
	
				
	public String getname()
	{
		if(realname.equals(""))
		{
			SharedPreferences settings = getSharedPreferences("XSWteacher", MODE_PRIVATE);
			realname= settings.getString("realname", "");
		}
		return realname;
	}
	/**
	 * The avatar comes from the "face" key.
	 */
	public String getheardimage()
	{
		if(heardimage.equals(""))
		{
			SharedPreferences settings = getSharedPreferences("XSWteacher", MODE_PRIVATE);
			heardimage = settings.getString("face", "");
		}
		return heardimage;
	}

	/**
	 * The phone number is stored under the "username" key.
	 */
	public String getPhone()
	{
		if(phone.equals(""))
		{
			SharedPreferences settings = getSharedPreferences("XSWteacher", MODE_PRIVATE);
			phone = settings.getString("username", "");
		}
		return phone;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Created lazily, then the same listener is returned to every caller of this instance.
	 */
	public TaskPacketListenner getTaskPacketListenner()
	{
		if (taskPacketListenner == null) {
			taskPacketListenner = new TaskPacketListenner();
			
		}
		return taskPacketListenner;
	}



	/**
	 * 获取内存中好友user list
	 */
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}



	/**
	 * 设置好友user list到内存中
	 */
	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}
	/**
	 * 获取当前登陆用户名
	 */
	public String getUserName() {
		// The chat user name is the SDK helper's HX id, separate from the preference-backed
		// getPhone and getname values.
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录
	 */
	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}

	/**
	 * Each call registers a new Chatbroadcast with priority 1000, the top of the allowed range.
	 */
	public void registerDateTransReceiver() {
		// 监听网络状态
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mIntentFilter.setPriority(1000);
		android.content.BroadcastReceiver mBroadcastReceiver = new Chatbroadcast();
		registerReceiver(mBroadcastReceiver, mIntentFilter);
	}	class Chatbroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				// networkinfo is 1 for Wi-Fi and 0 for mobile or anything else; only isconnect
				// affects what broadcastNetWork shows.
				int networkinfo = 0;
				boolean isconnect = true;
				// 获得网络连接服务
				ConnectivityManager connManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
						// A null active network counts as disconnected and shows the tip. A
						// connected network passes true and shows nothing.
						if (networkInfo != null) {
							isconnect = networkInfo.isConnected();
							if (isconnect) {
								// 获取WIFI网络连接状态
								NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
								if (NetworkInfo.State.CONNECTED == state) {// 判断是否正在使用WIFI网络
									networkinfo = 1;
								} else {
									state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();// 获取移动网络连接状态
									if (NetworkInfo.State.CONNECTED == state) {// 判断是否正在使用移动网络
										networkinfo = 0;
									}
								}
								broadcastNetWork(isconnect, networkinfo);
							}

						} else {
							isconnect = false;
							broadcastNetWork(isconnect, networkinfo);

						}

			}
			String sex = intent
					.getStringExtra("sex");
		}
	};
	/**
	 * Only the disconnected case shows a tip; the network type does not change the output.
	 */
	private void broadcastNetWork(boolean isconnect, int networkinfo) {
		if (!isconnect) {
			String netwrk_msg = "网络已经断开";
			ShowToast.showTipsView(R.drawable.right_reminder_icon,
					XswApplication.this, netwrk_msg);

		}

	}

}
