/*
 * Binds a bank card by POSTing the holder name, bank code, account and region to the
 * bind-bank-card endpoint, then sends one Handler message with the caller's action in what. arg1
 * becomes 0 only when the reply has ret 0 and a msg. Every other outcome, including no reply or an
 * unparsable one, leaves arg1 at -1 and changes only obj.
 */
package com.briletix.teacher.handler;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Card;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindcardRunnable implements Runnable {

	Handler handler;
	int action;
	Card card;

	public BindcardRunnable(Handler handler, int action, Card card) {
		this.handler = handler;
		this.action = action;
		this.card = card;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		msg.what = action;
		msg.arg1 = -1;
		msg.obj = "网络请求失败";
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("cardId=0");

		stringBuffer.append("&");
		stringBuffer.append("accountName=");
		// Only the account name goes through Uri.encode. Bank code, account and region are
		// appended raw, so they must not contain & or = characters.
		stringBuffer.append(Uri.encode(card.getAccountName()));
		stringBuffer.append("&");
		stringBuffer.append("bankCode=");
		stringBuffer.append(card.getBankCode());
		stringBuffer.append("&");
		stringBuffer.append("account=");
		stringBuffer.append(card.getAccount());
		stringBuffer.append("&");
		stringBuffer.append("region=");
		stringBuffer.append(card.getRegion());

		stringBuffer.append("&");
		stringBuffer.append("cp=");
		stringBuffer.append("1");
		String TeacherExp = HTTPUtil.loginPostString(
				XswApplication.V2_URL_HOST + "/money/bindbankcard",
				stringBuffer.toString());
		if (TeacherExp != null) {
			// A reply arrived, so the no-network text gives way to a second failure text, while
			// arg1 stays -1 until success is confirmed.
			msg.obj = "暂时无法绑定";
			try {
				JSONObject expJsonObject = new JSONObject(TeacherExp);
				if (expJsonObject.has("ret")) {
					int ret = expJsonObject.getInt("ret");
					if (ret == 0) {
						if (expJsonObject.has("msg")) {
							String data = expJsonObject.getString("msg");
							msg.obj = data;
							msg.arg1 = 0;
						}
					}
				}
			} catch (JSONException e) {

			}
		}
		handler.sendMessage(msg);
	}

}
