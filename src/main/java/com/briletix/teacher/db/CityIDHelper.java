package com.briletix.teacher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.addata.CityID;
import com.briletix.teacher.addata.SQLAddHelper;

/**
 * The ids of the active cities (from /config/activecitys), kept in SQLAddHelper's table TABLE.
 * There is no bundled list besides it, so both constructors read the same table.
 */
public class CityIDHelper {
	public static final String TABLE = "cityid";
	public static final String city_id = "city_id";

	private final Context mContext;

	public CityIDHelper() {
		this(XswApplication.getInstance());
	}

	public CityIDHelper(Context context) {
		mContext = context;
	}

	private SQLiteDatabase getDb() {
		return SQLAddHelper.getInstance(mContext).getmSQLiteDatabase();
	}

	/**
	 * The stored ids joined by commas, e.g. "110100,440100"; empty when there are none.
	 */
	public StringBuffer SelectMessage() {
		StringBuffer sb = new StringBuffer();
		Cursor cursor = getDb().rawQuery("SELECT " + city_id + " FROM " + TABLE + " ORDER BY rowid", null);
		try {
			while (cursor.moveToNext()) {
				if (sb.length() != 0) {
					sb.append(",");
				}
				sb.append(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return sb;
	}

	public void AddMessage(CityID cityID) {
		ContentValues values = new ContentValues();
		values.put(city_id, cityID.getCity_id());
		getDb().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Whether table has a row whose column equals value.
	 */
	public boolean Exist(String value, String column, String table) {
		Cursor cursor = getDb().rawQuery("SELECT 1 FROM " + table + " WHERE " + column + " = ? LIMIT 1", new String[] { value == null ? "" : value });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}
}
