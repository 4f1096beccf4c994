/*
 * Keeps one process-wide handle on a local SQLite database that holds a city table and a city-ID
 * table. getInstance builds the helper and opens the writable database before publishing it. The
 * nested SQLiteOpenHelper creates both tables the first time the database file is made. Callers
 * then read the shared handle or count rows, and close drops the singleton so the next getInstance
 * opens the database again.
 */
package com.briletix.teacher.addata;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.support.serviceloader.util.DB_Model;
import com.briletix.teacher.bean.City;
import com.briletix.teacher.db.CityHelper;

public class SQLAddHelper {
    /**
     * Volatile so the double-checked lock in getInstance never publishes a half-built object to
     * another thread.
     */
    public static volatile SQLAddHelper instance;
    /**
     * Passed to SQLiteOpenHelper when the nested helper is built; onCreate runs only when no
     * database file of this name exists yet.
     */
    static int db_version = 1;
    public static String APP_DATABASE_NAME = "xsw_init.db";

    private Context mContext = null;
    private SQLiteDatabase mSQLiteDatabase = null;
    private DatabaseHelper mDatabaseHelper = null;

    private SQLAddHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 拿到单例对象
     */
    public static SQLAddHelper getInstance(Context mContext) {
        if (instance == null) {
            synchronized (SQLAddHelper.class) {
                if (instance == null) {
                    // The new helper is opened before it is stored, so any thread that sees a
                    // non-null instance already has a writable database.
                    SQLAddHelper helper = new SQLAddHelper(mContext);
                    helper.open();
                    instance = helper;
                }
            }
        }
        return instance;
    }

    /**
     * 打开数据库
     */
    private SQLiteDatabase open() throws SQLException {
        if (mSQLiteDatabase != null) {
            if (mSQLiteDatabase.isOpen()) {
                return mSQLiteDatabase;
            } else {
                return mSQLiteDatabase;
            }
        } else {
            this.mDatabaseHelper = new DatabaseHelper(this.mContext);
            this.mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mSQLiteDatabase;

    }

    /**
     * 返回单例的DB
     */

    public SQLiteDatabase getmSQLiteDatabase(){
        return instance.open();
    }
    /**
     * Close the database
     */
    public void close() {
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
            // Clearing the field makes the next getInstance build and open a fresh helper; this
            // object keeps its old references.
            instance = null;
        }
    }

    /**
     * 查询表的总条数
     *
     * @param dbName 表名
     * @return 条数
     */
    public long getCount(String dbName) {
        // Stays 0 when the query throws, so a return of 0 means either an empty table or a failed
        // query.
        long count = 0;
        try {
            String sql = "select count(*) from " + dbName;
            Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
            cursor.moveToFirst();
            count = cursor.getLong(0);
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 内部类 数据库更新
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, APP_DATABASE_NAME, null, db_version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DB_Model db_model = new DB_Model();
            CreateCityDb(db, db_model);
            CreateCityIDDb(db, db_model);
        }


        /**
         * 建立城市的本地表
         */
        private void CreateCityDb(SQLiteDatabase mDB, DB_Model db_model) {
            StringBuilder sb = new StringBuilder();
            // The statement is left open after the key column; CreateMeassageDb receives the
            // builder and the bean class, and whatever it appends completes the column list before
            // execSQL runs.
            sb.append("CREATE TABLE " + CityHelper.TABLE + " (");
            sb.append(CityHelper.ID + "  TEXT PRIMARY KEY ");
            db_model.CreateMeassageDb(sb, City.class);
            mDB.execSQL(sb.toString());
        }

        /**
         * 建立城市ID的本地表
         */
        private void CreateCityIDDb(SQLiteDatabase mDB, DB_Model db_model) {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE " + AddCityIDHelper.TABLE + " (");
            sb.append(AddCityIDHelper.city_id + "  TEXT PRIMARY KEY ");
            db_model.CreateMeassageDb(sb, CityID.class);
            mDB.execSQL(sb.toString());
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
