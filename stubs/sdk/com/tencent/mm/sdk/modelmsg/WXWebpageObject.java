// Stand-in for the WeChat open SDK, which can't be had here: WeChat counts as not installed, nothing is sent and no payment completes.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
