package com.briletix.teacher.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The universities database (table "schools": school_name, pinyin initials, school_pro_id),
 * built once from the bundled assets/schools.csv.
 */
public class GraduateSQLiteHelper {
	private static final String DB_NAME = "schools.db";
	private static final String ASSET = "schools.csv";

	private final Context mContext;

	public GraduateSQLiteHelper(Context context) {
		mContext = context;
	}

	private File getFile() {
		return mContext.getDatabasePath(DB_NAME);
	}

	/**
	 * Builds the database file unless it exists. It is written under a temporary name and renamed
	 * when complete, so a failed build leaves no partial file.
	 */
	public void createDataBase() throws IOException {
		synchronized (GraduateSQLiteHelper.class) {
			File file = getFile();
			if (file.exists()) {
				return;
			}
			File dir = file.getParentFile();
			if (dir != null && !dir.exists() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			File tmp = new File(file.getPath() + ".tmp");
			tmp.delete();
			BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(ASSET), "UTF-8"));
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
			try {
				db.execSQL("CREATE TABLE schools (school_name TEXT, pinyin TEXT, school_pro_id TEXT)");
				db.beginTransaction();
				try {
					reader.readLine();
					String line;
					while ((line = reader.readLine()) != null) {
						String[] f = line.split(",", -1);
						if (f.length < 3) {
							continue;
						}
						ContentValues values = new ContentValues();
						values.put("school_name", f[0]);
						values.put("pinyin", f[1]);
						values.put("school_pro_id", f[2]);
						db.insert("schools", null, values);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} catch (RuntimeException e) {
				db.close();
				tmp.delete();
				throw new IOException(e);
			} finally {
				reader.close();
				if (db.isOpen()) {
					db.close();
				}
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
				throw new IOException("cannot create " + file);
			}
		}
	}

	/**
	 * A new read-only connection; the caller closes it.
	 */
	public SQLiteDatabase openDataBase() {
		return SQLiteDatabase.openDatabase(getFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}
}
