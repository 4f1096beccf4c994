// Stand-in for the WeChat open SDK, which can't be had here: WeChat counts as not installed, nothing is sent and no payment completes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
