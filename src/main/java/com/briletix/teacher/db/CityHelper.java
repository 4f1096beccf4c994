package com.briletix.teacher.db;

import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.City;

/**
 * Reads the city table of SQLiteHelper. Rows are cities and districts (tpye 0) and the letter
 * headers of the city list (tpye 1); level is "2" for the rows of the city list (cities and
 * their headers) and "3" for districts, whose parentid is their city.
 */
public class CityHelper {
	public static final String TABLE = "city";
	public static final String ID = "id";
	private static final String COLUMNS = ID + ", name, pin, tpye, parentid";

	private SQLiteDatabase getDb() {
		return SQLiteHelper.getInstance(XswApplication.getInstance()).getmSQLiteDatabase();
	}

	private ArrayList<City> query(String where, String[] args, String order) {
		ArrayList<City> list = new ArrayList<City>();
		Cursor cursor = getDb().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE " + where + (order == null ? "" : " ORDER BY " + order), args);
		try {
			while (cursor.moveToNext()) {
				City city = new City();
				city.setId(cursor.getString(0));
				city.setName(cursor.getString(1));
				city.setPin(cursor.getString(2));
				city.setTpye(cursor.getInt(3));
				city.setParentid(cursor.getString(4));
				list.add(city);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The city or district with this id; an empty City when there is none.
	 */
	public City Select(String id) {
		ArrayList<City> list = query(ID + " = ?", new String[] { id == null ? "" : id }, null);
		return list.isEmpty() ? new City() : list.get(0);
	}

	/**
	 * The first city, else district, whose name contains name; an empty City when there is none.
	 */
	public City Selectlikename(String name) {
		if (name == null || name.length() == 0) {
			return new City();
		}
		ArrayList<City> list = query("tpye = 0 AND name LIKE ?", new String[] { "%" + name + "%" }, "level, " + ID + " LIMIT 1");
		return list.isEmpty() ? new City() : list.get(0);
	}

	/**
	 * The rows whose ids are in the comma-separated list, in the order of the list.
	 */
	public ArrayList<City> SelectMessageid(String ids) {
		List<String> idList = new ArrayList<String>();
		if (ids != null) {
			for (String id : ids.split(",")) {
				if (id.trim().length() > 0 && !idList.contains(id.trim())) {
					idList.add(id.trim());
				}
			}
		}
		ArrayList<City> result = new ArrayList<City>();
		if (idList.isEmpty()) {
			return result;
		}
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < idList.size(); i++) {
			marks.append(i == 0 ? "?" : ",?");
		}
		ArrayList<City> found = query(ID + " IN (" + marks + ")", idList.toArray(new String[idList.size()]), null);
		for (String id : idList) {
			for (City city : found) {
				if (id.equals(city.getId())) {
					result.add(city);
				}
			}
		}
		return result;
	}

	/**
	 * The districts of a city.
	 */
	public ArrayList<City> SelectMessageParentid(String parentid) {
		return query("parentid = ?", new String[] { parentid == null ? "" : parentid }, ID);
	}

	/**
	 * All rows of a level; for "2" the city list, each letter header followed by its cities.
	 */
	public ArrayList<City> SelectMessage(String level) {
		return query("level = ?", new String[] { level == null ? "" : level }, "pin, tpye DESC, " + ID);
	}
}
