/*
 * Lists one board's topics, with four tabs above a fragment container. initData reads the board
 * and display style from the launching intent. initViews binds the tab views and shows tab 0, and
 * initWidgetActions then wires the tabs and the publish button, so tabs must be filled before it
 * runs. Every tab click builds a new TopicListFragment with the board, the tab index as topic type
 * and the style, and it replaces the fragment in the container. A model given to
 * setClassifyTopicModel is forwarded to the publish screen when set.
 */
package com.brasanix.base.topic.list.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasanix.base.activity.BaseFragmentActivity;
import com.brasanix.base.activity.RapidPublishTopicActivity;
import com.brasanix.base.activity.delegate.TopicListActivityDelegate;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.topic.list.activity.fragment.TopicListFragment;
import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.model.TopicModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts TopicListFragment for one board; the tabs switch the topic type (0 all, 1 new, 2 essence,
 * 3 top), each switch putting a new fragment; publish opens the publish screen for this board.
 */
public class TopicListActivity extends BaseFragmentActivity implements TopicListActivityDelegate {

	/**
	 * Order matters: each name's index is the topic type its tab shows.
	 */
	private static final String[] TAB_NAMES = { "mc_forum_topic_all_btn", "mc_forum_topic_new_btn",
			"mc_forum_topic_essence_btn", "mc_forum_topic_top_btn" };

	private long boardId;
	private String boardName;
	private int displayStyle;
	private TopicModel classifyTopicModel;
	/**
	 * Sized from TAB_NAMES so every name has one slot; initViews fills it.
	 */
	private View[] tabs = new View[TAB_NAMES.length];

	@Override
	protected void initData() {
		boardId = getIntent().getLongExtra("boardId", 0);
		boardName = getIntent().getStringExtra("boardName");
		// A style in the intent wins; without one, the style saved in preferences is used.
		displayStyle = getIntent().getIntExtra("displayStyle", sharedPreferencesDB.getTopicListDisplayStyle());
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_topic_list_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_topic_list_title"))).setText(boardName);
		for (int i = 0; i < TAB_NAMES.length; i++) {
			tabs[i] = findViewById(resource.getViewId(TAB_NAMES[i]));
		}
		showTopicList(0);
	}

	@Override
	protected void initWidgetActions() {
		for (int i = 0; i < tabs.length; i++) {
			// A final copy for each loop pass, so each listener keeps its own index.
			final int topicType = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTopicList(topicType);
				}
			});
		}
		findViewById(resource.getViewId("mc_forum_topic_publish_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Serializable> param = new HashMap<String, Serializable>();
				param.put("boardId", boardId);
				param.put("boardName", boardName);
				if (classifyTopicModel != null) {
					// Copied into an ArrayList so the list can go into the map of Serializable
					// values.
					param.put("classificationType_list", new ArrayList<ClassficationTypeModel>(
							classifyTopicModel.getClassficationTypeModelList()));
					param.put("isOnlyTopicType", classifyTopicModel.getIsOnlyTopicType());
				}
				// Publishing is behind the sign-in gate, as in the publish menu.
				if (LoginInterceptor.doInterceptor(TopicListActivity.this, RapidPublishTopicActivity.class, param)) {
					Intent intent = new Intent(TopicListActivity.this, RapidPublishTopicActivity.class);
					for (String key : param.keySet()) {
						intent.putExtra(key, param.get(key));
					}
					startActivity(intent);
				}
			}
		});
	}

	private void showTopicList(int topicType) {
		for (int i = 0; i < tabs.length; i++) {
			// Exactly one tab, the chosen one, is marked selected.
			tabs[i].setSelected(i == topicType);
		}
		Bundle args = new Bundle();
		args.putLong("boardId", boardId);
		args.putString("boardName", boardName);
		args.putInt("topicType", topicType);
		args.putInt("displayStyle", displayStyle);
		TopicListFragment fragment = new TopicListFragment();
		fragment.setArguments(args);
		// replace drops whichever fragment the container holds, so switching tabs keeps no earlier
		// list; the tab's list is loaded again each time it is chosen.
		getSupportFragmentManager().beginTransaction()
				.replace(resource.getViewId("mc_forum_topic_list_container"), fragment).commit();
	}

	@Override
	public void setClassifyTopicModel(TopicModel classifyTopicModel) {
		this.classifyTopicModel = classifyTopicModel;
	}
}
