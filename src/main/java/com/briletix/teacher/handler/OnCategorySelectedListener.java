/*
 * Callback receiving the chosen parent category and course as strings.
 */
package com.briletix.teacher.handler;

public interface OnCategorySelectedListener {
	void onCategorySelected(String selectedCourseParent,String selectedCourse );
}
