// Stand-in for the WeChat open SDK, which can't be had here: WeChat counts as installed, but a pay request always comes back unpaid (user cancelled) and nothing else is sent.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
