/*
 * Supplies the style 1 row layout name to BaseTopicListFragmentAdapter, which does all inflating,
 * binding and row clicks. Of the constructor's arguments, only the activity, topic list and board
 * name are passed through the base constructor.
 */
package com.brasanix.base.topic.list.activity.fragment.adapter;

import android.app.Activity;
import android.os.Handler;

import com.brasanix.base.activity.utils.AsyncTaskLoaderImage;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.model.TopicModel;

import java.util.List;

/** Topic list style 1: rows in the layout mc_forum_topic_list1_item. */
public class TopicList1FragmentAdapter extends BaseTopicListFragmentAdapter {

	public TopicList1FragmentAdapter(Activity activity, List<TopicModel> topicList, String boardName, Handler mHandler,
			int pageSize, AsyncTaskLoaderImage asyncTaskLoaderImage, int adTop, int adMiddle, int adBottom,
			ModuleModel moduleModel) {
		super(activity, topicList, boardName, "mc_forum_topic_list1_item");
	}
}
