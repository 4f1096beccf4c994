/*
 * Loads course data by passing the app's private "XSWteacher" preferences to InitCourse.getCourse;
 * stopping the task does nothing.
 */
package com.briletix.teacher.packet;

import android.content.Context;
import android.content.SharedPreferences;

import com.support.serviceloader.packet.TaskPacket;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.handler.InitCourse;

public class InitCorusePacket extends TaskPacket {

	@Override
	public void handle() {
		super.handle();
		SharedPreferences preferences = XswApplication.app.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
		InitCourse initCourse = new InitCourse();
		initCourse.getCourse(preferences);
	}

	/**
	 * Empty override: there is nothing to cancel.
	 */
	@Override
	public void stop() {

	}
}
