package com.briletix.teacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.support.serviceloader.util.OnTimeCheck;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.PushMessageActivity;
import com.briletix.teacher.activity.ServiceChatActivity;
import com.briletix.teacher.bean.HMessage;
import com.briletix.teacher.service.ServiceHandler;

/**
 * Hosts two child tabs: history (index 0) and contacts (index 1). It also controls the red dots
 * and the push-message entry.
 */
public class MessageFragment extends Fragment implements ServiceHandler,
		View.OnClickListener
{
	private ImageView tab_iv_1, tab_iv_2, tab_iv_message;// 小红点
	private Button fab;
	RadioButton radio0, radio1;
	RadioGroup radiogroup;
	private TextView textView1, textView2;
	private HMessage hMessage;
	// 圆点红色背景
	public ImageView iv_unpaid_order_point;
	private SharedPreferences mSp;

	private Fragment[] fragments;
	HistoryMessageFragment historyMessageFragment;
	ContactMessageFragment contactMessageFragment;
	private RelativeLayout but_message;
	LinearLayout linear;
	LinearLayout main_bg;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		historyMessageFragment = new HistoryMessageFragment();
		contactMessageFragment = new ContactMessageFragment();
		// Array indices must match the tab numbers passed to setfragment.
		fragments = new Fragment[] { historyMessageFragment,
				contactMessageFragment };
		mSp = getActivity().getSharedPreferences(
				"XSWteacher", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.message_layout, container, false);
		initview(view);
		// Both children are added up front, and only history is shown.
		getChildFragmentManager()
				.beginTransaction()
				.add(R.id.linear, historyMessageFragment)
				.add(R.id.linear, contactMessageFragment)
				.hide(contactMessageFragment).show(historyMessageFragment)
				.commit();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (tab_iv_message != null)
		{
			// The dot shows when a push arrived after the entry was last opened. Clicking
			// but_message copies pushTime into systemTime, which hides the dot.
			tab_iv_message.setVisibility(mSp.getLong("pushTime", 0) > mSp
					.getLong("systemTime", 0) ? View.VISIBLE : View.GONE);
			Log.d("TTTT",
					mSp.getLong("pushTime", 0) + ">>>>"
							+ mSp.getLong("systemTime", 0));
		}

	}

	public void setRedPoint(boolean flag)
	{
		iv_unpaid_order_point.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	int currentTabIndex = 0;

	public void setfragment(int item)
	{
		// Out-of-range indices are ignored. Selecting the current tab only restyles it.
		if (item < fragments.length)
		{
			if (currentTabIndex != item)
			{
				FragmentTransaction trx = getChildFragmentManager()
						.beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				if (!fragments[item].isAdded())
				{
					trx.add(R.id.linear, fragments[item]);
				}
				trx.show(fragments[item]).commit();
			}
			// This is set before setChecked. If the radio listener calls back into setfragment,
			// the index already matches and no second transaction is made.
			currentTabIndex = item;
			if (item == 0)
			{
				radio1.setTextColor(getResources().getColor(
						R.color.app_color_three));
				radio0.setChecked(true);
				radio0.setTextColor(getResources().getColor(
						R.color.app_color_five));
				textView1.setBackgroundColor(getResources().getColor(
						R.color.app_color_five));
				textView2.setBackgroundColor(Color.WHITE);
			}
			else if (item == 1)
			{
				radio0.setTextColor(getResources().getColor(
						R.color.app_color_three));
				radio1.setChecked(true);
				radio1.setTextColor(getResources().getColor(
						R.color.app_color_five));
				textView2.setBackgroundColor(getResources().getColor(
						R.color.app_color_five));
				textView1.setBackgroundColor(Color.WHITE);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A non-empty session id counts as logged in. Without one, only the title is shown.
		if (!XswApplication.getInstance().getSessionId().equals(""))
		{
			linear.setVisibility(View.VISIBLE);
			tab_iv_message.setVisibility(View.GONE);
			tv_messagetitle.setVisibility(View.GONE);
			radiogroup.setVisibility(View.VISIBLE);
			if (!phone.equals(XswApplication.getInstance().getSessionId()))
			{
				phone = XswApplication.getInstance().getSessionId();
			}

		}
		else
		{
			tv_messagetitle.setVisibility(View.VISIBLE);
			radiogroup.setVisibility(View.GONE);
			linear.setVisibility(View.GONE);

		}
	}

	TextView tv_messagetitle;
	String phone = "";

	long rereshtime = 0;

	void initview(View view)
	{
		tv_messagetitle = (TextView) view.findViewById(R.id.tv_messagetitle);
		linear = (LinearLayout) view.findViewById(R.id.linear);
		main_bg = (LinearLayout) view.findViewById(R.id.main_bg);
		radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		radio0 = (RadioButton) view.findViewById(R.id.radio0);
		radio1 = (RadioButton) view.findViewById(R.id.radio1);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		textView2 = (TextView) view.findViewById(R.id.textView2);
		fab = (Button) view.findViewById(R.id.fab);
		fab.setOnClickListener(this);
		view.findViewById(R.id.but_message).setOnClickListener(this);
		tab_iv_1 = (ImageView) view.findViewById(R.id.tab_iv_1);
		tab_iv_2 = (ImageView) view.findViewById(R.id.tab_iv_2);
		tab_iv_message = (ImageView) view.findViewById(R.id.tab_iv_message);
		// A non-empty value must be a decimal integer. Any value of 1 or more shows the dot, and 0
		// or less hides it.
		String unreadMsgCount = mSp.getString("unreadMsgCount", "");
		if (unreadMsgCount == null || unreadMsgCount.equals(""))
		{
			tab_iv_1.setVisibility(View.GONE);
		}
		else if (Integer.valueOf(unreadMsgCount) >= 99)
		{
			tab_iv_1.setVisibility(View.VISIBLE);
		}
		else if (Integer.valueOf(unreadMsgCount) <= 0)
		{
			tab_iv_1.setVisibility(View.GONE);
		}
		else
		{
			tab_iv_1.setVisibility(View.VISIBLE);
		}
		// 历史消息
		String hisunreadMsgCount = mSp.getString("unreadMsgCount", "");
		if (hisunreadMsgCount == null || hisunreadMsgCount.equals(""))
		{
			tab_iv_2.setVisibility(View.GONE);
		}
		else
		{
			tab_iv_2.setVisibility(View.VISIBLE);
		}
		iv_unpaid_order_point = (ImageView) view
				.findViewById(R.id.iv_unpaid_order_point);
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(RadioGroup arg0, int id)
					{
						if (radio0.getId() == id)
						{
							setfragment(0);
						}
						else if (radio1.getId() == id)
						{
							setfragment(1);
						}

					}

				});
	}

	@Override
	public void RefreshMessage()
	{
		if (System.currentTimeMillis() - rereshtime < 5000)
		{
			rereshtime = System.currentTimeMillis();
		}
	}

	@Override
	public void connectSuccess(String s)
	{

	}

	public void onClick(Object object)
	{
	}

	@Override
	public void onClick(View arg0)
	{
		// When the check returns false, the click is dropped.
		if (!OnTimeCheck.onclick(arg0))
		{
			return;
		}
		switch (arg0.getId())
		{
		case R.id.but_message:
			SharedPreferences sp = getActivity().getSharedPreferences(
					"XSWteacher", Context.MODE_PRIVATE);
			// Read before clearing, so PushMessageActivity still receives the previous value.
			boolean haveNewMessage = sp.getBoolean(
					"have_new_message", false);
			sp.edit().putBoolean("have_new_message", false)
					.commit();
			sp.edit()
					.putLong("systemTime",
							mSp.getLong("pushTime", 0)).commit();
			Intent intent = new Intent();
			intent.putExtra("have_new_message", haveNewMessage);
			intent.setClass(getActivity(), PushMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.fab:
			if (HXSDKHelper.getInstance().isLogined())
			{
				intent = new Intent();
				intent.setClass(getActivity(), ServiceChatActivity.class);
				startActivity(intent);
			}
			break;

		}
	}

}
