package com.briletix.teacher.handler;

/**
 * Click callbacks: onLongClick gets an item position and a type, the others an object.
 */
public interface ChatonClick {
	void onClick(Object mobject);

	void onLongClick(int position, int type);

	void onReClick(Object msg);
}
