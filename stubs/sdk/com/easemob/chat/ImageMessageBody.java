// Stand-in for the Easemob chat SDK 2.x, which can't be had here: keeps conversations and messages in memory, no network.
// Only text is sent and nothing is received, so no image message is ever made.
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {
	public String getFileName() {
		return null;
	}
}
