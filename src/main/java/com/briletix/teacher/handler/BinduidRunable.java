/*
 * Sends the given push registration id, with platform=android, to the bind-uid endpoint and
 * reports no result.
 */
package com.briletix.teacher.handler;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.HTTPUtil;

public class BinduidRunable implements Runnable {
	String jpush_id = "";

	public BinduidRunable(String regId) {
		this.jpush_id = regId;
	}

	@Override
	public void run() {
		// An empty id skips the request, and a null id would throw here, so callers must pass a
		// non-null string.
		if (!jpush_id.equals("")) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("jpush_id=");
			stringBuffer.append(jpush_id);
			stringBuffer.append("&");
			stringBuffer.append("platform=android");
			HTTPUtil.loginPostString(XswApplication.V2_URL_HOST
					+ "/push/binduid", stringBuffer.toString());
		}

	}

}
