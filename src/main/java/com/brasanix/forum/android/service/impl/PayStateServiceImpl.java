package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.PayStateService;

public class PayStateServiceImpl implements PayStateService {

	public PayStateServiceImpl(Context context) {
	}

	@Override
	public void controll(String forumKey) {
	}
}
