// Stand-in for the Easemob chat SDK 2.x, which can't be had here: keeps conversations and messages in memory, no network.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public Direct direct = Direct.SEND;
	private final Type type;
	private MessageBody body;
	String from = "";
	String to = "";
	private final long msgTime = System.currentTimeMillis();
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public Type getType() {
		return type;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public synchronized void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public synchronized void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public synchronized String getStringAttribute(String key, String def) {
		Object v = attributes.get(key);
		return v instanceof String ? (String) v : def;
	}

	public synchronized int getIntAttribute(String key, int def) {
		Object v = attributes.get(key);
		return v instanceof Integer ? (Integer) v : def;
	}

	/**
	 * No setter in this stub stores a Boolean, so this always returns def; the Easemob SDK also
	 * has a boolean setAttribute whose value it returns.
	 */
	public synchronized boolean getBooleanAttribute(String key, boolean def) {
		Object v = attributes.get(key);
		return v instanceof Boolean ? (Boolean) v : def;
	}
}
