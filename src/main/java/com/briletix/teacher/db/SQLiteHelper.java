/*
 * Owns one writable connection to the app database and hands it to the table helpers of this
 * package, which call getInstance on each use instead of keeping the connection. DatabaseHelper
 * creates all five tables when the file is first made, then fills the city table from the asset in
 * the same onCreate call. Each table has a TEXT PRIMARY KEY, which the helpers' CONFLICT_REPLACE
 * inserts use to overwrite rows by key.
 */
package com.briletix.teacher.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Singleton over the app's own writable database APP_DATABASE_NAME: the city table (filled from
 * the bundled assets/cities.csv when the file is made), the JSON cache, the course tree, the
 * search history and the message history.
 */
public class SQLiteHelper {
	public static SQLiteHelper instance;
	static int db_version = 1;
	public static String APP_DATABASE_NAME = "xsw.db";
	static final String CITY_ASSET = "cities.csv";

	private SQLiteDatabase mSQLiteDatabase;

	private SQLiteHelper(Context context) {
		mSQLiteDatabase = new DatabaseHelper(context).getWritableDatabase();
	}

	/**
	 * Opens (and on first use creates) the database.
	 */
	public static synchronized SQLiteHelper getInstance(Context context) {
		// A closed connection is replaced too, so a caller that closed the database gets a fresh
		// one on the next call.
		if (instance == null || !instance.mSQLiteDatabase.isOpen()) {
			// The application context is kept rather than the one passed in, since the singleton
			// outlives any screen; the passed context is used only if it has no application
			// context.
			Context app = context.getApplicationContext();
			instance = new SQLiteHelper(app != null ? app : context);
		}
		return instance;
	}

	public SQLiteDatabase getmSQLiteDatabase() {
		return mSQLiteDatabase;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private final Context mContext;

		DatabaseHelper(Context context) {
			super(context, APP_DATABASE_NAME, null, db_version);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + CityHelper.TABLE + " (" + CityHelper.ID + " TEXT PRIMARY KEY, name TEXT, pin TEXT, tpye INTEGER, parentid TEXT, level TEXT)");
			db.execSQL("CREATE TABLE " + DataDownHelper.TABLE + " (id TEXT PRIMARY KEY, jsonString TEXT)");
			db.execSQL("CREATE TABLE " + SujectCourseHelper.TABLE + " (id TEXT PRIMARY KEY, name TEXT, parentId TEXT, code TEXT, price1 TEXT, price2 TEXT, price3 TEXT, price4 TEXT, price5 TEXT, price6 TEXT, price7 TEXT)");
			db.execSQL("CREATE TABLE " + HistorySeacherHelper.TABLE + " (id TEXT PRIMARY KEY, search TEXT, time INTEGER)");
			db.execSQL("CREATE TABLE " + MessageHelper.TABLE + " (id TEXT PRIMARY KEY, type TEXT, typeSub INTEGER, type_sub INTEGER, param TEXT, booking_id TEXT, order_id TEXT, url TEXT, content TEXT, createTime INTEGER)");
			// An IOException from the asset is only logged, so the database is still created,
			// holding the city rows read before the failure.
			try {
				loadCities(db);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Rows of the asset: id,name,pin,tpye,parentid,level after one header line.
		 */
		private void loadCities(SQLiteDatabase db) throws IOException {
			BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(CITY_ASSET), "UTF-8"));
			try {
				reader.readLine();
				String line;
				while ((line = reader.readLine()) != null) {
					// The limit -1 keeps trailing empty fields, so a line ending in "," still
					// yields six fields; lines with fewer are skipped.
					String[] f = line.split(",", -1);
					if (f.length < 6) {
						continue;
					}
					ContentValues values = new ContentValues();
					values.put(CityHelper.ID, f[0]);
					values.put("name", f[1]);
					values.put("pin", f[2]);
					values.put("tpye", Integer.parseInt(f[3]));
					values.put("parentid", f[4]);
					values.put("level", f[5]);
					db.insert(CityHelper.TABLE, null, values);
				}
			} finally {
				reader.close();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
