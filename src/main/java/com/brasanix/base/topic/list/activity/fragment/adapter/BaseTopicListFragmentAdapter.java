/*
 * Binds a list of topics to rows inflated from a layout named by the subclass, reusing convertView
 * when one is given. Each row's text views are found by name through MCResource and filled from
 * the topic. A row opens its topic through openTopic, which builds the intent the detail screen
 * reads. desc switches description rows on or off. After the list is swapped with setTopicList,
 * the owner must call notifyDataSetChanged for the rows to update.
 */
package com.brasanix.base.topic.list.activity.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.topic.detail.activity.PostsDetailActivity;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

/**
 * Rows of a topic list: title, author, reply count, time and, while desc is on, the description;
 * the styles differ in the row layout. A row opens the topic.
 */
public abstract class BaseTopicListFragmentAdapter extends BaseAdapter {

	protected Activity activity;
	protected List<TopicModel> topicList;
	protected String boardName;
	private String itemLayoutName;
	private MCResource mcResource;
	/**
	 * Descriptions show by default; even when this is true, an empty description hides its view.
	 */
	private boolean desc = true;
	private boolean all;

	protected BaseTopicListFragmentAdapter(Activity activity, List<TopicModel> topicList, String boardName,
			String itemLayoutName) {
		this.activity = activity;
		this.topicList = topicList;
		this.boardName = boardName;
		this.itemLayoutName = itemLayoutName;
		this.mcResource = MCResource.getInstance(activity);
	}

	public void setDesc(boolean desc) {
		this.desc = desc;
	}

	public void setAll(boolean all) {
		this.all = all;
	}

	public void setTopicList(List<TopicModel> topicList) {
		this.topicList = topicList;
	}

	@Override
	public int getCount() {
		return topicList.size();
	}

	@Override
	public Object getItem(int position) {
		return topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so every field below is set on each call to overwrite the previous
		// topic's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(mcResource.getLayoutId(itemLayoutName), parent, false);
		}
		final TopicModel topic = topicList.get(position);
		setText(convertView, "mc_forum_topic_title_text", topic.getTitle());
		setText(convertView, "mc_forum_topic_author_text", topic.getUserNickName());
		setText(convertView, "mc_forum_topic_replies_text",
				mcResource.getString("mc_forum_topic_replies") + " " + topic.getReplies());
		// The creation time is read as milliseconds and shown in the device's time zone on a
		// 24-hour clock, e.g. 2 PM shows as 14:00.
		setText(convertView, "mc_forum_topic_time_text", DateFormat.format("yyyy-MM-dd HH:mm", topic.getCreateDate()));
		// Shown only when desc is on and StringUtil finds the description non-empty, so a reused
		// row never keeps an old description showing.
		setText(convertView, "mc_forum_topic_desc_text", topic.getDesc()).setVisibility(
				desc && !StringUtil.isEmpty(topic.getDesc()) ? View.VISIBLE : View.GONE);
		// Each bind sets a new listener that captures this row's topic, so a reused row opens the
		// right one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTopic(activity, topic, boardName);
			}
		});
		return convertView;
	}

	private TextView setText(View row, String viewName, CharSequence text) {
		// The item layout must hold a view for each name passed in here, since the result is used
		// without a check.
		TextView textView = (TextView) row.findViewById(mcResource.getViewId(viewName));
		textView.setText(text);
		return textView;
	}

	/** Starts the topic detail screen with the extras it reads. */
	public static void openTopic(Context context, TopicModel topic, String boardName) {
		// Every extra comes from the topic except boardName, which comes from the caller.
		Intent intent = new Intent(context, PostsDetailActivity.class);
		intent.putExtra("boardId", topic.getBoardId());
		intent.putExtra("boardName", boardName);
		intent.putExtra("topicId", topic.getTopicId());
		intent.putExtra("topicUserId", topic.getUserId());
		intent.putExtra("essence", topic.getEssence());
		intent.putExtra("type", topic.getType());
		intent.putExtra("baseUrl", topic.getBaseUrl());
		intent.putExtra("thumbnailImageUrl", topic.getPicPath());
		context.startActivity(intent);
	}
}
