// Stand-in for the Easemob demo helper (chatuidemo), which can't be had here: holds contacts in memory.
package com.easemob.chatuidemo;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.briletix.teacher.handler.MessageChatViewListener;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.domain.User;

public class DemoHXSDKHelper extends HXSDKHelper {
	private Map<String, User> contactList = new HashMap<String, User>();

	public boolean onInit(Context context) {
		return true;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** No message is received, so no view is ever asked to refresh. */
	public void putMessageChatViewListeners(String tag, MessageChatViewListener listener) {
	}
}
