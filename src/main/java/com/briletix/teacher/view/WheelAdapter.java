package com.briletix.teacher.view;

/**
 * Supplies a wheel's item count, item text and maximum length.
 */
public interface WheelAdapter {
	
    public int getItemsCount();
    
    public String getItem(int index);
    
    public int getMaximumLength();
}
