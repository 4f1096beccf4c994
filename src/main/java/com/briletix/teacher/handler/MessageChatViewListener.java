/*
 * Callback asking the implementer to refresh its chat view.
 */
package com.briletix.teacher.handler;

public interface MessageChatViewListener {
	public abstract void onRefresh();
}
