/*
 * Shows recent visitors in a list, each with a name, a visit time, an avatar and a contact button,
 * and caps how many distinct visitors may be contacted per day. The contacted uids are kept in
 * mListNumbers. initListNumbers loads them from SharedPreferences in the constructor, and
 * saveListNumbers writes them back whenever the button opens a chat. getView reads that list to
 * draw each button as contacted or not. The click handler checks the cap of three, records the
 * uid, saves and starts ChatActivity.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.activity.ChatActivity;
import com.briletix.teacher.bean.RecentVisitor;
import com.briletix.teacher.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MyRecentVisitorsAdapter extends BaseAdapter{
	float down_x = 0;
	int whiteText=Color.parseColor("#ffffff");
	int blackText=Color.parseColor("#333333");
	private LayoutInflater listContainer;// /视图容器
	private List<RecentVisitor> listItems; // 数据列表
	Handler handler;
	Context context;
	SimpleDateFormat ydate;
	int sex;
	String face;
	Bitmap bitmapdefaut;
	SharedPreferences mSp;
	/**
	 * Uids contacted within the current window; both the button appearance and the cap of three
	 * read this list.
	 */
	ArrayList<String> mListNumbers = new ArrayList<String>(6);
	
	public MyRecentVisitorsAdapter(Context context,List<RecentVisitor> data,Handler handler,SharedPreferences sp){
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.listItems = data;
		this.handler=handler;
		this.context=context;
		bitmapdefaut=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_headshow);
		mSp=sp;
		// Formats month, day and time in the Asia/Shanghai zone; for example, epoch 0 prints
		// "01月01日 08:00:00".
		ydate=new SimpleDateFormat("MM月dd日 HH:mm:ss");
		ydate.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		initListNumbers();
	}
	/**
	 * 初始化联系人列表
	 */
	private void initListNumbers() {
		// Stored uids are joined by "-" and kept only if the last save was under 86400000 ms (24
		// hours) ago; otherwise the list starts empty. An empty stored string still splits into
		// one empty-string entry.
		String numbers = mSp.getString("contact_uids", "");
		String[] split = numbers.split("-");
		long lastUpdateTime = mSp.getLong("last_update_time", 0);
		Date now = new Date();
		long diff = now.getTime() - lastUpdateTime;
		// 一天之内的联系记录才有效
		if(diff < 86400000L){
			for (String string : split) {
				mListNumbers.add(string);
			}
		}
	}
	private void saveListNumbers() {
		SharedPreferences.Editor edit = mSp.edit();
		String tmpStr = "";
		// Joins the uids with "-" so initListNumbers can split them back; for example, ["a","b"]
		// becomes "a-b".
		for (int i = 0; i < mListNumbers.size(); i++) {
			String uid = mListNumbers.get(i);
			if (i == 0) {
				tmpStr+=uid;
			}else{
				tmpStr+="-"+uid;
			}
		}
		edit.putString("contact_uids", tmpStr);
		// Each save stamps the current time, so the 24-hour window restarts from the latest
		// contact rather than the first.
		edit.putLong("last_update_time", new Date().getTime());
		// Records how many of the three contacts remain; for example, two saved uids store 1.
		edit.putInt("contact_limit", 3-mListNumbers.size());
		// commit writes synchronously on the calling thread.
		edit.commit();
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		final RecentVisitor messageItem = listItems.get(position);
		if (convertView == null) {
			// Inflating with the parent and false applies the row's layout params without
			// attaching the row.
			convertView =listContainer.inflate(R.layout.item_recent_visitor, parent, false);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			listItemView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			listItemView.but_Contact_him = (Button) convertView.findViewById(R.id.but_Contact_him);
			listItemView.header = (RoundImageView) convertView.findViewById(R.id.header);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		final String uid = messageItem.getUid();
		// Recycled rows keep their old state, so both branches set visibility. A row without a uid
		// hides the button but still reserves its space.
		if(TextUtils.isEmpty(uid)){
			listItemView.but_Contact_him.setVisibility(View.INVISIBLE);
		}else{
			listItemView.but_Contact_him.setVisibility(View.VISIBLE);
			boolean haslianxi = mListNumbers.contains(uid);
			listItemView.but_Contact_him.setBackgroundResource(haslianxi?R.drawable.bg_home_contact_red:R.drawable.btn_login_blue);
			listItemView.but_Contact_him.setTextColor(haslianxi ? blackText : whiteText);
			listItemView.but_Contact_him.setText(haslianxi?"已联系":"联系TA");
			// A fresh listener is attached on every bind, so it captures this row's uid and item
			// rather than those of the row the view last showed.
			listItemView.but_Contact_him.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing happens unless the chat SDK helper reports a logged-in session.
					if (HXSDKHelper.getInstance().isLogined()) {
						// Once exactly three distinct uids are recorded, a new uid is refused with
						// a toast. An already contacted uid can still reopen its chat without
						// adding to the count.
						if (!mListNumbers.contains(uid) && mListNumbers.size() == 3){
							ShowToast.showTips(context, "本日联系次数已经用完");
						}else{
							if(!mListNumbers.contains(uid)){
								mListNumbers.add(uid);
							}
							saveListNumbers();
							Intent intent=new Intent();
							intent.putExtra("chatType", 1);
							intent.putExtra("userId", messageItem.getUid());
							intent.putExtra("chatType", 1);
							// getRealname must not be null; an empty name is sent and shown as
							// "家长".
							if(messageItem.getRealname().equals("")){
								intent.putExtra("username", "家长");
							}else{
								intent.putExtra("username", messageItem.getRealname());
							}
							intent.putExtra("hearimage", messageItem.getFace());
							intent.putExtra("phone", "");
							intent.putExtra("sex", messageItem.getSex());
							intent.setClass(context, ChatActivity.class);
							context.startActivity(intent);
						}
					}
				}
			});
		}
		
		if(messageItem.getRealname().equals("")){
			listItemView.tv_username.setText("家长");
		}else{
			listItemView.tv_username.setText(messageItem.getRealname());
		}
		Date date = null;
		try {
			// UpdateTime is parsed as epoch milliseconds. A non-numeric or null value throws
			// NumberFormatException, and the current time is shown instead.
			date = new Date(Long.parseLong(messageItem.getUpdateTime()));
		} catch (Exception e) {
			e.printStackTrace();
			date = new Date();
		}
		listItemView.tv_time.setText(ydate.format(date));
		
		// sex and face are fields overwritten on every bind, so they hold the values of the last
		// bound row.
		sex=messageItem.getSex();
		face=messageItem.getFace();
		if(!face.equals("")){
			ImageLoader.getInstance().displayImage(face,listItemView.header);
		}else{
			if(sex==0){
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image,listItemView.header);
			}else if(sex==1){
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_girl_use_image,listItemView.header);
			}else{
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image,listItemView.header);
			}
		}
		return convertView;
	}
	
	class ListItemView{
		public Button but_Contact_him;
		public TextView tv_time;
		public TextView tv_username; 
		public RoundImageView header;
	}

}
