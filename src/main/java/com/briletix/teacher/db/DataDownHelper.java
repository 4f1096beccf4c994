package com.briletix.teacher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briletix.teacher.bean.DataDown;

/**
 * Cache of server responses by URL, in SQLiteHelper's table TABLE.
 */
public class DataDownHelper {
	public static final String TABLE = "datadown";

	private final Context mContext;

	public DataDownHelper(Context context) {
		mContext = context;
	}

	private SQLiteDatabase getDb() {
		return SQLiteHelper.getInstance(mContext).getmSQLiteDatabase();
	}

	/**
	 * The cached response of this URL, or null.
	 */
	public DataDown SelectMessage(String id) {
		Cursor cursor = getDb().rawQuery("SELECT id, jsonString FROM " + TABLE + " WHERE id = ?", new String[] { id == null ? "" : id });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			DataDown dataDown = new DataDown();
			dataDown.setId(cursor.getString(0));
			dataDown.setJsonString(cursor.getString(1));
			return dataDown;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Stores the response, replacing an older one of the same URL.
	 */
	public void AddMessage(DataDown dataDown) {
		ContentValues values = new ContentValues();
		values.put("id", dataDown.getId());
		values.put("jsonString", dataDown.getJsonString());
		getDb().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
