/*
 * Looks up school names in the schools table through GraduateSQLiteHelper, matching by pinyin, by
 * name or by province id. Each query opens its own database handle, collects the school_name
 * column into a list and closes the cursor and the database before returning. Empty names are
 * dropped, so the result may hold fewer entries than matching rows.
 */
package com.briletix.teacher.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class GraduateCollegeDao {
	private static final String mTable = "schools";
	private GraduateSQLiteHelper mHelper;

	@SuppressWarnings("static-access")
	public GraduateCollegeDao(GraduateSQLiteHelper help) {
		this.mHelper = help;
	}

	/**
	 * Matches any school whose pinyin contains the argument anywhere, so "bj" also finds "abjc".
	 */
	public List<String> querySchoolInfoByAlpha(String schoolAlpha) {
		List<String> list = new ArrayList<String>();
		String sche_name = null;
		SQLiteDatabase db = mHelper.openDataBase();
		String[] columns = { "school_name" };
		String selection = "pinyin like ?";
		// The pattern is bound as a parameter, so quotes in the argument are treated as text.
		String[] selectionArgs = { "%" + schoolAlpha + "%" };
		Cursor cursor = db.query(mTable, columns, selection, selectionArgs,
				null, null, null);
		while (cursor.moveToNext()) {
			sche_name = cursor.getString(0);
			// Blank names are skipped; a null name is not equal to "" and is added.
			if ("".equals(sche_name))
				;
			else
				list.add(sche_name);

		}
		cursor.close();
		// Closing the database here means the helper must be able to open a fresh handle for the
		// next query.
		db.close();
		return list;
	}

	public List<String> querySchoolInfoByHanzi(String schoolName) {
		List<String> list = new ArrayList<String>();
		String sche_name = null;
		SQLiteDatabase db = mHelper.openDataBase();
		String[] columns = { "school_name" };
		String selection = "school_name like ?";
		String[] selectionArgs = { "%" + schoolName + "%" };
		Cursor cursor = db.query(mTable, columns, selection, selectionArgs,
				null, null, null);
		while (cursor.moveToNext()) {
			sche_name = cursor.getString(0);
			if ("".equals(sche_name))
				;
			else
				list.add(sche_name);

		}
		cursor.close();
		db.close();
		return list;
	}

	public List<String> querySchoolInfoByProvince(int pro_id) {
		List<String> list = new ArrayList<String>();
		String sche_name = null;
		SQLiteDatabase db = mHelper.openDataBase();
		String[] columns = { "school_name" };
		// The id is turned into a substring pattern, so pro_id 1 also matches ids 11 or 21.
		String selection = "school_pro_id like " + "'%" + pro_id + "%'";
		Cursor cursor = db.query(mTable, columns, selection, null, null, null,
				null);
		while (cursor.moveToNext()) {
			sche_name = cursor.getString(0);
			if ("".equals(sche_name))
				;
			else
				list.add(sche_name);

		}
		cursor.close();
		db.close();
		return list;
	}
}
