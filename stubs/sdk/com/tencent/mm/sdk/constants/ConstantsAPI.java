// Stand-in for the WeChat open SDK, which can't be had here: WeChat counts as not installed, nothing is sent and no payment completes.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}
