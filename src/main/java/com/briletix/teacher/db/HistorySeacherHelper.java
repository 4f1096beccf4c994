/*
 * Writes search-history entries into the shared app database; each call reaches it through
 * SQLiteHelper.getInstance, which reopens the connection if it was closed.
 */
package com.briletix.teacher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briletix.teacher.bean.Historysearch;

/**
 * Search history, in SQLiteHelper's table TABLE.
 */
public class HistorySeacherHelper {
	public static final String TABLE = "historysearch";

	private final Context mContext;

	public HistorySeacherHelper(Context context) {
		mContext = context;
	}

	public void AddMessage(Historysearch historysearch) {
		ContentValues values = new ContentValues();
		values.put("id", historysearch.getId());
		values.put("search", historysearch.getSearch());
		values.put("time", historysearch.getTime());
		// With CONFLICT_REPLACE an entry whose id is already stored overwrites that row, so saving
		// the same id twice leaves one row.
		SQLiteHelper.getInstance(mContext).getmSQLiteDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
