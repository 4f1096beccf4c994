/*
 * Callbacks for a photo item: one for a click with a flag, one for a delete.
 */
package com.briletix.teacher.handler;

public interface OnPhotoHandler {

	public abstract void onClick(Object obj, int flag);

	public abstract void onDeleteClick(Object obj);

}
