package com.brasanix.base.topic.list.activity.fragment.adapter;

import android.widget.BaseAdapter;

import com.brasanix.forum.android.model.TopicModel;

import java.util.List;

public abstract class BaseTopicListFragmentAdapter extends BaseAdapter {

	public void setDesc(boolean desc) {
	}

	public void setAll(boolean all) {
	}

	public void setTopicList(List<TopicModel> topicList) {
	}
}
