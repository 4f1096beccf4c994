/*
 * Stores the course tree as flat rows linked by parentId and answers lookups by code, by parent,
 * and by parent plus name. SynchronyRecords writes whole entries, prices included; the list
 * lookups go through query, which reads only id, name, parentId and code, so a price is fetched
 * separately with SelectPriceFromID. Lookups return rows in rowid order.
 */
package com.briletix.teacher.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briletix.teacher.bean.Suject;

/**
 * The grade/subject tree of /config/courses, in SQLiteHelper's table TABLE (rows in the
 * server's order).
 */
public class SujectCourseHelper {
	public static final String TABLE = "suject";
	/**
	 * The only column names SelectPriceFromID accepts; the name is concatenated into its SQL, so
	 * it is checked against this list first.
	 */
	private static final List<String> PRICES = Arrays.asList("price1", "price2", "price3", "price4", "price5", "price6", "price7");

	private final Context mContext;

	public SujectCourseHelper(Context context) {
		mContext = context;
	}

	private SQLiteDatabase getDb() {
		return SQLiteHelper.getInstance(mContext).getmSQLiteDatabase();
	}

	public void delete() {
		// Removes every row; calling it before SynchronyRecords makes rowid order match the new
		// list's order.
		getDb().delete(TABLE, null, null);
	}

	/**
	 * Stores all entries in one transaction.
	 */
	public void SynchronyRecords(List<Suject> list) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			for (Suject s : list) {
				ContentValues values = new ContentValues();
				values.put("id", s.getId());
				values.put("name", s.getName());
				values.put("parentId", s.parentId);
				values.put("code", s.code);
				values.put("price1", s.price1);
				values.put("price2", s.price2);
				values.put("price3", s.price3);
				values.put("price4", s.price4);
				values.put("price5", s.price5);
				values.put("price6", s.price6);
				values.put("price7", s.price7);
				// CONFLICT_REPLACE deletes a stored entry with the same id and inserts the new
				// row, which can give the updated entry a new rowid and so a later place in the
				// order.
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private ArrayList<Suject> query(String where, String[] args) {
		ArrayList<Suject> list = new ArrayList<Suject>();
		// where is pasted into the SQL, so callers pass fixed text with ? placeholders and the
		// values go in args.
		Cursor cursor = getDb().rawQuery("SELECT id, name, parentId, code FROM " + TABLE + " WHERE " + where + " ORDER BY rowid", args);
		try {
			while (cursor.moveToNext()) {
				Suject s = new Suject();
				s.setId(cursor.getString(0));
				s.setName(cursor.getString(1));
				s.parentId = cursor.getString(2);
				s.code = cursor.getString(3);
				list.add(s);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The entries of a code; the code comes quoted as an SQL literal, e.g. "'A'".
	 */
	public ArrayList<Suject> SelectcodeMessage(String code) {
		String value = code == null ? "" : code.trim();
		// Example: "'A'" becomes A and "'it''s'" becomes it's; a lone "'" or an unquoted code is
		// used as given.
		if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
			value = value.substring(1, value.length() - 1).replace("''", "'");
		}
		return query("code = ?", new String[] { value });
	}

	/** The children of an entry. */
	public ArrayList<Suject> SelectMessageParentID(String parentId) {
		return query("parentId = ?", new String[] { parentId == null ? "" : parentId });
	}

	/** The child of parentId with this name, or null. */
	public Suject SelectChildIdFromParent(String parentId, String name) {
		ArrayList<Suject> list = query("parentId = ? AND name = ?", new String[] { parentId == null ? "" : parentId, name == null ? "" : name });
		// Several children with the same name give the first by rowid.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The price of an entry in one of the columns price1..price7; "" when there is none.
	 */
	public String SelectPriceFromID(String id, String column) {
		// An unknown column gives "" without touching the database.
		if (!PRICES.contains(column)) {
			return "";
		}
		Cursor cursor = getDb().rawQuery("SELECT " + column + " FROM " + TABLE + " WHERE id = ?", new String[] { id == null ? "" : id });
		try {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				return cursor.getString(0);
			}
			return "";
		} finally {
			cursor.close();
		}
	}
}
