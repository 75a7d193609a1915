package com.brasanix.base.activity;

public class CropImgActivity extends BaseFragmentActivity {

	@Override
	protected void initViews() {
	}

	@Override
	protected void initWidgetActions() {
	}
}
