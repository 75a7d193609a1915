/*
 * Opens the SQLite file mc_forum.db at schema version 1 and creates both tables the first time it
 * is opened. TopicDraftDBUtil reads and writes the draft table through this helper.
 */
package com.brasanix.forum.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: heart messages and topic drafts.
 */
public class ForumDBHelper extends SQLiteOpenHelper {

	public static final String TABLE_HEART_MSG = "heart_msg";
	public static final String TABLE_TOPIC_DRAFT = "topic_draft";

	public ForumDBHelper(Context context) {
		// SQLiteOpenHelper compares this version with the stored one: onCreate runs on a new file,
		// and onUpgrade runs only when this number is raised.
		super(context, "mc_forum.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Message ids come from AUTOINCREMENT, and is_read starts at 0 unless an insert sets it.
		db.execSQL("CREATE TABLE " + TABLE_HEART_MSG + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " user_id INTEGER, from_user_id INTEGER, content TEXT, is_read INTEGER DEFAULT 0)");
		// The draft id is a plain INTEGER PRIMARY KEY, so the caller supplies it, and
		// TopicDraftDBUtil's replace-on-conflict insert keys on it.
		db.execSQL("CREATE TABLE " + TABLE_TOPIC_DRAFT + " (id INTEGER PRIMARY KEY, board_id INTEGER,"
				+ " board_name TEXT, type_name TEXT, title TEXT, content TEXT, aid TEXT,"
				+ " is_hidden INTEGER, is_anonymous INTEGER, is_only_author INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
