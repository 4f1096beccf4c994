// Stand-in for the Easemob chat SDK 2.x, which can't be had here: keeps conversations and messages in memory, no network.
// Each account has its own conversations; callbacks are called at once, on the caller's thread. No message is received.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, Hashtable<String, EMConversation>> accounts = new HashMap<String, Hashtable<String, EMConversation>>();
	private String currentUser = "";

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			callback.onError(-1, "invalid user or password");
			return;
		}
		synchronized (this) {
			currentUser = username;
		}
		callback.onSuccess();
	}

	private synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized boolean isLoggedIn() {
		return currentUser.length() != 0;
	}

	public synchronized void logout() {
		currentUser = "";
	}

	public void logout(EMCallBack callback) {
		logout();
		if (callback != null)
			callback.onSuccess();
	}

	/** Never null; empty while no one is logged in. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> table = accounts.get(currentUser);
		if (table == null) {
			table = new Hashtable<String, EMConversation>();
			accounts.put(currentUser, table);
		}
		return table;
	}

	public EMConversation getConversation(String username) {
		Hashtable<String, EMConversation> table = getAllConversations();
		synchronized (table) {
			EMConversation conversation = table.get(username);
			if (conversation == null) {
				conversation = new EMConversation(username);
				table.put(username, conversation);
			}
			return conversation;
		}
	}

	/** The message lands in the conversation of its receiver. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (!isLoggedIn()) {
			if (callback != null)
				callback.onError(-1, "not logged in");
			return;
		}
		message.from = getCurrentUser();
		getConversation(message.to).addMessage(message);
		if (callback != null)
			callback.onSuccess();
	}

	public boolean clearConversation(String username) {
		EMConversation conversation = getAllConversations().get(username);
		if (conversation == null)
			return false;
		conversation.clear();
		return true;
	}
}
