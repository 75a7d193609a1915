package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.model.ConfigModel;
import com.brasanix.forum.android.service.ConfigService;

public class ConfigServiceImpl implements ConfigService {

	public ConfigServiceImpl(Context context) {
	}

	@Override
	public ConfigModel getConfigModel() {
		return null;
	}
}
