package com.brasanix.base.activity.delegate;

import com.brasanix.forum.android.model.TopicModel;

/**
 * Implemented by the activity that hosts TopicListFragment.
 */
public interface TopicListActivityDelegate {

	void setClassifyTopicModel(TopicModel classifyTopicModel);
}
