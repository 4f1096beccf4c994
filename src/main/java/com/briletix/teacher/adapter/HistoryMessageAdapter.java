package com.briletix.teacher.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.HMessage;
import com.briletix.teacher.view.RoundImageView;

import java.util.Date;
import java.util.List;

/**
 * List adapter that mixes five row layouts, chosen per item by HMessage.getMSGtype().
 */
public class HistoryMessageAdapter extends BaseAdapter {
	private LayoutInflater listContainer; // 视图容器
	private List<HMessage> listItems; // 数据集合
	float down_x = 0.0f;
	Context context;

	public HistoryMessageAdapter(Context context, List<HMessage> data) {
		listContainer = LayoutInflater.from(context);
		listItems = data;
		this.context = context;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires getItemViewType to return 0 to 4 here, so every MSGtype must stay
		// below this count, or recycling views fails.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		HMessage message = listItems.get(position);
		// ListView only hands back a convertView built for the same type, so the tag cast in
		// getView matches the holder created for that type.
		return message.getMSGtype();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SystemView sysitemView = null;
		ListItemViewTitle titleView = null;
		ListItemView listItemView = null;
		MessageView messageView = null;
		final HMessage hMessage = listItems.get(position);
		int type = getItemViewType(position);
		// Types 2 and 4 are not read back or bound below, so those rows show only what their
		// layouts contain.
		if (convertView == null) {
			switch (type) {

			// 系统消息
			case 0:
				convertView = listContainer.inflate(R.layout.secretary_message_item, null);
				sysitemView = new SystemView();
				sysitemView.header = (ImageView) convertView.findViewById(R.id.header);
				sysitemView.teachername = (TextView) convertView.findViewById(R.id.teachername);
				sysitemView.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				convertView.setTag(sysitemView);
				break;
			case 1:
				convertView = listContainer.inflate(R.layout.customer_message_item, null);
				listItemView = new ListItemView();
				listItemView.header = (RoundImageView) convertView.findViewById(R.id.header);
				listItemView.teachername = (TextView) convertView.findViewById(R.id.teachername);
				listItemView.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
				convertView.setTag(listItemView);
				break;
			// 历史消息
			case 2:
				convertView = listContainer.inflate(R.layout.title_message_item, null);
				titleView = new ListItemViewTitle();
				titleView.teachername = (TextView) convertView.findViewById(R.id.teachername);
				convertView.setTag(titleView);
				break;
			case 3:
				convertView = listContainer.inflate(R.layout.history_message_item, null);

				messageView = new MessageView();
				messageView.teachername = (TextView) convertView.findViewById(R.id.teachername);
				messageView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				messageView.tv_info = (TextView) convertView.findViewById(R.id.tv_info);

				messageView.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
				messageView.header = (RoundImageView) convertView.findViewById(R.id.header);

				convertView.setTag(messageView);
				break;

			case 4:
				convertView = listContainer.inflate(R.layout.message_empty_item, null);
				break;

			default:
				break;
			}
		} else {
			switch (type) {
			case 0:
				sysitemView = (SystemView) convertView.getTag();
				break;
			case 1:
				listItemView = (ListItemView) convertView.getTag();
				break;
			case 3:
				messageView = (MessageView) convertView.getTag();
				break;
			default:
				break;
			}
		}

		switch (type) {
		case 0:
			if (!TextUtils.isEmpty(hMessage.getContent())) {

				sysitemView.tv_info.setVisibility(View.VISIBLE);
				sysitemView.tv_info.setText(hMessage.getContent());
			} else {
				sysitemView.tv_info.setVisibility(View.GONE);
			}

			break;
		case 1:
			EMConversation emConversation = hMessage.getEmConversation();

			// Every bound type-1 row overwrites this key, so the stored value is the count from
			// the row bound last, not a total; null conversations store 0.
			SharedPreferences mSp = context.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
			int unreadMsgCount = emConversation != null ? emConversation.getUnreadMsgCount() : 0;
			mSp.edit().putString("unreadMsgCount", String.valueOf(unreadMsgCount)).commit();
			if (null == emConversation) {
				listItemView.tv_sum.setVisibility(View.GONE);
				listItemView.tv_sum.setText("");
			} else {

				// Counts of 99 or more show "99+", and zero or less hides the badge. For example,
				// 120 gives "99+" and 5 gives "5".
				if (emConversation.getUnreadMsgCount() >= 99) {
					listItemView.tv_sum.setText("99+");
					listItemView.tv_sum.setVisibility(View.VISIBLE);
				} else if (emConversation.getUnreadMsgCount() <= 0) {
					listItemView.tv_sum.setVisibility(View.GONE);
				} else {
					listItemView.tv_sum.setVisibility(View.VISIBLE);
					listItemView.tv_sum.setText(emConversation.getUnreadMsgCount() + "");
				}

			}
			break;
		case 3:
			messageView(messageView, hMessage);

			break;

		default:
			break;
		}

		return convertView;
	}

	class SystemView {
		ImageView header;
		TextView teachername;
		TextView tv_info;
		TextView tv_surplus_hours;

	}

	class ListItemView {
		RoundImageView header;
		TextView teachername;
		TextView tv_sum;
	}

	class ListItemViewTitle {
		TextView teachername;

	}

	/**
	 * Binds a conversation row from its last message: digest, time, peer name, avatar and unread
	 * badge. Name, info and time are left untouched when there is no last message.
	 */
	void messageView(MessageView itemView, HMessage messageItem) {
		String username = "";
		String image = "";
		int sex = 0;
		EMConversation emConversation = messageItem.getEmConversation();

		if (null != emConversation) {
			EMMessage lastMessage = emConversation.getLastMessage();

			if (null != lastMessage) {
				// "sex" defaults to 0 when absent, and is only used to pick the fallback avatar
				// when no image URL is found.
				sex = lastMessage.getIntAttribute("sex", 0);
				itemView.tv_info.setText(
						SmileUtils.getSmiledText(context, getMessageDigest(lastMessage, (context))),
						TextView.BufferType.SPANNABLE);
				itemView.tv_time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
				// For a sent message the other party is the receiver, so the receive_* attributes
				// describe the peer. For a received message the send_* attributes do.
				if (lastMessage.direct == EMMessage.Direct.SEND) {
					image = lastMessage.getStringAttribute("receive_image", "");
					username = lastMessage.getStringAttribute("receive_name", "");
				} else {
					image = lastMessage.getStringAttribute("send_image", "");
					username = lastMessage.getStringAttribute("send_name", "");
				}

				// Messages without a name attribute fall back to the conversation's user name.
				if (!TextUtils.isEmpty(username)) {
					itemView.teachername.setText(username);
				} else {
					itemView.teachername.setText(emConversation.getUserName());
				}
			}

			// Like type 1 rows, each bound row overwrites the same stored count.
			SharedPreferences mSp = context.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
			int unreadMsgCount = emConversation.getUnreadMsgCount();
			mSp.edit().putString("unreadMsgCount", String.valueOf(unreadMsgCount)).commit();
			if (emConversation.getUnreadMsgCount() >= 99) {
				itemView.tv_sum.setText("99+");
				itemView.tv_sum.setVisibility(View.VISIBLE);
			} else if (emConversation.getUnreadMsgCount() <= 0) {
				itemView.tv_sum.setVisibility(View.GONE);
			} else {
				itemView.tv_sum.setVisibility(View.VISIBLE);
				itemView.tv_sum.setText(emConversation.getUnreadMsgCount() + "");
			}

		}

		// image stays "" when there is no conversation, no last message or no image attribute, so
		// the fallback drawable is shown.
		if (!image.equals("")) {
			ImageLoader.getInstance().displayImage(image, itemView.header);
		} else {

			// Any sex value other than 1 uses the same drawable as 0.
			if (sex == 0) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image,
						itemView.header);

			} else if (sex == 1) {

				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_girl_use_image,
						itemView.header);

			} else {

				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image, itemView.header);

			}

		}

	}

	class MessageView {
		RoundImageView header;
		TextView teachername;
		TextView tv_info;
		TextView tv_time;
		TextView tv_sum;
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		// Message types not listed give "", which becomes an empty info line.
		switch (message.getType()) {
		case LOCATION: // 位置消息
			// A received location returns right away, with the sender id filled into the format
			// string. A sent one uses only the prefix.
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recv);
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.picture) + imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			// A text message flagged as a voice call gets a prefix before its text. Other text
			// messages show the text alone.
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		default:
			return "";
		}

		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
