/*
 * Each call opens the helper's database, does one insert-or-replace, lookup or delete keyed on the
 * id column, and closes it again, so no connection stays open between calls. getInstance builds a
 * new helper around the application context each time. A draft saved with updateDraft comes back
 * from getTopicDraft with the same fields, and the three SettingModel flags become columns of
 * their own.
 */
package com.brasanix.forum.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.model.TopicDraftModel;

/**
 * The publish screen's drafts, one row per draft id in the table topic_draft of the app's
 * database.
 */
public class TopicDraftDBUtil {

	/**
	 * Selection for a single draft; the id goes in as the one bound argument.
	 */
	private static final String WHERE_ID = "id = ?";

	private final ForumDBHelper dbHelper;

	private TopicDraftDBUtil(Context context) {
		this.dbHelper = new ForumDBHelper(context.getApplicationContext());
	}

	/**
	 * Each call makes a new object, not a shared one.
	 */
	public static TopicDraftDBUtil getInstance(Context context) {
		return new TopicDraftDBUtil(context);
	}

	/** Inserts the draft, or replaces the one with the same id. */
	public void updateDraft(TopicDraftModel draft) {
		ContentValues values = new ContentValues();
		values.put("id", draft.getId());
		values.put("board_id", draft.getBoardId());
		values.put("board_name", draft.getBoardName());
		values.put("type_name", draft.getTypeName());
		values.put("title", draft.getTitle());
		values.put("content", draft.getContent());
		values.put("aid", draft.getAid());
		SettingModel setting = draft.getIsCheckedSettingModel();
		// When the draft has no SettingModel, the three flag columns are left out of the row.
		if (setting != null) {
			values.put("is_hidden", setting.getIsHidden());
			values.put("is_anonymous", setting.getIsAnonymous());
			values.put("is_only_author", setting.getIsOnlyAuthor());
		}
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		// CONFLICT_REPLACE deletes any row with the same id before inserting, so saving draft 5
		// twice leaves one row, and columns left out of values are empty rather than keeping their
		// old values.
		db.insertWithOnConflict(ForumDBHelper.TABLE_TOPIC_DRAFT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	/** The draft with this id, or null when there is none. */
	public TopicDraftModel getTopicDraft(long id) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		// A null column list selects every column of the table.
		Cursor cursor = db.query(ForumDBHelper.TABLE_TOPIC_DRAFT, null, WHERE_ID, new String[] { String.valueOf(id) }, null, null, null);
		TopicDraftModel draft = null;
		// moveToFirst is false when no row has the id, so draft stays null.
		if (cursor.moveToFirst()) {
			draft = new TopicDraftModel();
			// The id is taken from the argument, since it equals the row's id.
			draft.setId(id);
			draft.setBoardId(cursor.getLong(cursor.getColumnIndex("board_id")));
			draft.setBoardName(cursor.getString(cursor.getColumnIndex("board_name")));
			draft.setTypeName(cursor.getString(cursor.getColumnIndex("type_name")));
			draft.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			draft.setContent(cursor.getString(cursor.getColumnIndex("content")));
			draft.setAid(cursor.getString(cursor.getColumnIndex("aid")));
			// A SettingModel is attached to every draft that is found, even if its flags were
			// never saved.
			SettingModel setting = new SettingModel();
			setting.setIsHidden(cursor.getInt(cursor.getColumnIndex("is_hidden")));
			setting.setIsAnonymous(cursor.getInt(cursor.getColumnIndex("is_anonymous")));
			setting.setIsOnlyAuthor(cursor.getInt(cursor.getColumnIndex("is_only_author")));
			draft.setIsCheckedSettingModel(setting);
		}
		// The cursor and database are closed before returning; the draft holds only copied values.
		cursor.close();
		db.close();
		return draft;
	}

	public void deleteDraft(long id) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		// Deleting an id that has no row changes nothing.
		db.delete(ForumDBHelper.TABLE_TOPIC_DRAFT, WHERE_ID, new String[] { String.valueOf(id) });
		db.close();
	}
}
