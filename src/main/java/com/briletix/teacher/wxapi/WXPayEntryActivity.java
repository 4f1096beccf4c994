/*
 * Receives the WeChat SDK's callback intents, rebroadcasts the result code of a pay response
 * inside the app and then closes itself for any response.
 */
package com.briletix.teacher.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat pay callback. Hands the pay result code to PayActivity through the local broadcast
 * "PAY_ACTIVITY" (int extra "errCode") and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same SDK object handles later intents in onNewIntent, which relies on onCreate
		// having run first.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates getIntent() so it returns the newest callback, not the first one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent("PAY_ACTIVITY");
			intent.putExtra("errCode", resp.errCode);
			// The local broadcast reaches only receivers registered in this process at this
			// moment.
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		finish();
	}
}
