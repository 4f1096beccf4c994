/*
 * Shows the user's message history as a pull-to-refresh list with swipe-to-delete, built from the
 * chat SDK's conversations. refresh() runs a ServiceLoader background task that collects the
 * non-empty conversations, sorts them newest first, wraps them as HMessage rows and posts them to
 * the fragment's Handler. The Handler replaces the adapter's backing list and ends both refresh
 * indicators. The hidden field also acts as a re-entry gate: refresh() returns while it is true
 * and sets it before submitting work, so every trigger (resume, pull, menu delete, SDK callback)
 * clears it first. Row clicks branch on the row's message type to open the push, service or chat
 * screens.
 */
package com.briletix.teacher.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.ChatActivity;
import com.briletix.teacher.activity.PushMessageActivity;
import com.briletix.teacher.activity.ServiceChatActivity;
import com.briletix.teacher.adapter.HistoryMessageAdapter;
import com.briletix.teacher.bean.HMessage;
import com.briletix.teacher.db.MessageHelper;
import com.briletix.teacher.handler.MessageChatViewListener;
import com.briletix.teacher.view.SwipeMenu;
import com.briletix.teacher.view.SwipeMenuCreator;
import com.briletix.teacher.view.SwipeMenuItem;
import com.briletix.teacher.view.SwipePullToRefreshListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class HistoryMessageFragment extends Fragment implements
		MessageChatViewListener
{

	private SwipePullToRefreshListView hotelListView;
	int pagesize = 20;
	int datetype = 0; // 时间
	String teach_time = "";
	/**
	 * The adapter is given this same instance, so changing it and then calling
	 * notifyDataSetChanged is how rows update; only the Handler changes it after a refresh.
	 */
	ArrayList<HMessage> list = new ArrayList<HMessage>();
	HistoryMessageAdapter adapter;
	boolean isfirst = true; // 是否第一次加载该界面
	boolean isloading = false;
	int counter = 0;
	/**
	 * Set to true by refresh() while a load is pending and by onHiddenChanged when the fragment is
	 * hidden; while true, refresh() does nothing.
	 */
	private boolean hidden = false;
	MessageHelper messageHelper;
	long start_time = 0, end_time = 0;
	String uid = "";

	long rereshtime = 0;
	private PtrClassicFrameLayout mPtrFrameLayout;
	Animation anim;
	Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.history_layout, container, false);
		initview(view);
		initListView(view);
		initdata();

		return view;
	}

	void initview(View view)
	{
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_style);
		mPtrFrameLayout = (PtrClassicFrameLayout) view
				.findViewById(R.id.load_more_list_view_ptr_frame);
		// The refresh header stays shown for at least 1000 ms, even when the local reload finishes
		// sooner.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		mPtrFrameLayout.setPtrHandler(new PtrHandler()
		{

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header)
			{

				// Tests the list view rather than the passed content view, so a pull starts a
				// refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						hotelListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				// Cleared first because refresh() returns immediately while the flag is still set
				// from an earlier load.
				hidden = false;
				refresh();
			}
		});

	}

	void initdata()
	{
		// Tag 7 marks the list as loaded; the Handler sets 6 on failure, and the click listener
		// needs a non-null tag.
		hotelListView.setTag(7);
	}

	/**
	 * 这个方法用来进行两次时间比较跟当前星期的差数，来显示时间
	 * 
	 * @param time
	 *            需要显示的时间
	 * @param cal
	 *            当前的时间
	 * @param weekDays
	 *            星期数组
	 * @return 星期几 或 昨天 或 时分秒的 时间 或 yyyy/mm/dd
	 */
	String getdate(long time, Calendar cal, String[] weekDays)
	{
		String stringtime;
		// Times at or after cal get ALLUtil.getDateDay; older times fall to the weekday logic
		// below.
		if (time >= cal.getTimeInMillis())
		{
			Date date;
			try
			{
				date = new Date(time);
			}
			catch (Exception ex)
			{
				date = new Date();
			}

			stringtime = ALLUtil.getDateDay(date);
		}
		else
		{
			Calendar tempcal = Calendar.getInstance();
			tempcal.setTimeInMillis(time);
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 1 gives 0 for Sunday
			// through 6 for Saturday, which indexes weekDays.
			int w = tempcal.get(Calendar.DAY_OF_WEEK) - 1;
			int now = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (now <= 0)
				now = 0;
			if (w <= 0)
				w = 0;
			// Counts whole days between cal and time, rounded down. Example: cal at Wednesday
			// 00:00 (now=3) and time Monday 10:00 differ by 38 hours, so day=1. That is below 3,
			// giving weekDays[1]. Tuesday 10:00 gives day=0, which shows "昨天".
			int day = (int) ((cal.getTimeInMillis() - time) / 86400000);
			// When cal falls on Sunday (now=0), any time older than one day shows as
			// year/month/day, because there is no earlier weekday in the same week.
			if (now == 0)
			{
				if (day == 0)
				{
					stringtime = "昨天";
				}
				else
				{
					stringtime = ALLUtil.getYMD(time);
				}
			}
			else
			{
				if (day == 0)
					stringtime = "昨天";
				else if (day >= now)
				{
					stringtime = ALLUtil.getYMD(time);
				}
				else
					stringtime = weekDays[w];
			}
		}
		return stringtime;
	}

	private void initListView(View view)
	{

		hotelListView = (SwipePullToRefreshListView) view
				.findViewById(R.id.totelListView);
		adapter = new HistoryMessageAdapter(getActivity(), list);
		hotelListView.setAdapter(adapter);

		SwipeMenuCreator creator = new SwipeMenuCreator()
		{

			@Override
			public void create(SwipeMenu menu)
			{
				// Only rows of view type 3 get a swipe menu; other types get an empty menu.
				switch (menu.getViewType())
				{
				case 3:
					createMenu3(menu);
					break;
				}
			}

			private void createMenu3(SwipeMenu menu)
			{
				SwipeMenuItem item1 = new SwipeMenuItem(getActivity());
				item1.setBackground(new ColorDrawable(Color.RED));
				// The 80 dp width is converted to pixels for the current screen density.
				item1.setWidth(dp2px(80));
				item1.setIcon(R.drawable.remove_iocn);
				menu.addMenuItem(item1);
			}

		};
		// set creator
		hotelListView.setMenuCreator(creator);

		hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Position 0 is ignored; other rows are read from the parent's adapter at the
				// clicked position.
				if (position == 0)
					return;
				if (hotelListView.getTag() != null && !list.isEmpty())
				{
					Object object = parent.getAdapter().getItem(position);
					if (object instanceof HMessage)
					{
						HMessage hMessage = (HMessage) object;
						if (hMessage.getEmConversation() != null)
						{
							// Clears the conversation's unread count and redraws, so the row's
							// unread state updates before the next screen opens.
							hMessage.getEmConversation().resetUnreadMsgCount();
							adapter.notifyDataSetChanged();
						}
						if (hMessage.getMSGtype() == 0)
						{
							SharedPreferences sp = getActivity()
									.getSharedPreferences(
											"XSWteacher",
											Context.MODE_PRIVATE);
							// Reads the new-message flag and resets it to false before launching,
							// then passes the old value to PushMessageActivity in the intent.
							boolean haveNewMessage = sp.getBoolean(
									"have_new_message", false);
							sp.edit()
									.putBoolean("have_new_message",
											false).commit();
							Intent intent = new Intent();
							intent.putExtra("have_new_message",
									haveNewMessage);
							intent.setClass(getActivity(),
									PushMessageActivity.class);
							startActivity(intent);
						}
						else if (hMessage.getMSGtype() == 1)
						{
							// The service chat opens only when the chat SDK reports a login;
							// otherwise the click does nothing.
							if (HXSDKHelper.getInstance().isLogined())
							{
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										ServiceChatActivity.class);
								startActivity(intent);
							}
						}
						else if (hMessage.getMSGtype() == 3)
						{
							EMConversation emConversation = hMessage
									.getEmConversation();
							if (emConversation != null)
							{
								EMMessage lastMessage = emConversation
										.getLastMessage();
								Intent intent = new Intent();
								intent.putExtra("chatType", 1);
								intent.putExtra("userId",
										emConversation.getUserName());
								if (lastMessage != null)
								{
									// If the last message was sent from this device, the peer's
									// name, image and phone are in its receive_* attributes. For
									// an incoming message they are in the send_* attributes.
									// Missing attributes default to "".
									if (lastMessage.direct == EMMessage.Direct.SEND)
									{
										intent.putExtra("username",
												lastMessage.getStringAttribute(
														"receive_name", ""));
										String url = lastMessage
												.getStringAttribute(
														"receive_image", "");
										intent.putExtra("hearimage", url);
										intent.putExtra("phone", lastMessage
												.getStringAttribute(
														"receive_phone", ""));
									}
									else
									{
										intent.putExtra("username",
												lastMessage.getStringAttribute(
														"send_name", ""));
										String url = lastMessage
												.getStringAttribute(
														"send_image", "");
										intent.putExtra("hearimage", url);
										intent.putExtra("phone", lastMessage
												.getStringAttribute(
														"send_phone", ""));
									}
								}
								intent.setClass(getActivity(),
										ChatActivity.class);
								startActivity(intent);
							}
						}
					}
				}
			}
		});
		hotelListView.setOnRefreshListener(new SwipePullToRefreshListView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				hidden = false;
				refresh();
			}
		});

		hotelListView.setOnMenuItemClickListener(new SwipePullToRefreshListView.OnMenuItemClickListener()
		{
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index)
			{
				switch (index)
				{
				case 0:
					// Reads the fragment's list directly at the swiped position. Deleting clears
					// that conversation in the SDK, then reloads so the row disappears.
					HMessage hMessage = list.get(position);
					if (hMessage != null)
					{
						EMConversation emConversation = hMessage
								.getEmConversation();
						EMChatManager.getInstance().clearConversation(
								emConversation.getUserName());
						hidden = false;
						refresh();
					}
					break;
				default:
					break;
				}
			}
		});

	}

	private int dp2px(int dp)
	{
		// Example: 80 dp at a display density of 2.0 gives 160 px; the float result is cast down
		// to an int.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void handleLvData(List<HMessage> ledatas, int what)
	{
		// Mode 3 replaces the list. Modes 4 and 5 both append. Any other value leaves the list
		// unchanged.
		switch (what)
		{
		case 3:
			list.clear();
			list.addAll(ledatas);
			break;
		case 4:
			list.addAll(ledatas);
			break;
		case 5:
			if (list.size() > 0)
			{
				for (HMessage datum : ledatas)
				{
					list.add(datum);
				}
			}
			else
			{
				list.addAll(ledatas);
			}
			break;
		}
	}

	public boolean isIsloading()
	{
		return isloading;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Reset so that the next refresh() after the fragment comes back is not blocked.
		hidden = false;
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Hiding sets the flag, so the refresh() that follows returns at once. Showing clears it
		// and reloads.
		this.hidden = hidden;
		refresh();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		String DemoHXSDKHelperTag = "HistoryMessageFragment";
		DemoHXSDKHelper hx = (DemoHXSDKHelper) HXSDKHelper.getInstance();
		// Registers this fragment under a fixed tag as the SDK helper's chat-view listener, so the
		// helper can call onRefresh() to reload the list.
		hx.putMessageChatViewListeners(DemoHXSDKHelperTag, this);
		hidden = false;
		refresh();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void refresh()
	{
		if (hidden)
			return;
		// Nothing loads without a non-empty session id; the flag is set before submitting so
		// repeated triggers do not start parallel loads.
		if (!XswApplication.getInstance().getSessionId().equals(""))
		{
			hidden = true;
			ServiceLoader.getInstance().submit(new Runnable()
			{

				@Override
				public void run()
				{
					SharedPreferences infoPreferences = XswApplication.app
							.getSharedPreferences(
									"XSWteacher",
									Context.MODE_PRIVATE);
					String msString = infoPreferences.getString(
							"push_message", "");
					ArrayList<HMessage> lists = new ArrayList<HMessage>();
					HMessage hMessage = new HMessage();
					hMessage.setContent(msString);
					hMessage.setMSGtype(0);
					HMessage hMessage0 = new HMessage();
					hMessage0.setMSGtype(1);
					HMessage hMessage1 = new HMessage();
					hMessage1.setMSGtype(2);
					// 获取所有会话，包括陌生人
					Hashtable<String, EMConversation> conversations = EMChatManager
							.getInstance().getAllConversations();
					// 过滤掉messages size为0的conversation
					List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
					// Locks the SDK's conversation table while iterating it, so it is not walked
					// during concurrent changes. Conversations with no messages are dropped.
					synchronized (conversations)
					{
						for (EMConversation conversation : conversations
								.values())
						{
							if (conversation.getAllMessages().size() != 0)
							{
								sortList.add(new Pair<Long, EMConversation>(
										conversation.getLastMessage()
												.getMsgTime(), conversation));
							}
						}
					}
					try
					{
						// A failure while sorting is only printed; the rows are then built in
						// whatever order sortList holds.
						sortConversationByLastChatTime(sortList);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					for (Pair<Long, EMConversation> pair : sortList)
					{
						// 关于客服的消息---特殊显示
						EMConversation emConversation = pair.second;
						// The conversation with this fixed user name is attached to the type 1
						// entry instead of becoming a type 3 chat row.
						if (emConversation.getUserName().equals("847199"))
						{
							hMessage0.setEmConversation(emConversation);
							continue;
						}
						HMessage temp = new HMessage();
						temp.setMSGtype(3);
						temp.setEmConversation(pair.second);
						lists.add(temp);
					}

					// With no conversations, a single type 4 row is added in place of chat rows.
					if (sortList == null || sortList.isEmpty())
					{
						HMessage hMessage4 = new HMessage();
						hMessage4.setMSGtype(4);
						lists.add(hMessage4);
					}
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = lists;
					// arg1=3 tells the Handler to replace the list rather than append.
					msg.arg1 = 3;
					msg.arg2 = 0;
					handler.sendMessage(msg);
				}
			});
		}
	}

	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList)
	{
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>()
				{
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2)
					{

						// Orders by descending last-message time. Example: times 100 and 200
						// return 1, so the 200 conversation comes first; equal times return 0 and
						// keep their order.
						if (con1.first.longValue() == con2.first.longValue())
						{
							return 0;
						}
						else if (con2.first > con1.first)
						{
							return 1;
						}
						else
						{
							return -1;
						}
					}

				});
	}

	/**
	 * Created as a field initializer with no Looper argument, so it handles messages on the thread
	 * that built the fragment. The background task only builds a new list and leaves the list
	 * update to this Handler.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// what 0 is a successful load: show the list, apply the rows by arg1 mode, mark it
			// loaded with tag 7, and stop both refresh indicators.
			if (msg.what == 0)
			{
				hotelListView.setVisibility(View.VISIBLE);
				if (msg.arg1 == 3)
				{
					hotelListView.onRefreshComplete("刷新" + new Date().toLocaleString());
					hotelListView.setSelection(0);

				}
				if (msg.obj instanceof ArrayList<?>)
				{
					List<HMessage> data = (ArrayList<HMessage>) msg.obj;
					handleLvData(data, msg.arg1);
					hotelListView.setTag(7);
				}
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();

			}
			else if (msg.what == -1)
			{
				// what -1 is a failed load: end the matching refresh state, set tag 6 and redraw
				// with the rows already held.
				if (msg.arg1 == 3)
				{
					hotelListView.onRefreshComplete("刷新" + new Date().toLocaleString());
					hotelListView.setSelection(0);
				}
				else if (msg.arg1 == 4)
				{
					hotelListView.onRefreshComplete();
					hotelListView.setSelection(0);
				}
				hotelListView.setTag(6);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
			}

		}
	};

	@Override
	public void onRefresh()
	{
		// Called through the chat-view listener interface; clears the gate so the reload always
		// runs.
		hidden = false;
		refresh();

	}

}
