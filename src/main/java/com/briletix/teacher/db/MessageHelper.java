/*
 * Saves batches of message-center items into the message table of the shared app database, one row
 * per item keyed by id, overwriting a stored row with the same id.
 */
package com.briletix.teacher.db;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briletix.teacher.packet.MessageItem;

/**
 * Message history, in SQLiteHelper's table TABLE.
 */
public class MessageHelper {
	public static final String TABLE = "message";

	private final Context mContext;

	public MessageHelper(Context context) {
		mContext = context;
	}

	/**
	 * Stores the messages in one transaction, replacing those with the same id.
	 */
	public void SynchronyRecords(ArrayList<MessageItem> list) {
		SQLiteDatabase db = SQLiteHelper.getInstance(mContext).getmSQLiteDatabase();
		// The transaction makes a batch all-or-nothing: if any step throws, endTransaction runs
		// without setTransactionSuccessful and every row of this call is rolled back; an empty
		// list commits nothing.
		db.beginTransaction();
		try {
			for (MessageItem item : list) {
				ContentValues values = new ContentValues();
				values.put("id", item.getId());
				values.put("type", item.getType());
				values.put("typeSub", item.getTypeSub());
				// typeSub and type_sub are separate fields of the item and go to separate INTEGER
				// columns.
				values.put("type_sub", item.getType_sub());
				values.put("param", item.getParam());
				values.put("booking_id", item.getBooking_id());
				values.put("order_id", item.getOrder_id());
				values.put("url", item.getUrl());
				values.put("content", item.getContent());
				values.put("createTime", item.getCreateTime());
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
