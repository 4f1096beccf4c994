/*
 * Holds one shared read-only handle to an initial-data database file bundled in the app's lib
 * directory. getInstance creates the instance and opens the file; getmSQLiteDatabase reopens it if
 * it was closed. close drops both the handle and the instance, so the next getInstance starts
 * over.
 */
package com.briletix.teacher.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 打开初始化数据库
 * 
 * 
 */
public class SQLInitHelper {

    private SQLiteDatabase mSQLiteDatabase = null;
    public static SQLInitHelper instance;
    
    public SQLiteDatabase getmSQLiteDatabase()
    {
        return open();
    }
    
    /**
     * Double-checked creation: the else branch runs only if another thread created the instance
     * while this one waited for the lock.
     */
    public static SQLInitHelper getInstance() {
        if (instance == null) {
            synchronized(SQLInitHelper.class) {
                if (instance == null) {
                	instance = new SQLInitHelper();
            	    instance.open();
                } else {
                	instance.open();
                }
                
            }
        }

        return instance;
    }
    
	/**
	 * The cached handle is reused while it is open; otherwise the file is opened again read-only
	 * without localized collators.
	 */
	private SQLiteDatabase open() throws SQLException {
		if (mSQLiteDatabase != null) {
			if (mSQLiteDatabase.isOpen()) {
				return mSQLiteDatabase;
			}
		}
		mSQLiteDatabase = SQLiteDatabase.openDatabase(
				"/data/data/com.briletix.teacher/lib/libxsw_init.db.so", null,
				SQLiteDatabase.OPEN_READONLY
						| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		return mSQLiteDatabase;
	}
	
    /**
     * Clearing instance makes the next getInstance build a new helper.
     */
    public void close() {
        if (mSQLiteDatabase != null){
            instance = null;
            mSQLiteDatabase.close();
        }
    }
    
    /**
     * 查询表的记录数
     * @param mTableName 表名
     * @return 记录数，出错时为0
     */
    public int getCount(String mTableName) {
        int count = 0;
        try {
            String countQuery = "select count(*) from " + mTableName;
            Cursor cursor = mSQLiteDatabase.rawQuery(countQuery, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
