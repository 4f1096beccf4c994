/*
 * Builds the settings screen and carries out its actions. initView inflates the layout, labels the
 * rows through setItemInfo and registers the activity as their click listener. initDatas then
 * restores the push switch, shows logout only when a session id exists, and fills the update row
 * with the version and a dot taken from shared preferences. onClick sends row taps to other
 * screens, to the update check or to logout. The update check and the logout request answer
 * through the inherited handler, and handleMessage dispatches each reply on msg.what. A successful
 * logout reply clears stored profile data, closes activities and opens ShowLoginActivity.
 */
package com.briletix.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.update.Update;
import com.briletix.library.update.UpdateManager;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.handler.LoginoutRunnable;
import com.briletix.teacher.utils.AppManager;

public class SettingCenterActivity extends BaseActivity {

	/**
	 * Each of these rows holds tv_desc and tv_input text views, which setItemInfo fills.
	 */
	private RelativeLayout mRlRePasswordItem, mRlFeedBackItem, mRlNotificationsItem,
			mRlEvaluateItem, mRlCheckUpdateItem, mRlHelpItem, mRlAboutItem;
	/**
	 * Both fields are overwritten on every setItemInfo call, so after initView they point at the
	 * about row's views.
	 */
	private TextView mTvDesc, mTvInput;
	private UpdateManager mUpdateManager;
	private Button mBtLogoutItem;

	private SwitchButton mSbNotification;
	private boolean mNotificationState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initDatas uses mSbNotification and mBtLogoutItem, which
		// initView assigns.
		initView();
		initDatas();

	}
	/**
	 * Mirrors the push switch as 1 for on and 0 for off.
	 */
	int isopen=1;
	private void initDatas() {
		isopen=XswApplication.getInstance().getpush_swith();
		// Any nonzero stored value counts as on, so 2 also checks the switch.
		mSbNotification.setChecked(isopen!=0 ? true : false);
		// The listener is attached after setChecked, so restoring the initial state does not write
		// the value back.
		mSbNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				isopen=isChecked ? 1: 0;
				XswApplication.getInstance().setpush_swith(isopen);
			}
		});
		SharedPreferences sp = getSharedPreferences("XSWteacher",
				Context.MODE_PRIVATE);
		// Read from the "XSWteacher" preferences file, and false when the key is absent.
		boolean need_udpate = sp.getBoolean("need_update", false);
		// The logout button is made visible and clickable only for a non-empty session id;
		// otherwise it keeps the layout's own visibility.
		if (!XswApplication.getInstance().getSessionId().equals("")) {
			mBtLogoutItem.setVisibility(View.VISIBLE);
			mBtLogoutItem.setOnClickListener(this);
		}
		String currentVersion = getCurrentVersion();
		// A null version name, which means the package lookup failed, gives an empty label;
		// otherwise "1.2" becomes the prefix followed by "v1.2".
		currentVersion = currentVersion == null ? ""
				: "当前版本 : v" + currentVersion;
		setUpdateItem(currentVersion, need_udpate);
	}

	private void initView() {
		setContentView(R.layout.activity_setting_center);
		mRlRePasswordItem = (RelativeLayout) findViewById(R.id.rl_change_password_item);
		mRlFeedBackItem = (RelativeLayout) findViewById(R.id.rl_feedback_item);
		mRlNotificationsItem = (RelativeLayout) findViewById(R.id.rl_notifications_item);
		mRlEvaluateItem = (RelativeLayout) findViewById(R.id.rl_evaluate_item);
		mRlCheckUpdateItem = (RelativeLayout) findViewById(R.id.rl_check_update_item);
		mRlHelpItem = (RelativeLayout) findViewById(R.id.rl_help_item);
		mRlAboutItem = (RelativeLayout) findViewById(R.id.rl_about_item);
		mBtLogoutItem = (Button) findViewById(R.id.bt_logout_item);

		mSbNotification = (SwitchButton) mRlNotificationsItem
				.findViewById(R.id.sb_notification);

		setItemInfo(mRlRePasswordItem, "修改密码", "");
		setItemInfo(mRlFeedBackItem, "意见反馈和申诉", "");
		setItemInfo(mRlNotificationsItem, "消息提醒", "");
		setItemInfo(mRlEvaluateItem, "给选师无忧好评", "");
		setItemInfo(mRlHelpItem, "帮助", "");
		setItemInfo(mRlAboutItem, "关于选师无忧", "");

		// The update row is not passed to setItemInfo, so its click listener is registered here
		// directly.
		mRlCheckUpdateItem.setOnClickListener(this);
		settitle("设置");
		setLeft("");
	}

	private void setUpdateItem(String input, boolean needUpdate) {
		TextView tvUpdate = (TextView) mRlCheckUpdateItem
				.findViewById(R.id.tv_update_input);
		ImageView ivUpdateInput = (ImageView) mRlCheckUpdateItem
				.findViewById(R.id.iv_update_point);
		tvUpdate.setText(input);
		if (needUpdate) {
			ivUpdateInput.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift.
			ivUpdateInput.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the installed package's versionName, or null if getPackageInfo throws
	 * NameNotFoundException.
	 */
	private String getCurrentVersion() {
		PackageManager packageManger = getPackageManager();
		String versionName = null;
		try {
			PackageInfo packageInfo = packageManger.getPackageInfo(
					getPackageName(), PackageManager.GET_ACTIVITIES);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;

	}

	/**
	 * The text and the click listener are set only for a non-empty desc; an empty desc leaves the
	 * row untouched. The item is returned unchanged and the callers ignore it.
	 */
	private RelativeLayout setItemInfo(RelativeLayout item, String desc,
			String input) {
		mTvDesc = (TextView) item.findViewById(R.id.tv_desc);
		mTvInput = (TextView) item.findViewById(R.id.tv_input);
		if (!TextUtils.isEmpty(desc)) {
			mTvDesc.setText(desc);
			mTvInput.setText(input);
			item.setOnClickListener(this);
		}
		return item;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_change_password_item:
			Intent intent = new Intent();
			// Opens the same RegisterActivity that ShowLoginActivity opens with type 0; here it
			// gets type 1 plus this extra.
			intent.putExtra("type", 1);
			intent.putExtra("change_password", 1);
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_feedback_item:
			Intent feedIntent = new Intent(this, FeedActivity.class);
			startActivity(feedIntent);
			break;
		case R.id.rl_notifications_item:
			// Tapping anywhere on the row toggles the switch with animation, and the switch
			// listener then stores the new state.
			mSbNotification.toggle(true);
			break;
		case R.id.rl_evaluate_item:
			// A market URI built from this package name, shown through a chooser with a new-task
			// flag.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());  
			Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);  
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			startActivity(Intent.createChooser(intent2, "觉得不错,给个好评吧!"));
			break;
		case R.id.rl_check_update_item:
			// isrun is static and shared by all UpdateManager instances; while it is set, a new
			// check is refused with a toast and no progress dialog.
			if (UpdateManager.isrun) {
				ShowToast.showTips(this, "正在更新");
				return;
			}
			ShowProgressBar.showDiolog(this, "检查更新中...");
			// Created lazily for this activity and the "xsw.apk" file name, then reused for later
			// checks.
			if (mUpdateManager == null)
				mUpdateManager = new UpdateManager(this, "xsw.apk");
			// The result comes back as a message handled in handleMessage.
			mUpdateManager.checkUpdate(handler);

			break;
		case R.id.rl_help_item:
			Intent urlIntent = new Intent(this, AdvertisementActivity.class);
			// Help and about both open AdvertisementActivity with a page URL built from the host
			// constant and a title.
			urlIntent.putExtra("url", XswApplication.V2_URL_HOSTS+"/helpcenter/teacher.html");
			urlIntent.putExtra("title", "帮助");
			startActivity(urlIntent);
			break;
		case R.id.rl_about_item:
			Intent aboutIntent = new Intent(this, AdvertisementActivity.class);
			aboutIntent.putExtra("url", XswApplication.V2_URL_HOSTS+"/helpcenter/about-us.html");
			aboutIntent.putExtra("title", "关于选师无忧");
			startActivity(aboutIntent);
			break;
		case R.id.bt_logout_item:
			loginoutrunnable();
			break;
		default:
			break;
		}
	}

	private void loginoutrunnable() {
		// Logout needs the network, so offline it shows a toast and sends nothing.
		if (!ALLUtil.isNetworkConnected(this)) {
			ShowToast.showTips(this, "暂无网络,无法退出当前账号！");
			return;
		}
		// The reply comes back on the handler as message what 0, carrying the result in arg1.
		LoginoutRunnable localexit = new LoginoutRunnable(handler, 0, XswApplication.getInstance().getUId());
		ServiceLoader.getInstance().submit(localexit);
	}

	/**
	 * Resets every cached profile key to an empty string, 0 or false in one commit, clears the
	 * session id and asks the chat SDK to log out. It then closes all base activities and starts
	 * the login screen.
	 */
	private void logout()
	{
		SharedPreferences sp = getSharedPreferences("XSWteacher",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor sed = sp.edit();
		sed.putString("uid", "");
		sed.putString("realname", "");
		sed.putString("identify", "");
		sed.putString("edu_quality", "");
		sed.putString("edu_school", "");
		sed.putString("edu_major", "");
		sed.putString("intro_short", "");
		sed.putString("face", "");
		sed.putString("teach_area", "");
		sed.putString("teach_time", "");
		sed.putString("userpsw", "");
		sed.putInt("sex", 0);
		sed.putInt("type", 0);
		sed.putInt("teach_age", 0);
		sed.putInt("student_counts", 0);
		sed.putInt("course_table_counts", 0);
		sed.putInt("order_counts", 0);
		sed.putBoolean("already_set_subject", false);
		sed.putBoolean("already_set_time", false);
		sed.putBoolean("already_set_area", false);
		sed.putInt("contact_limit", 0);
		sed.putLong("last_update_time", 0);
		sed.putString("contact_uids", "");
		sed.putString("push_message", "");
		sed.putBoolean("have_new_message", false);
		// commit writes synchronously, so the cleared values are stored before the activities
		// close.
		sed.commit();
		XswApplication.getInstance().setSessionId("");
		// All three callbacks are empty, so the screen change does not wait for the chat logout or
		// react to its result.
		EMChatManager.getInstance()
		.logout(new EMCallBack(){

			@Override
			public void onSuccess() {
				
			}

			@Override
			public void onError(int arg0, String arg1) {
				
				
			}

			@Override
			public void onProgress(int arg0, String arg1) {
				
				
			}
			
		});
		
		
		// Other activities are finished before the login screen starts, so that screen is left as
		// the app's only base activity.
		AppManager.getAppManager().finishAllBaseActivity();
		Intent loginintent = new Intent();
		loginintent.setClass(this, ShowLoginActivity.class);
		startActivity(loginintent);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keep the manager alive while a download is still running
		if(!UpdateManager.isrun)
		{
			mUpdateManager=null;
		}
		
	}


	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4099:
			// 4099 shows an acknowledgement dialog.
			ShowProgressBar.showTitleDialog(this, "恭喜 已是最新版本!", "确定", null, null);
			break;

		case 4098:
			ShowProgressBar.removeDiolog();
			// 4098 closes the progress dialog and passes the Update in msg.obj to the manager.
			mUpdateManager.showupdate((Update) msg.obj);
			break;
		case 4100:
			// 4100 carries a Double in msg.obj, while 4102 carries an int in arg1.
			mUpdateManager.update_lenagth((Double) msg.obj);
			break;
		case 4102:
			mUpdateManager.update_down(msg.arg1);
			break;
		case 4101:
			// isrun is cleared before installApk, so only the first such message installs and
			// later checks are allowed again.
			if (UpdateManager.isrun) {
				UpdateManager.isrun=false;
				mUpdateManager.installApk();
			}
			break;
		case 4097:
			mUpdateManager.update_fail();
			break;
		case 0:
			// arg1 0 means the logout request succeeded; any other value shows the String in
			// msg.obj as a toast.
			if(msg.arg1 ==0)
			{
				logout();
			}else{
				ShowToast.showTips(this,(String)msg.obj);
			}
			
			break;

		default:
			break;
		}
	}
}
