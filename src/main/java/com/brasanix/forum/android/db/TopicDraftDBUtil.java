package com.brasanix.forum.android.db;

import android.content.Context;

import com.brasanix.forum.android.model.TopicDraftModel;

public class TopicDraftDBUtil {

	public static TopicDraftDBUtil getInstance(Context context) {
		return new TopicDraftDBUtil();
	}

	public void updateDraft(TopicDraftModel draft) {
	}

	public TopicDraftModel getTopicDraft(long id) {
		return null;
	}

	public void deleteDraft(long id) {
	}
}
