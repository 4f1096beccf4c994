/*
 * Receives the adapter's own selection list, not a copy, after every toggle.
 */
package com.briletix.teacher.uploadphotos;

import java.util.List;

public interface PhotosSelectorListener
{
	public void select(List<String> selectedImage);
}
