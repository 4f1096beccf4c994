// Stand-in for the WeChat open SDK, which can't be had here: WeChat counts as installed, but a pay request always comes back unpaid (user cancelled) and nothing else is sent.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
