/*
 * Lists credit log entries. Each CreditsLogBean's numeric type picks a label and a bundled icon,
 * its amount is shown as text, and its creation time is shown as a date. Rows are recycled through
 * a ListItemView holder kept in the view tag. Separately, the constructor loads a dash-joined list
 * of uids from the given SharedPreferences. saveListNumbers writes that list back with a timestamp
 * and a remaining limit, and both use the keys contact_uids and last_update_time.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.CreditsLogBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CreditsLogAdapter extends BaseAdapter {

	Context context;
	/**
	 * 视图容器
	 */
	private LayoutInflater listContainer;
	/**
	 * 数据源
	 */
	private List<CreditsLogBean> listItems;
	Handler handler;
	Bitmap bitmapdefaut;
	float down_x = 0;
	SimpleDateFormat ydate;

	ArrayList<String> mListNumbers;

	SharedPreferences mSp;

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param chathistoryitems
	 */

	public CreditsLogAdapter(Context context,
			List<CreditsLogBean> chathistoryitems, Handler handler,
			SharedPreferences sp) {
		this.listContainer = LayoutInflater.from(context);
		this.listItems = chathistoryitems;
		this.handler = handler;
		this.context = context;
		// The capacity of 6 only sizes the backing array; the list still grows past it.
		mListNumbers = new ArrayList<String>(6);
		bitmapdefaut = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_headshow);
		mSp = sp;
		initListNumbers();
	}

	/**
	 * Restores the uid list only if it was saved within the last 24 hours.
	 */
	private void initListNumbers() {
		String uids = mSp.getString("contact_uids", "");
		// Splitting on "-" reverses the join done in saveListNumbers.
		String[] splitNumbers = uids.split("-");
		long last_time = mSp.getLong("last_update_time", 0);
		long current = new Date().getTime();
		// 24*60*60*1000 is 86,400,000 ms, computed as long because of the cast. Older data, or no
		// saved time (default 0), leaves the list empty.
		if (current - last_time < (long) 24 * 60 * 60 * 1000) {
			for (String string : splitNumbers) {
				mListNumbers.add(string);
			}
		}
	}


	/**
	 * Joins the uids with "-" (a, b, c becomes "a-b-c") and stamps the current time. It stores
	 * contact_limit as 3 minus the count, so two uids leave 1 and four give -1.
	 */
	private void saveListNumbers() {
		SharedPreferences.Editor edit = mSp.edit();
		String tmpStr = "";
		for (int i = 0; i < mListNumbers.size(); i++) {
			String uid = mListNumbers.get(i);
			if (i == 0) {
				tmpStr = tmpStr + uid;
			} else {
				tmpStr = tmpStr + "-" + uid;
			}
		}
		edit.putString("contact_uids", tmpStr);
		edit.putLong("last_update_time", new Date().getTime());
		edit.putInt("contact_limit", 3 - mListNumbers.size());
		// commit writes synchronously on the calling thread before returning.
		edit.commit();

	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		CreditsLogBean CreditsLogBeans = listItems.get(position);
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the parent's layout params
			// without attaching the row; ListView attaches it itself.
			convertView = listContainer.inflate(R.layout.item_credits_log,
					parent, false);
			listItemView = new ListItemView();
			listItemView.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			listItemView.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			listItemView.header = (ImageView) convertView
					.findViewById(R.id.header);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
			// This lookup comes after setTag, which still works because the tag holds the same
			// holder object that is filled in here.
			listItemView.credits_count = (TextView) convertView
					.findViewById(R.id.credits_count);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		int type = CreditsLogBeans.getType();

		// 11 is daily check-in, 51 certification, 52 and 53 filling in a log, 54 parent praise,
		// 100 a gift exchange and 19 a failed exchange. Any other code shows 其他. Only type 100
		// draws its amount in #666666; all others use #ff4400.
		if (type == 11) {
			listItemView.tv_username.setText("每日签到");
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.icon_daily_check, listItemView.header);
			listItemView.credits_count.setText(CreditsLogBeans.getAmount());
			listItemView.credits_count.setTextColor(Color.parseColor("#ff4400"));
		}else if (type == 51 ) {
			listItemView.tv_username.setText("完成认证");
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.through_certification, listItemView.header);
			listItemView.credits_count.setText(CreditsLogBeans.getAmount());
			listItemView.credits_count.setTextColor(Color.parseColor("#ff4400"));
		}else if (type == 52 || type == 53) {
			listItemView.tv_username.setText("填写日志");
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.complete_fill_in, listItemView.header);
			listItemView.credits_count.setText(CreditsLogBeans.getAmount());
			listItemView.credits_count.setTextColor(Color.parseColor("#ff4400"));
		} else if (type == 54) {
			listItemView.tv_username.setText("家长好评");
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.parent_praise, listItemView.header);
			listItemView.credits_count.setText(CreditsLogBeans.getAmount());
			listItemView.credits_count.setTextColor(Color.parseColor("#ff4400"));
		}else if (type == 100) {
			listItemView.tv_username.setText("兑换礼品");
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.icon_credits_exchange, listItemView.header);
			listItemView.credits_count.setText(CreditsLogBeans.getAmount());
			listItemView.credits_count.setTextColor(Color.parseColor("#666666"));
		}else if (type == 19) {
			listItemView.tv_username.setText("兑换失败");
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.icon_credits_exchange, listItemView.header);
			listItemView.credits_count.setText(CreditsLogBeans.getAmount());
			listItemView.credits_count.setTextColor(Color.parseColor("#ff4400"));
		}else{
			listItemView.tv_username.setText("其他");
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.icon_credits_other, listItemView.header);
			listItemView.credits_count.setText(CreditsLogBeans.getAmount());
			listItemView.credits_count.setTextColor(Color.parseColor("#ff4400"));
		}
		// createTime holds seconds as a string, so it is scaled by 1000 to milliseconds before
		// ALLUtil.getYMD. A non-numeric value makes parseLong throw NumberFormatException.
		listItemView.tv_time.setText(ALLUtil.getYMD(Long.parseLong(CreditsLogBeans.getCreateTime())*1000));
		return convertView;
	}

	/**
	 * This holder caches the icon, label, time and amount views for one row.
	 */
	class ListItemView {
		public ImageView header;
		public TextView tv_username, tv_time;
		public TextView credits_count;
	}

}
