package com.briletix.teacher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push SDK's custom messages and hands each to MyService as the "title", "message"
 * and "extras" extras, where it becomes a notification.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && bundle != null) {
			Intent service = new Intent(context, MyService.class);
			service.putExtra("title", bundle.getString(JPushInterface.EXTRA_TITLE));
			service.putExtra("message", bundle.getString(JPushInterface.EXTRA_MESSAGE));
			service.putExtra("extras", bundle.getString(JPushInterface.EXTRA_EXTRA));
			context.startService(service);
		}
	}
}
