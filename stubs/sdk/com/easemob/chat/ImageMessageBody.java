// Stand-in for the Easemob chat SDK 2.x, which can't be had here: keeps conversations and messages in memory, no network.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
	private final String fileName;

	public ImageMessageBody(File file) {
		this.fileName = file.getName();
	}

	public String getFileName() {
		return fileName;
	}
}
