package com.brasanix.base.activity;

public class BasePhotoListActivity extends BaseFragmentActivity {

	@Override
	protected void initViews() {
	}

	@Override
	protected void initWidgetActions() {
	}
}
