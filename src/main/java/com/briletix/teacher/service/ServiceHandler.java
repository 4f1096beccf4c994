/*
 * Callback for a connection result code and a message-refresh request.
 */
package com.briletix.teacher.service;

public interface ServiceHandler {

	public void connectSuccess(String code);
	public void RefreshMessage();

}
