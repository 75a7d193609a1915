package com.brasanix.base.activity;

public class ChooseBoardSortActivity extends BaseFragmentActivity {

	@Override
	protected void initViews() {
	}

	@Override
	protected void initWidgetActions() {
	}
}
