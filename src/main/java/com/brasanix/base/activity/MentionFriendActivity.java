package com.brasanix.base.activity;

public class MentionFriendActivity extends BaseFragmentActivity {

	@Override
	protected void initViews() {
	}

	@Override
	protected void initWidgetActions() {
	}
}
