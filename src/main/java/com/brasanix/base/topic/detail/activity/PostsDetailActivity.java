package com.brasanix.base.topic.detail.activity;

import com.brasanix.base.topic.detail.activity.adapter.BasePostsDetailAdapter;

/**
 * The topic detail screen that the app starts: gives the list its adapter.
 */
public class PostsDetailActivity extends BasePostsDetailActivity {

	@Override
	protected void initViews() {
		super.initViews();
		adapter = new BasePostsDetailAdapter(this, postsList);
		pullToRefreshExpandableListView.setAdapter(adapter);
	}
}
