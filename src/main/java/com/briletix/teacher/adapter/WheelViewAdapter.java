package com.briletix.teacher.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
	/**
	 * Returns an empty item view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Returns view corresponding to specified index and creates if necessary
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Returns items count
	 */
	public int getItemsCount();

	/**
	 * Registers DataSetObserver
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregisters DataSetObserver
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
