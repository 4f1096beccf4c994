// Stand-in for the WeChat open SDK, which can't be had here: WeChat counts as installed, but a pay request always comes back unpaid (user cancelled) and nothing else is sent.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject mediaObject) {
	}
}
