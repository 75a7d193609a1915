package com.brasanix.base.topic.list.activity.fragment.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.activity.utils.AsyncTaskLoaderImage;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.model.TopicModel;

import java.util.List;

public class TopicList2FragmentAdapter extends BaseTopicListFragmentAdapter {

	public TopicList2FragmentAdapter(Activity activity, List<TopicModel> topicList, String boardName, Handler mHandler,
			int pageSize, AsyncTaskLoaderImage asyncTaskLoaderImage, int adTop, int adMiddle, int adBottom,
			ModuleModel moduleModel) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
