// Stand-in for the Easemob demo helper (chatuidemo), which can't be had here: holds contacts and view listeners in memory.
package com.easemob.chatuidemo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.briletix.teacher.handler.MessageChatViewListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;

public class DemoHXSDKHelper extends HXSDKHelper {
	private Map<String, User> contactList = new HashMap<String, User>();
	private final Map<String, MessageChatViewListener> messageChatViewListeners = new HashMap<String, MessageChatViewListener>();

	/** From here on, each new message asks every registered view to refresh. */
	public boolean onInit(Context context) {
		EMChatManager.getInstance().registerEventListener(new EMEventListener() {
			@Override
			public void onEvent(EMNotifierEvent event) {
				ArrayList<MessageChatViewListener> listeners;
				synchronized (DemoHXSDKHelper.this) {
					listeners = new ArrayList<MessageChatViewListener>(messageChatViewListeners.values());
				}
				for (MessageChatViewListener listener : listeners)
					listener.onRefresh();
			}
		});
		return true;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** One listener per tag; a later one replaces the earlier. */
	public synchronized void putMessageChatViewListeners(String tag, MessageChatViewListener listener) {
		messageChatViewListeners.put(tag, listener);
	}
}
