// Stand-in for the WeChat open SDK, which can't be had here: WeChat counts as installed, but a pay request always comes back unpaid (user cancelled) and nothing else is sent.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}
