/*
 * MyService's photo runnables call these as each queued upload or delete settles.
 */
package com.briletix.teacher.service;

import com.briletix.teacher.bean.UpPhoto;

/**图片上传、删除结果回调
 */
public interface UploadPicsListener {
	
	public void  UploadSuccess(UpPhoto upPhoto);
	public void  DeleteSuccess(UpPhoto upPhoto);
	public void notifyDataSetChanged();
}
