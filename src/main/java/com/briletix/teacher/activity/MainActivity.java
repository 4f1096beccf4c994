package com.briletix.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.DataType;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.HomeInfo;
import com.briletix.teacher.bean.LoadData;
import com.briletix.teacher.fragment.MessageFragment;
import com.briletix.teacher.fragment.PersonalCenterFragment;
import com.briletix.teacher.fragment.TutorOpportunityFragment;
import com.briletix.library.update.UpdatePackets;
import com.briletix.teacher.handler.GetReviewStateRunnable;
import com.briletix.teacher.handler.OnFragmentHandler;
import com.briletix.teacher.packet.GetHomeListPacket;
import com.briletix.teacher.packet.SuperinfoPacket;
import com.briletix.teacher.utils.AppManager;

/**
 * Main screen: the 家教机会, 消息 and 我 tabs, added once and switched with hide and show.
 * Tab numbers follow the "currentItem" extra: 1 家教机会, 2 消息, 3 我. A non-zero
 * "homefragment" opens 我, where the profile and its review are completed.
 */
public class MainActivity extends BaseFragmentActivity implements OnFragmentHandler,
		LoadData.LoadDataListener {

	public static final int TAB_TUTOR = 1;
	public static final int TAB_MESSAGE = 2;
	public static final int TAB_ME = 3;
	private static final int REVIEW_STATE = 1;

	private Fragment[] fragments;
	private RadioButton[] tabs;
	private View iv_me_point;
	private int currentTab = 0;
	private long keytime = 0;
	private SharedPreferences mSp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mSp = getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
		iv_me_point = findViewById(R.id.iv_me_point);
		tabs = new RadioButton[] { (RadioButton) findViewById(R.id.tab_tutor),
				(RadioButton) findViewById(R.id.tab_message), (RadioButton) findViewById(R.id.tab_me) };
		int tab = getTab(getIntent());
		FragmentManager fm = getSupportFragmentManager();
		// After a restart the fragment manager has already restored the tabs.
		fragments = new Fragment[] { fm.findFragmentByTag("tab1"), fm.findFragmentByTag("tab2"),
				fm.findFragmentByTag("tab3") };
		if (fragments[0] == null) {
			TutorOpportunityFragment tutor = new TutorOpportunityFragment();
			PersonalCenterFragment me = new PersonalCenterFragment();
			tutor.setOnFragmentHandler(this);
			me.setOnFragmentHandler(this);
			fragments = new Fragment[] { tutor, new MessageFragment(), me };
			// One transaction adds all tabs with only the asked-for one shown.
			currentTab = tab == 0 ? TAB_TUTOR : tab;
			FragmentTransaction trx = fm.beginTransaction();
			for (int i = 0; i < fragments.length; i++) {
				trx.add(R.id.main_container, fragments[i], "tab" + (i + 1));
				if (i != currentTab - 1) {
					trx.hide(fragments[i]);
				}
			}
			trx.commit();
		} else {
			((TutorOpportunityFragment) fragments[0]).setOnFragmentHandler(this);
			((PersonalCenterFragment) fragments[2]).setOnFragmentHandler(this);
			for (int i = 0; i < fragments.length; i++) {
				if (!fragments[i].isHidden()) {
					currentTab = i + 1;
				}
			}
		}
		((RadioGroup) findViewById(R.id.main_tabs))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						for (int i = 0; i < tabs.length; i++) {
							if (tabs[i].getId() == checkedId) {
								setTab(i + 1);
							}
						}
					}
				});
		setRedPoint(mSp.getInt("totalAssignCourse", 0) != 0);
		setTab(tab == 0 ? currentTab : tab);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		int tab = getTab(intent);
		if (tab != 0) {
			setTab(tab);
		}
	}

	/**
	 * The tab an intent asks for, or 0 when it names none.
	 */
	private int getTab(Intent intent) {
		int item = intent.getIntExtra("currentItem", 0);
		if (item >= TAB_TUTOR && item <= TAB_ME) {
			return item;
		}
		return intent.getIntExtra("homefragment", 0) != 0 ? TAB_ME : 0;
	}

	public void setTab(int tab) {
		if (tab < TAB_TUTOR || tab > TAB_ME) {
			return;
		}
		if (tab != currentTab) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.length; i++) {
				if (i == tab - 1) {
					trx.show(fragments[i]);
				} else {
					trx.hide(fragments[i]);
				}
			}
			trx.commit();
		}
		// Set before setChecked, so the radio listener's call back here changes nothing.
		currentTab = tab;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(
					i == tab - 1 ? R.color.app_color_five : R.color.app_color_three));
		}
		tabs[tab - 1].setChecked(true);
	}

	/**
	 * Shows or hides the red dot on the 我 tab.
	 */
	public void setRedPoint(boolean visible) {
		iv_me_point.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The home loaders cache the profile (realname, face, stars, already_set_*) and report
		// here; the counters below are written from their report.
		XswApplication.getLoadData().setLoadDataListener(this);
		ServiceLoader.getInstance().sendPacket(new SuperinfoPacket(true));
		ServiceLoader.getInstance().sendPacket(new GetHomeListPacket(false));
		ServiceLoader.getInstance().submit(new GetReviewStateRunnable(handler, mSp, REVIEW_STATE));
		ServiceLoader.getInstance().sendPacket(new UpdatePackets(this, handler));
	}

	/**
	 * Keeps the profile's review state and the silent update check's answer for the screens that
	 * read them.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == REVIEW_STATE && msg.arg1 == GetReviewStateRunnable.GET_STATE_RIGHT) {
			mSp.edit().putInt("teacher_review_state", msg.arg2)
					.putString("remark", msg.obj == null ? "" : (String) msg.obj).commit();
		} else if (msg.what == 4098 || msg.what == 4099) {
			mSp.edit().putBoolean("need_update", msg.what == 4098).commit();
		}
	}

	/**
	 * Called on the loader's thread.
	 */
	@Override
	public void refreshdata(DataType type, Object obj) {
		if (type == DataType.Data_HOMEBANNER && obj instanceof HomeInfo) {
			HomeInfo homeInfo = (HomeInfo) obj;
			SharedPreferences.Editor editor = mSp.edit();
			editor.putInt("totalAssignCourse", homeInfo.getTotalAssignCourse());
			editor.putLong("pushTime", homeInfo.getPushTime());
			if (homeInfo.getIdentify() != null) {
				editor.putInt("identifiessummary", homeInfo.getIdentify().getSummary());
				editor.putInt("identifystatus", homeInfo.getIdentify().getIdentifyStatus());
			}
			editor.commit();
			final boolean redPoint = homeInfo.getTotalAssignCourse() != 0;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!isdestroy) {
						setRedPoint(redPoint);
					}
				}
			});
		}
	}

	/**
	 * A fragment hands a click here; position names the tab to show.
	 */
	@Override
	public void onCommonClick(int resId, int position) {
		setTab(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back must be pressed twice within two seconds to exit the app.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - keytime > 2000) {
				keytime = System.currentTimeMillis();
				ShowToast.showTips(this, "再按一次退出");
			} else {
				AppManager.getAppManager().AppExit(getApplicationContext());
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (XswApplication.getLoadData().getLoadDataListener() == this) {
			XswApplication.getLoadData().setLoadDataListener(null);
		}
		super.onDestroy();
	}
}
