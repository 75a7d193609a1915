package com.brasanix.base.activity;

public class LoginActivity extends BaseFragmentActivity {

	@Override
	protected void initViews() {
	}

	@Override
	protected void initWidgetActions() {
	}
}
