/*
 * Turns a push notification into a NotifItem and forwards it to the UI. The extras JSON gives the
 * item, and missing title or message text is replaced with default strings. The content is always
 * saved as "push_message" in preferences. It is posted to the handler only when a handler exists
 * and the push switch equals 1.
 */
package com.briletix.teacher.packet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.support.serviceloader.packet.TaskPacket;
import com.briletix.teacher.XswApplication;

public class PushPacket extends TaskPacket {

	String message = "",title = "",extras = "";
	Handler handler;
	public PushPacket(Handler handler,String title,String message,String extras)
	{
		this.handler=handler;
		this.title=title;
		this.message=message;
		this.extras=extras;
	}
	
	@Override
	public void handle() { 
		// The work runs on the packet's thread, and the handler moves the result to its own
		// looper.
		parseJson();
	}

	private void parseJson(){
        NotifItem newSysMessage = JSON.parseObject(extras, NotifItem.class);
		// When extras parse to null, nothing is stored or sent.
		if(newSysMessage!=null){
            newSysMessage.setTitle(TextUtils.isEmpty(title) ? "选师无忧" : title);
            newSysMessage.setContent(TextUtils.isEmpty(message) ? "选师无忧消息" : message);
			SharedPreferences infoPreferences = XswApplication.app.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
			SharedPreferences.Editor editorinfo = infoPreferences.edit();
            editorinfo.putString("push_message", newSysMessage.getContent());
			// commit writes synchronously, so the stored message is in place before the handler is
			// told.
			editorinfo.commit(); 
            // The message is stored even when delivery is skipped here.
            if (handler == null || XswApplication.getInstance().getpush_swith() != 1)
                return;
            Message message = handler.obtainMessage();
            message.what = 0;
			message.obj = newSysMessage;
            handler.sendMessage(message);
		}
	}
}
