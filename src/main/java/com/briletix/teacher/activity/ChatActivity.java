/*
 * Shows a one-to-one text conversation with the peer read from the launch extras, and sends new
 * text messages to that peer through the chat manager. refresh rebuilds messages from the stored
 * conversation plus failedMessages. Every path that changes either list (helper callback, send
 * result, send or resend) ends in a refresh, mostly by posting MSG_REFRESH or MSG_SEND_FAILED to
 * handler so the rebuild runs in handleMessage. Sending first reports any sensitive word from the
 * list loaded in onCreate, then tags the message with sender and peer attributes. ChatAdapter
 * draws each message as a left or right bubble with an optional time label and, on sent rows, a
 * resend mark.
 */
package com.briletix.teacher.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.util.DateUtils;
import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.SensitiveWord;
import com.briletix.teacher.handler.ChatonClick;
import com.briletix.teacher.handler.GetSensitiveWordsRunable;
import com.briletix.teacher.handler.MessageChatViewListener;
import com.briletix.teacher.handler.UploadSensitiveWordsRunable;
import com.briletix.teacher.utils.ImageConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One-to-one chat. Extras: chatType (1), userId (peer chat id), username, hearimage, phone and
 * sex of the peer. Every sent message carries the send_* / receive_* / sex attributes that the
 * message list reads.
 */
public class ChatActivity extends BaseActivity implements MessageChatViewListener, ChatonClick {

	/**
	 * What codes handled in handleMessage next to
	 * GetSensitiveWordsRunable.GET_SENSITIVE_WORDS_WHAT; the switch needs all three to differ.
	 */
	private static final int MSG_REFRESH = 1;
	private static final int MSG_SEND_FAILED = 2;
	/** Rows closer in time than this share one time label. */
	private static final long TIME_GAP = 5 * 60 * 1000;

	/**
	 * Peer fields filled by initPeer before the title or any message uses them; a missing extra
	 * leaves an empty string or 0.
	 */
	String userId = "";
	String username = "";
	String hearimage = "";
	String phone = "";
	int sex = 0;

	/**
	 * XSWteacher preferences, read for the own realname, face and username when sending and for
	 * the own head on sent rows.
	 */
	private SharedPreferences mSp;
	private EMConversation conversation;
	/**
	 * Backing list of ChatAdapter; refresh replaces its contents in place, so the adapter and any
	 * position handed to onLongClick index this same list.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	/**
	 * Messages whose last send failed. They are not in the conversation, so they are listed after
	 * it; tapping their mark sends them again.
	 */
	private List<EMMessage> failedMessages = new ArrayList<EMMessage>();
	/**
	 * Stays empty until the loader reports success, so text sent before that is not checked.
	 */
	private List<SensitiveWord> sensitiveWords = new ArrayList<SensitiveWord>();
	private ListView lv_chat;
	private EditText et_chat_input;
	private ChatAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		mSp = getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
		// initPeer runs before settitle because the title is the peer name; ServiceChatActivity
		// overrides it to set a fixed peer.
		initPeer();
		settitle(username);
		setLeft("");
		setRight(getString(R.string.chat_detail));
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		et_chat_input = (EditText) findViewById(R.id.et_chat_input);
		findViewById(R.id.bt_chat_send).setOnClickListener(this);
		adapter = new ChatAdapter();
		lv_chat.setAdapter(adapter);
		// The result comes back through handler as GET_SENSITIVE_WORDS_WHAT.
		ServiceLoader.getInstance().submit(new GetSensitiveWordsRunable(handler, 1, true));
	}

	/**
	 * Reads the peer from the extras.
	 */
	void initPeer() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userId = extras.getString("userId", "");
			username = extras.getString("username", "");
			hearimage = extras.getString("hearimage", "");
			phone = extras.getString("phone", "");
			sex = extras.getInt("sex", 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).putMessageChatViewListeners(
				getClass().getSimpleName(), this);
		// Reloads on each resume, after registering as the helper's listener, so messages that
		// arrived while the screen was away are shown.
		refresh();
	}

	/**
	 * Called by the chat helper, from any thread, when messages arrive.
	 */
	@Override
	public void onRefresh() {
		// Posts instead of calling refresh, so the list is rebuilt inside handleMessage and not on
		// the caller's thread.
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	private void refresh() {
		conversation = EMChatManager.getInstance().getConversation(userId);
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		// Failed messages always end the list, even when they are older than later stored ones.
		messages.addAll(failedMessages);
		// Showing the list counts as reading it, so the unread count is cleared on every refresh.
		conversation.resetUnreadMsgCount();
		adapter.notifyDataSetChanged();
		// Scrolls to the newest row; skipped when empty, since there is no last row to select.
		if (!messages.isEmpty()) {
			lv_chat.setSelection(messages.size() - 1);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REFRESH:
			refresh();
			break;
		case MSG_SEND_FAILED:
			// msg.obj is the message handed over by send's onError; adding it and refreshing makes
			// its fail mark visible.
			failedMessages.add((EMMessage) msg.obj);
			refresh();
			ShowToast.showTips(this, "发送失败");
			break;
		case GetSensitiveWordsRunable.GET_SENSITIVE_WORDS_WHAT:
			// Any other result keeps the previous list, which starts empty.
			if (msg.arg1 == GetSensitiveWordsRunable.GET_SENSITIVE_WORD_SUCCESSED) {
				sensitiveWords = (List<SensitiveWord>) msg.obj;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// tv_right is the title's right text, set to chat_detail in onCreate.
		if (v.getId() == R.id.bt_chat_send) {
			sendText(et_chat_input.getText().toString());
		} else if (v.getId() == R.id.tv_right) {
			onClick((Object) null);
		}
	}

	private void sendText(String text) {
		// An empty message is not sent.
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		// The check and the message body both use the untrimmed text; trimming only decides
		// whether anything is sent.
		checkSensitiveWords(text);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(userId);
		// Sender fields come from the own profile in preferences and receiver fields from the peer
		// extras; getView reads send_image back on received rows.
		message.setAttribute("send_name", mSp.getString("realname", ""));
		message.setAttribute("send_image", mSp.getString("face", ""));
		message.setAttribute("send_phone", mSp.getString("username", ""));
		message.setAttribute("receive_name", username);
		message.setAttribute("receive_image", hearimage);
		message.setAttribute("receive_phone", phone);
		message.setAttribute("sex", sex);
		// Input is cleared before sending, so a failed message can only be sent again through its
		// fail mark.
		et_chat_input.setText("");
		send(message);
		// Shows the new message at once rather than waiting for the send callback.
		refresh();
	}

	/**
	 * Reports a message that holds a sensitive word and shows the word's notice. The message is
	 * still sent.
	 */
	private void checkSensitiveWords(String text) {
		// Stops at the first matching keyword, so one message reports and shows at most one word;
		// an empty keyword is skipped because every text contains it.
		for (SensitiveWord word : sensitiveWords) {
			if (!TextUtils.isEmpty(word.getKeyword()) && text.contains(word.getKeyword())) {
				ServiceLoader.getInstance().submit(new UploadSensitiveWordsRunable(handler, word, text));
				if (!TextUtils.isEmpty(word.getMsg())) {
					ShowToast.showTips(this, word.getMsg());
				}
				return;
			}
		}
	}

	/**
	 * The chat manager stores a sent message in the conversation.
	 */
	private void send(final EMMessage message) {
		// Removing first keeps a single copy in failedMessages across resends: success drops the
		// fail mark, and a new failure adds the message back in handleMessage.
		failedMessages.remove(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Both results are posted to handler instead of touching the list from the chat
				// manager's callback.
				handler.sendEmptyMessage(MSG_REFRESH);
			}

			@Override
			public void onError(int code, String error) {
				handler.sendMessage(handler.obtainMessage(MSG_SEND_FAILED, message));
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * Opens the chat detail page (peer, clear history).
	 */
	@Override
	public void onClick(Object mobject) {
		// The argument is not read: the head click in ChatAdapter passes a message and the title's
		// right text passes null, and both open the same page.
		Intent intent = new Intent(this, ChatdetailActivity.class);
		intent.putExtra("userid", userId);
		intent.putExtra("teachername", username);
		intent.putExtra("image", hearimage);
		startActivity(intent);
	}

	/**
	 * Copies a text message.
	 */
	@Override
	public void onLongClick(int position, int type) {
		// position indexes messages as drawn by ChatAdapter; type is not read.
		EMMessage message = messages.get(position);
		if (message.getType() == EMMessage.Type.TXT) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Only text bodies are copied; other types do nothing and show no toast.
			clipboard.setPrimaryClip(ClipData.newPlainText(null,
					((TextMessageBody) message.getBody()).getMessage()));
			ShowToast.showTips(this, "已复制");
		}
	}

	/**
	 * Sends a failed message again.
	 */
	@Override
	public void onReClick(Object msg) {
		send((EMMessage) msg);
		refresh();
	}

	private CharSequence getContent(EMMessage message) {
		// Text gets SmileUtils' emoji spans, other known types show a fixed label from resources,
		// and any other type shows nothing.
		switch (message.getType()) {
		case TXT:
			return SmileUtils.getSmiledText(this, ((TextMessageBody) message.getBody()).getMessage());
		case IMAGE:
			return getString(R.string.picture);
		case VOICE:
			return getString(R.string.voice);
		case VIDEO:
			return getString(R.string.video);
		case LOCATION:
			return getString(R.string.location_prefix);
		case FILE:
			return getString(R.string.file);
		default:
			return "";
		}
	}

	private void showHead(String url, ImageView imageView) {
		// The default is set first so a recycled row never keeps the previous head while the new
		// one loads or when url is empty.
		imageView.setImageResource(R.drawable.default_headshow);
		if (!TextUtils.isEmpty(url)) {
			ServiceLoader.getInstance().displayImage(ImageConfig.getInstance().getOptions(), url, imageView);
		}
	}

	/**
	 * One item layout holds both a left (received) and a right (sent) bubble; getView shows one
	 * and hides the other.
	 */
	class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their old state, so every visibility and listener below is set on
			// each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message,
						parent, false);
			}
			final EMMessage message = messages.get(position);
			TextView tv_chat_time = (TextView) convertView.findViewById(R.id.tv_chat_time);
			// With TIME_GAP at 300000 ms, a message 299000 ms after the previous one shares its
			// label and one 301000 ms after gets its own; exactly 300000 ms still shares. The
			// first row always shows one.
			if (position == 0 || message.getMsgTime() - messages.get(position - 1).getMsgTime() > TIME_GAP) {
				tv_chat_time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
				tv_chat_time.setVisibility(View.VISIBLE);
			} else {
				tv_chat_time.setVisibility(View.GONE);
			}
			boolean sent = message.direct == EMMessage.Direct.SEND;
			convertView.findViewById(R.id.ll_chat_left).setVisibility(sent ? View.GONE : View.VISIBLE);
			convertView.findViewById(R.id.ll_chat_right).setVisibility(sent ? View.VISIBLE : View.GONE);
			TextView tv_content = (TextView) convertView.findViewById(sent ? R.id.tv_chat_right : R.id.tv_chat_left);
			// SPANNABLE keeps the emoji spans from getContent.
			tv_content.setText(getContent(message), TextView.BufferType.SPANNABLE);
			tv_content.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ChatActivity.this.onLongClick(position, 0);
					return true;
				}
			});
			if (sent) {
				showHead(mSp.getString("face", ""), (ImageView) convertView.findViewById(R.id.iv_chat_head_right));
				View tv_chat_fail = convertView.findViewById(R.id.tv_chat_fail);
				// The mark shows only while the message is in failedMessages; tapping it resends
				// through onReClick.
				tv_chat_fail.setVisibility(failedMessages.contains(message) ? View.VISIBLE : View.GONE);
				tv_chat_fail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onReClick(message);
					}
				});
			} else {
				ImageView head = (ImageView) convertView.findViewById(R.id.iv_chat_head_left);
				// A received row's head comes from the message's send_image attribute, falling
				// back to the peer's hearimage when the attribute is missing.
				showHead(message.getStringAttribute("send_image", hearimage), head);
				head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChatActivity.this.onClick((Object) message);
					}
				});
			}
			return convertView;
		}
	}
}
