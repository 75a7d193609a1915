/*
 * Stores heart messages in the local SQLite table and counts a user's unread ones; each method
 * opens the database through the shared ForumDBHelper, does one statement and closes it again, so
 * no connection outlives a call.
 */
package com.brasanix.forum.android.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.forum.android.db.ForumDBHelper;

/**
 * Heart (private) messages kept in the app's database.
 */
public class HeartMsgServiceImpl {

	private final ForumDBHelper dbHelper;

	public HeartMsgServiceImpl(Context context) {
		dbHelper = new ForumDBHelper(context);
	}

	public void saveHeartMsg(long userId, long fromUserId, String content) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("from_user_id", fromUserId);
		values.put("content", content);
		// The row takes only the three values put above; any other column of the table gets its
		// database default.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.insert(ForumDBHelper.TABLE_HEART_MSG, null, values);
		db.close();
	}

	/** The user's unread heart messages. */
	public int getTotalCount(long userId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// queryNumEntries runs a COUNT(*) with this selection, binding userId as a string
		// argument.
		long count = DatabaseUtils.queryNumEntries(db, ForumDBHelper.TABLE_HEART_MSG,
				"user_id = ? AND is_read = 0", new String[] { String.valueOf(userId) });
		db.close();
		// The long count is narrowed to int.
		return (int) count;
	}
}
