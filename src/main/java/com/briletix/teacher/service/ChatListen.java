/*
 * Callback interface for list refreshes and for a completed photo deletion.
 */
package com.briletix.teacher.service;

import com.briletix.teacher.bean.UpPhoto;

/**
 * IM代理
 */
public  interface ChatListen  { 
 
	void notifyDataSetChanged();
	
	void DeleteSuccess(UpPhoto upPhoto);
 
}
